package br.com.normerio.revplacarnoandroid3.utils.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * One shared, unbounded pool for background work: every task gets a thread at once, so a task
 * that waits for others it submitted never starves them. Idle threads end after a minute.
 */
@Singleton
public class BackgroundExecutor implements Executor {

    private final ExecutorService _executor;

    @Inject
    public BackgroundExecutor() {
        _executor = Executors.newCachedThreadPool(new NamedThreadFactory("Background"));
    }

    @Override
    public void execute(Runnable runnable) {
        _executor.execute(runnable);
    }

    /**
     * Daemon threads named prefix-N, so the pool never keeps the process alive.
     */
    static class NamedThreadFactory implements ThreadFactory {
        private final String _prefix;
        private final AtomicInteger _count = new AtomicInteger();

        NamedThreadFactory(String prefix) {
            _prefix = prefix;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, _prefix + "-" + _count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    }
}
