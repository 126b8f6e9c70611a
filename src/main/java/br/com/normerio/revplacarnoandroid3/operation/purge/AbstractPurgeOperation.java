/*
 * Deletes a purgeable entity's temporary folder and then its root folder as a worker operation. It
 * first asks the shared PurgeManager whether any pinned collection still blocks the entity; the
 * subclasses only fix which entity kinds may be passed in.
 */
package br.com.normerio.revplacarnoandroid3.operation.purge;

import br.com.normerio.revplacarnoandroid3.debug.log.DpsLog;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLogCategory;
import br.com.normerio.revplacarnoandroid3.model.Entity;
import br.com.normerio.revplacarnoandroid3.model.Purgeable;
import br.com.normerio.revplacarnoandroid3.operation.Operation;
import br.com.normerio.revplacarnoandroid3.operation.OperationProgress;
import br.com.normerio.revplacarnoandroid3.utils.FileUtils;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;

/**
 * Deletes the downloaded files of one purgeable item, unless a purge blocker holds it. Content
 * counts as installed while its root folder holds files, so deleting them uninstalls it.
 */
public abstract class AbstractPurgeOperation extends Operation<OperationProgress> {

    @Inject
    PurgeManager _purgeManager;

    @Inject
    FileUtils _fileUtils;

    private final Entity<?> _entity;

    /**
     * The intersection bound means every caller passes something that is both an entity and
     * purgeable, which is what lets doWork cast the stored entity back to Purgeable.
     */
    protected <T extends Entity<?> & Purgeable> AbstractPurgeOperation(T item) {
        super(true);

        _entity = item;
    }

    @Override
    protected void doWork() throws Throwable {
        if (_purgeManager.isPurgeBlocked((Purgeable) _entity)) {
            DpsLog.d(DpsLogCategory.PINNING, "Not purging %s, a purge blocker holds it", _entity.getId());
            return;
        }
        DpsLog.d(DpsLogCategory.PINNING, "Purging %s", _entity.getId());
        // The temp root goes first; a failed delete throws at once, so the root folder is left
        // untouched and the operation fails with the IOException.
        for (File folder : new File[] {_entity.getTempRoot(), _entity.getRoot()}) {
            if (!_fileUtils.delete(folder)) {
                throw new IOException("Unable to delete " + folder);
            }
        }
    }

    @Override
    public String getThreadDescription() {
        return _entity.getId();
    }
}
