package br.com.normerio.revplacarnoandroid3.collectionview.controller;

import br.com.normerio.revplacarnoandroid3.model.joins.CollectionElement;
import br.com.normerio.revplacarnoandroid3.signal.collection.ISignalingPagedChunk;

/**
 * The element a collection's elements are loaded up to: the one whose content has this name.
 */
public class LoadAtTarget {

	private final String _entityName;

	public LoadAtTarget(String entityName) {
		_entityName = entityName;
	}

	public boolean isLoadedIn(ISignalingPagedChunk chunk) {
		for (CollectionElement element : chunk.getElementsClone()) {
			if (_entityName.equals(element.getContentElement().getName())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		return _entityName;
	}
}
