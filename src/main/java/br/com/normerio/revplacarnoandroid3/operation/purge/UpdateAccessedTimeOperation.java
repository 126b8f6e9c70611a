package br.com.normerio.revplacarnoandroid3.operation.purge;

import br.com.normerio.revplacarnoandroid3.debug.log.DpsLog;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLogCategory;
import br.com.normerio.revplacarnoandroid3.model.Entity;
import br.com.normerio.revplacarnoandroid3.model.Purgeable;
import br.com.normerio.revplacarnoandroid3.operation.Operation;
import br.com.normerio.revplacarnoandroid3.operation.OperationProgress;

import java.io.File;
import java.io.IOException;

/**
 * Stores when a purgeable item was last used, as the modification time of its root folder, where
 * its downloaded files are. An item with nothing downloaded has no time to keep.
 */
public class UpdateAccessedTimeOperation extends Operation<OperationProgress> {

    private final Entity<?> _entity;

    private final long _accessedTime;

    public UpdateAccessedTimeOperation(Purgeable purgeable, long accessedTime) {
        super(true);

        // Every purgeable item (dynamic content, shared resource, collection) is an entity.
        _entity = (Entity<?>) purgeable;
        _accessedTime = accessedTime;
    }

    @Override
    protected void doWork() throws Throwable {
        File root = _entity.getRoot();
        if (!root.exists()) {
            DpsLog.v(DpsLogCategory.PINNING, "No downloaded files for %s", _entity.getId());
            return;
        }
        if (!root.setLastModified(_accessedTime)) {
            throw new IOException("Unable to store the accessed time of " + _entity.getId());
        }
    }

    @Override
    public String getThreadDescription() {
        return _entity.getId();
    }
}
