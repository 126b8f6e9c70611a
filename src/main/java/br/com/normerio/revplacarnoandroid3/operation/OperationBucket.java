package br.com.normerio.revplacarnoandroid3.operation;

import br.com.normerio.revplacarnoandroid3.operation.OperationList.OperationListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Submits every item that needs to perform its operation, so they run side by side, then waits for
 * all of them. The first failed or cancelled child, in item order, ends the bucket the same way.
 */
public abstract class OperationBucket extends Operation<OperationProgress> {

    private final List<Operation<OperationProgress>> _submitted = new ArrayList<Operation<OperationProgress>>();

    protected OperationBucket() {
        super(true);
    }

    protected abstract OperationListItem[] getItems();

    @Override
    protected void doWork() throws Throwable {
        for (OperationListItem item : getItems()) {
            checkForInterruption();
            if (item.needsToPerformOperation()) {
                Operation<OperationProgress> operation = item.submitOperation();
                synchronized (_submitted) {
                    _submitted.add(operation);
                }
                // A cancel that came during the submit reaches the child here.
                if (getState() == OperationState.CANCELLED) {
                    operation.cancel();
                }
            }
        }

        for (Operation<OperationProgress> operation : _submitted) {
            operation.waitForCompletion();
        }
        for (Operation<OperationProgress> operation : _submitted) {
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
        synchronized (_submitted) {
            for (Operation<OperationProgress> operation : _submitted) {
                operation.cancel();
            }
        }
        return true;
    }
}
