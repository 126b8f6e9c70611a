package br.com.normerio.revplacarnoandroid3.operation;

/**
 * Runs its items in order. Each item that needs to perform its operation submits it (already
 * started) and the list waits for it. A failed or cancelled child ends the list the same way.
 */
public abstract class OperationList extends Operation<OperationProgress> {

    public interface OperationListItem {
        boolean needsToPerformOperation();

        Operation<OperationProgress> submitOperation() throws Exception;
    }

    private volatile Operation<OperationProgress> _current;

    protected OperationList() {
        super(true);
    }

    protected abstract OperationListItem[] getItems();

    @Override
    protected void doWork() throws Throwable {
        for (OperationListItem item : getItems()) {
            checkForInterruption();
            if (!item.needsToPerformOperation()) {
                continue;
            }
            Operation<OperationProgress> operation = item.submitOperation();
            _current = operation;
            // A cancel that came while the item was being submitted reaches the child here.
            if (getState() == OperationState.CANCELLED) {
                operation.cancel();
            }
            operation.waitForCompletion();
            _current = null;

            OperationState state = operation.getState();
            if (state == OperationState.FAILED || state == OperationState.CANCELLED) {
                setState(state, operation.getThrowable());
                return;
            }
        }
    }

    @Override
    public boolean cancel() {
        if (!super.cancel()) {
            return false;
        }
        Operation<OperationProgress> current = _current;
        if (current != null) {
            current.cancel();
        }
        return true;
    }
}
