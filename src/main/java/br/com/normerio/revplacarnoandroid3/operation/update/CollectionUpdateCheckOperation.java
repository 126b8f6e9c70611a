package br.com.normerio.revplacarnoandroid3.operation.update;

import br.com.normerio.revplacarnoandroid3.model.FilteredCollection;
import br.com.normerio.revplacarnoandroid3.model.joins.UnversionedReference;
import br.com.normerio.revplacarnoandroid3.operation.helpers.CollectionDependencyHelper;

/**
 * The update check of a collection. A nested collection that is still a shell (listed, never
 * opened) has nothing loaded to update and is fetched when it is opened, so it is skipped; the
 * top-level collection is always checked. With forceVisibilityCheck the visibility of the
 * collection's content is checked afterwards, skipped or not, since it depends on the reader and
 * may change while the version stays the same.
 */
public class CollectionUpdateCheckOperation extends EntityUpdateCheckOperation<FilteredCollection> {

	private final boolean _isTopLevelCollection;
	private final boolean _forceVisibilityCheck;

	public CollectionUpdateCheckOperation(UnversionedReference<FilteredCollection> unversionedCollection, boolean isTopLevelCollection, boolean forceVisibilityCheck) {
		super(unversionedCollection);
		_isTopLevelCollection = isTopLevelCollection;
		_forceVisibilityCheck = forceVisibilityCheck;
	}

	@Override
	protected void doWork() throws Throwable {
		if (_isTopLevelCollection || !_reference.getLatest().isShell()) {
			super.doWork();
		}
		if (_forceVisibilityCheck) {
			checkForInterruption();
			CollectionDependencyHelper.runAndWait(_operationFactory.createCollectionVisibilityCheckOperation(_reference));
		}
	}
}
