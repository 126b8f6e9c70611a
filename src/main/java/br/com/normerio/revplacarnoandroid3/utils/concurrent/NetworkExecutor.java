package br.com.normerio.revplacarnoandroid3.utils.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * One shared pool for blocking network calls, kept apart from the background pool.
 */
@Singleton
public class NetworkExecutor implements Executor {

    private final ExecutorService _executor;

    @Inject
    public NetworkExecutor() {
        _executor = Executors.newCachedThreadPool(new BackgroundExecutor.NamedThreadFactory("Network"));
    }

    @Override
    public void execute(Runnable runnable) {
        _executor.execute(runnable);
    }
}
