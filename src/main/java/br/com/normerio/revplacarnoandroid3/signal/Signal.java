package br.com.normerio.revplacarnoandroid3.signal;

/**
 * Something that can be listened to. Handlers are called on the dispatching thread.
 */
public interface Signal<T> {

    interface Handler<T> {
        void onDispatch(T data);
    }

    void add(Handler<T> handler);

    void remove(Handler<T> handler);
}
