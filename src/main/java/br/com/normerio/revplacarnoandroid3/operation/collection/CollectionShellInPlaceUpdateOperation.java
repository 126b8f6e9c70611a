package br.com.normerio.revplacarnoandroid3.operation.collection;

import br.com.normerio.revplacarnoandroid3.debug.log.DpsLog;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLogCategory;
import br.com.normerio.revplacarnoandroid3.model.Collection;
import br.com.normerio.revplacarnoandroid3.model.vo.CollectionDescriptor;
import br.com.normerio.revplacarnoandroid3.operation.Operation;
import br.com.normerio.revplacarnoandroid3.operation.OperationProgress;
import br.com.normerio.revplacarnoandroid3.operation.helpers.CollectionDependencyHelper;

import javax.inject.Inject;

/**
 * A collection known only as a shell takes a descriptor fetched elsewhere in place and stays a
 * shell: the elements it lists are stored first, then it takes the values and is persisted. Its
 * layout is left for when the collection itself is refreshed.
 */
public class CollectionShellInPlaceUpdateOperation extends Operation<OperationProgress> {

	@Inject CollectionDependencyHelper _helper;

	private final Collection _collection;
	private final CollectionDescriptor _desc;

	public CollectionShellInPlaceUpdateOperation(Collection collection, CollectionDescriptor collectionDescriptor) {
		super(true);
		_collection = collection;
		_desc = collectionDescriptor;
	}

	@Override
	protected void doWork() throws Throwable {
		DpsLog.i(DpsLogCategory.CONTENT_UPDATE, "Shell in-place update: %s", DpsLog.getName(_collection));
		_helper.updateDependencies(_desc, _collection, true, _desc.contentVisibilityResponse == null || _desc.contentVisibilityResponse.contentVisibilityMap == null);
		_collection.updateWith(_key, this, _desc, true);
		_collection.persist();
	}

	@Override
	public String getThreadDescription() {
		return _collection.toString();
	}
}
