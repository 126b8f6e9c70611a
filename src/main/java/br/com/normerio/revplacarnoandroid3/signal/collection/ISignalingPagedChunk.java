package br.com.normerio.revplacarnoandroid3.signal.collection;

import br.com.normerio.revplacarnoandroid3.model.ChunkElementsAddedData;
import br.com.normerio.revplacarnoandroid3.model.joins.CollectionElement;
import br.com.normerio.revplacarnoandroid3.signal.Signal;

import java.util.List;

/**
 * A run of a collection's elements, loaded page by page. Adding elements dispatches the
 * elements-added signal.
 */
public interface ISignalingPagedChunk {

	/** How much a load-more request reads: the next page, or every remaining page */
	enum LoadMoreOption {
		NEXT_PAGE, ALL_PAGES
	}

	List<CollectionElement> getElementsClone();

	List<CollectionElement> getViewableElements();

	int currentViewableSize();

	CollectionElement getViewableElement(int index);

	Signal<ChunkElementsAddedData> getElementsAddedSignal();
}
