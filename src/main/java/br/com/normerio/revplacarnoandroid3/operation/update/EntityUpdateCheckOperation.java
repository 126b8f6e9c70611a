package br.com.normerio.revplacarnoandroid3.operation.update;

import br.com.normerio.revplacarnoandroid3.debug.log.DpsLog;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLogCategory;
import br.com.normerio.revplacarnoandroid3.model.Collection;
import br.com.normerio.revplacarnoandroid3.model.Entity;
import br.com.normerio.revplacarnoandroid3.model.Layout;
import br.com.normerio.revplacarnoandroid3.model.joins.UnversionedReference;
import br.com.normerio.revplacarnoandroid3.operation.Operation;
import br.com.normerio.revplacarnoandroid3.operation.OperationFactory;
import br.com.normerio.revplacarnoandroid3.operation.OperationProgress;
import br.com.normerio.revplacarnoandroid3.operation.helpers.CollectionDependencyHelper;
import br.com.normerio.revplacarnoandroid3.operation.refresh.EntityRefreshOperation;

import javax.inject.Inject;

/**
 * Checks the entity behind an unversioned reference for a newer version by refreshing the latest
 * one: the refresh updates it in place when the version is the same, or stores the new version and
 * points the reference at it.
 */
public class EntityUpdateCheckOperation<T extends Entity> extends Operation<OperationProgress> {

	@Inject OperationFactory _operationFactory;

	protected final UnversionedReference<T> _reference;

	public EntityUpdateCheckOperation(UnversionedReference<T> reference) {
		super(true);
		_reference = reference;
	}

	@Override
	protected void doWork() throws Throwable {
		T entity = _reference.getLatest();
		DpsLog.i(DpsLogCategory.CONTENT_UPDATE, "Update check: %s", DpsLog.getName(entity));
		CollectionDependencyHelper.runAndWait(createRefreshOperation(entity));
	}

	/**
	 * The refresh that suits the entity's kind, so collections and layouts also bring their
	 * dependencies up to date.
	 */
	private EntityRefreshOperation createRefreshOperation(T entity) {
		if (entity instanceof Collection) {
			Collection collection = (Collection) entity;
			return collection.isSearch() ? _operationFactory.createSearchRefreshOperation(collection)
					: _operationFactory.createCollectionRefreshOperation(collection);
		} else if (entity instanceof Layout) {
			return _operationFactory.createLayoutRefreshOperation((Layout) entity);
		}
		return _operationFactory.createEntityRefreshOperation(entity);
	}

	@Override
	public String getThreadDescription() {
		return _reference.toString();
	}
}
