/*
 * Holds a growing list of collection elements appended page by page, guarded by the list's own
 * monitor together with the next-page href. Readers get copies, and the viewable views are rebuilt
 * from a fresh copy on every call.
 */
package br.com.normerio.revplacarnoandroid3.signal.collection;

import br.com.normerio.revplacarnoandroid3.model.ChunkElementsAddedData;
import br.com.normerio.revplacarnoandroid3.model.joins.CollectionElement;
import br.com.normerio.revplacarnoandroid3.signal.Signal;
import br.com.normerio.revplacarnoandroid3.signal.SignalFactory;

import java.util.ArrayList;
import java.util.List;

public class SignalingPagedChunk implements ISignalingPagedChunk {

	private final List<CollectionElement> _elements = new ArrayList<CollectionElement>();
	private final SignalFactory.SignalImpl<ChunkElementsAddedData> _elementsAdded;
	/** Href of the next page, null after the last one */
	private String _nextHref;

	public SignalingPagedChunk(SignalFactory signalFactory) {
		_elementsAdded = signalFactory.createSignal();
	}

	/**
	 * Appends a page and dispatches the elements-added signal on this thread.
	 */
	public void addElements(List<CollectionElement> elements, String nextHref) {
		synchronized (_elements) {
			_elements.addAll(elements);
			_nextHref = nextHref;
		}
		// Dispatched outside the lock, so handlers that read the chunk back do not run while it is
		// held; they see at least the page just added.
		_elementsAdded.dispatch(new ChunkElementsAddedData(this));
	}

	public String getNextHref() {
		synchronized (_elements) {
			return _nextHref;
		}
	}

	@Override
	public List<CollectionElement> getElementsClone() {
		synchronized (_elements) {
			return new ArrayList<CollectionElement>(_elements);
		}
	}

	@Override
	public List<CollectionElement> getViewableElements() {
		List<CollectionElement> viewable = new ArrayList<CollectionElement>();
		for (CollectionElement element : getElementsClone()) {
			if (element.isViewable()) {
				viewable.add(element);
			}
		}
		return viewable;
	}

	@Override
	public int currentViewableSize() {
		return getViewableElements().size();
	}

	@Override
	public CollectionElement getViewableElement(int index) {
		// Filters the whole list again on each call; the index counts viewable elements only, and
		// an index out of range throws IndexOutOfBoundsException.
		return getViewableElements().get(index);
	}

	@Override
	public Signal<ChunkElementsAddedData> getElementsAddedSignal() {
		return _elementsAdded;
	}
}
