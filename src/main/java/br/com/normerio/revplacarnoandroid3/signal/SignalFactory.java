package br.com.normerio.revplacarnoandroid3.signal;

import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Inject;

/**
 * Creates signals. The owner of a signal keeps the SignalImpl to dispatch and hands it out as a
 * Signal, so others can only listen.
 */
public class SignalFactory {

    @Inject
    public SignalFactory() {
    }

    public <T> SignalImpl<T> createSignal() {
        return new SignalImpl<T>();
    }

    public static class SignalImpl<T> implements Signal<T> {

        private final CopyOnWriteArrayList<Handler<T>> _handlers = new CopyOnWriteArrayList<Handler<T>>();

        @Override
        public void add(Handler<T> handler) {
            _handlers.addIfAbsent(handler);
        }

        @Override
        public void remove(Handler<T> handler) {
            _handlers.remove(handler);
        }

        /**
         * Calls every handler synchronously on this thread. The iteration works on a snapshot, so a
         * handler added or removed during a dispatch only counts from the next one.
         */
        public void dispatch(T data) {
            for (Handler<T> handler : _handlers) {
                handler.onDispatch(data);
            }
        }
    }
}
