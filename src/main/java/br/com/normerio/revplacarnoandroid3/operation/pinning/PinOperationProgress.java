/*
 * Holds a fixed maximum and a current count. The count is volatile, so a value set on one thread
 * is seen by readers on others.
 */
package br.com.normerio.revplacarnoandroid3.operation.pinning;

import br.com.normerio.revplacarnoandroid3.operation.OperationProgress;

/**
 * Pinning progress: how many of the pending downloads are done.
 */
public class PinOperationProgress extends OperationProgress {

    private final long _maxProgress;
    private volatile long _currentProgress = 0;

    public PinOperationProgress(int maxProgress) {
        _maxProgress = maxProgress;
    }

    public long getMaxProgress() {
        return _maxProgress;
    }

    public long getCurrentProgress() {
        return _currentProgress;
    }

    /**
     * Stored as given, with no check against the maximum.
     */
    public void setCurrentProgress(long currentProgress) {
        _currentProgress = currentProgress;
    }
}
