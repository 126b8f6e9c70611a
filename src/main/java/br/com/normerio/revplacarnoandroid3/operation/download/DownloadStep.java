package br.com.normerio.revplacarnoandroid3.operation.download;

import br.com.normerio.revplacarnoandroid3.operation.Operation;
import br.com.normerio.revplacarnoandroid3.operation.OperationList.OperationListItem;
import br.com.normerio.revplacarnoandroid3.operation.OperationProgress;

/**
 * A list or bucket item that creates its operation when submitted and starts it before returning
 * it. It runs unless a subclass says otherwise.
 */
public abstract class DownloadStep implements OperationListItem {

    protected abstract Operation<OperationProgress> create() throws Exception;

    @Override
    public boolean needsToPerformOperation() {
        return true;
    }

    @Override
    public Operation<OperationProgress> submitOperation() throws Exception {
        Operation<OperationProgress> operation = create();
        operation.start();
        return operation;
    }
}
