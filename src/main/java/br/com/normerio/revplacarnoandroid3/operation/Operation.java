package br.com.normerio.revplacarnoandroid3.operation;

import br.com.normerio.revplacarnoandroid3.operation.exceptions.OperationException;
import br.com.normerio.revplacarnoandroid3.signal.Signal;
import br.com.normerio.revplacarnoandroid3.signal.SignalFactory;
import br.com.normerio.revplacarnoandroid3.signal.SignalFactory.SignalImpl;
import br.com.normerio.revplacarnoandroid3.utils.concurrent.BackgroundExecutor;

import javax.inject.Inject;

/**
 * Base of every background operation. Built by OperationFactory: constructed, injected,
 * postConstruct, then owned. start() runs doWork() on a BackgroundExecutor thread. A normal return
 * completes the operation unless it already failed or was cancelled; a Throwable fails it. When it
 * is done it leaves the OperationManager and dispatches the removed signal with itself.
 */
public abstract class Operation<P> {

    @Inject OperationManager _operationManager;
    @Inject BackgroundExecutor _executor;
    @Inject SignalFactory _signalFactory;

    /**
     * This operation's own token, handed to the model setters together with the operation.
     */
    protected final Object _key = new Object();

    protected boolean _isCancelable;
    protected boolean _isPausable = false;

    Object _owner;
    boolean _isExclusive;

    private final Object _lock = new Object();
    private OperationState _state = OperationState.PENDING;
    private Throwable _throwable;
    private boolean _done = false;
    private P _progress;

    private SignalImpl<Operation<P>> _removedSignal;
    private SignalImpl<P> _progressSignal;

    protected Operation(boolean isCancelable) {
        _isCancelable = isCancelable;
    }

    /**
     * Runs after injection, so the signals come from the injected factory.
     */
    public void postConstruct() {
        _removedSignal = _signalFactory.createSignal();
        _progressSignal = _signalFactory.createSignal();
    }

    public void setOwner(Object owner) {
        setOwner(owner, false);
    }

    /**
     * An exclusive operation cannot start while another live operation of the same class has the
     * same owner.
     */
    public void setOwner(Object owner, boolean isExclusive) {
        _owner = owner;
        _isExclusive = isExclusive;
    }

    protected abstract void doWork() throws Throwable;

    public String getThreadDescription() {
        return getClass().getSimpleName();
    }

    public void start() throws OperationException {
        synchronized (_lock) {
            if (_state != OperationState.PENDING) {
                throw new OperationException("Cannot start " + getThreadDescription() + " in state " + _state);
            }
            _operationManager.add(this);
            _state = OperationState.ACTIVE;
        }
        _executor.execute(new Runnable() {
            @Override
            public void run() {
                runWork();
            }
        });
    }

    private void runWork() {
        Thread thread = Thread.currentThread();
        String threadName = thread.getName();
        thread.setName(getThreadDescription());
        Throwable failure = null;
        try {
            doWork();
        } catch (Throwable t) {
            failure = t;
        } finally {
            thread.setName(threadName);
        }

        // Left before it counts as done, so whoever waited for it can start its successor.
        _operationManager.remove(this);
        synchronized (_lock) {
            // A state the operation set itself (FAILED) or a cancel is kept.
            if (_state == OperationState.ACTIVE || _state == OperationState.PAUSED) {
                _state = failure == null ? OperationState.COMPLETED : OperationState.FAILED;
                _throwable = failure;
            }
            _done = true;
            _lock.notifyAll();
        }
        // Handlers see isDone() true.
        _removedSignal.dispatch(this);
    }

    /**
     * Throws once cancelled and blocks while paused.
     */
    protected void checkForInterruption() throws OperationException, InterruptedException {
        synchronized (_lock) {
            while (_state == OperationState.PAUSED) {
                _lock.wait();
            }
            if (_state == OperationState.CANCELLED) {
                throw new OperationException(getThreadDescription() + " was cancelled");
            }
        }
    }

    /**
     * A pending operation that is cancelled is done at once and never runs.
     */
    public boolean cancel() {
        boolean wasPending;
        synchronized (_lock) {
            if (!_isCancelable || !(_state == OperationState.PENDING || _state == OperationState.ACTIVE || _state == OperationState.PAUSED)) {
                return false;
            }
            wasPending = _state == OperationState.PENDING;
            _done = _done || wasPending;
            _state = OperationState.CANCELLED;
            _lock.notifyAll();
        }
        if (wasPending) {
            _removedSignal.dispatch(this);
        }
        return true;
    }

    public boolean pause() {
        synchronized (_lock) {
            if (!_isPausable || _state != OperationState.ACTIVE) {
                return false;
            }
            _state = OperationState.PAUSED;
            return true;
        }
    }

    public boolean resume() {
        synchronized (_lock) {
            if (_state != OperationState.PAUSED) {
                return false;
            }
            _state = OperationState.ACTIVE;
            _lock.notifyAll();
            return true;
        }
    }

    public void waitForCompletion() throws InterruptedException {
        synchronized (_lock) {
            while (!_done) {
                _lock.wait();
            }
        }
    }

    protected void setState(OperationState state, Throwable throwable) {
        synchronized (_lock) {
            _state = state;
            _throwable = throwable;
            _lock.notifyAll();
        }
    }

    public OperationState getState() {
        synchronized (_lock) {
            return _state;
        }
    }

    public Throwable getThrowable() {
        synchronized (_lock) {
            return _throwable;
        }
    }

    public boolean isDone() {
        synchronized (_lock) {
            return _done;
        }
    }

    protected void updateProgress(P progress) {
        _progress = progress;
        _progressSignal.dispatch(progress);
    }

    public P getProgress() {
        return _progress;
    }

    public Signal<P> getProgressSignal() {
        return _progressSignal;
    }

    public Signal<Operation<P>> getRemovedSignal() {
        return _removedSignal;
    }
}
