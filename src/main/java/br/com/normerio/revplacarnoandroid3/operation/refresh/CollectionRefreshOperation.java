/*
 * Refreshes a collection entity like any other entity, with one extra step: before the base class
 * applies the freshly parsed descriptor, it updates the collection's dependent data from it.
 */
package br.com.normerio.revplacarnoandroid3.operation.refresh;

import br.com.normerio.revplacarnoandroid3.model.Collection;
import br.com.normerio.revplacarnoandroid3.model.vo.CollectionDescriptor;
import br.com.normerio.revplacarnoandroid3.model.vo.EntityDescriptor;
import br.com.normerio.revplacarnoandroid3.operation.helpers.CollectionDependencyHelper;

import javax.inject.Inject;

public class CollectionRefreshOperation extends EntityRefreshOperation {
	
	@Inject CollectionDependencyHelper _helper;
	
	private final Collection _collection;

	public CollectionRefreshOperation(Collection collection) {
		super(collection);
		_collection = collection;
	}
	
	@Override
	protected void processDependencies(EntityDescriptor newDesc) throws Throwable {
		CollectionDescriptor cd = (CollectionDescriptor) newDesc;
		// The last flag is true when the descriptor has no content visibility response, or when
		// that response has no visibility map.
		_helper.updateDependencies(cd, _collection, false, cd.contentVisibilityResponse == null || cd.contentVisibilityResponse.contentVisibilityMap == null);
	}
}
