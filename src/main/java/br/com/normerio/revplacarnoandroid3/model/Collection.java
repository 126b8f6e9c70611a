package br.com.normerio.revplacarnoandroid3.model;

import br.com.normerio.revplacarnoandroid3.debug.log.DpsLog;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLogCategory;
import br.com.normerio.revplacarnoandroid3.model.joins.CollectionElement;
import br.com.normerio.revplacarnoandroid3.model.vo.CollectionDescriptor;
import br.com.normerio.revplacarnoandroid3.model.vo.EntityDescriptor;
import br.com.normerio.revplacarnoandroid3.operation.Operation;
import br.com.normerio.revplacarnoandroid3.signal.PropertyChange;
import br.com.normerio.revplacarnoandroid3.signal.Signal;
import br.com.normerio.revplacarnoandroid3.signal.SignalFactory;
import br.com.normerio.revplacarnoandroid3.signal.collection.ISignalingPagedChunk;
import br.com.normerio.revplacarnoandroid3.signal.collection.SignalingPagedChunk;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Inject;

/**
 * A list of content elements. Its elements live in chunks: the leading chunk holds the first
 * pages, loaded from the database or from the descriptor's elements.
 */
public abstract class Collection extends ContentElement<CollectionDescriptor> {

	public enum ReadingPosition {
		RETAIN, RESET
	}

	public enum OpenTo {
		BROWSE_PAGE, CONTENT_VIEW
	}

	@Inject SignalFactory _signalFactory;

	@DatabaseField(columnName = "readingPosition")
	protected ReadingPosition _readingPosition = ReadingPosition.RETAIN;

	@DatabaseField(columnName = "openTo")
	protected OpenTo _openTo = OpenTo.BROWSE_PAGE;

	@DatabaseField(columnName = "isSearch")
	protected boolean _isSearch;

	@DatabaseField(columnName = "searchKeyword")
	protected String _searchKeyword;

	@DatabaseField(columnName = "layoutHref")
	protected String _layoutHref;

	@DatabaseField(columnName = "backgroundHref")
	protected String _backgroundHref;

	@DatabaseField(columnName = "viewCount")
	protected int _viewCount;

	@DatabaseField(columnName = "elementsNextHref")
	protected String _elementsNextHref;

	/** Entity name to visible, null when the service sent no visibility */
	@DatabaseField(columnName = "contentVisibility", dataType = DataType.SERIALIZABLE)
	protected HashMap<String, Boolean> _contentVisibility;

	/** Built on first use */
	private ChunkList _chunks;

	public boolean isSearch() {
		return _isSearch;
	}

	public String getSearchKeyword() {
		return _searchKeyword;
	}

	public ReadingPosition getReadingPosition() {
		return _readingPosition;
	}

	public OpenTo getOpenTo() {
		return _openTo;
	}

	public String getBackgroundHref() {
		return _backgroundHref;
	}

	/**
	 * The linked layout, created as a shell when it is not stored yet.
	 */
	public Layout getLayout() {
		if (_layoutHref == null) {
			return null;
		}
		EntityDescriptor desc = new EntityDescriptor();
		desc.readHref(_layoutHref);
		try {
			return (Layout) _entityFactory.getOrCreateEntity(desc);
		} catch (SQLException e) {
			DpsLog.e(DpsLogCategory.DATABASE, e, "Unable to load the layout of %s", this);
			return null;
		}
	}

	public synchronized int incrementViewCount() {
		_persisted.set(false);
		return ++_viewCount;
	}

	public synchronized IChunkList getChunks() {
		if (_chunks == null) {
			_chunks = new ChunkList(_signalFactory);
			SignalingPagedChunk leading = new SignalingPagedChunk(_signalFactory);
			try {
				List<CollectionElement> stored = _persistenceManager.createDao(CollectionElement.class).queryBuilder()
						.orderBy("elementIndex", true).where().eq("collectionId", new SelectArg(_id)).query();
				for (CollectionElement element : stored) {
					element.setCollection(this);
				}
				leading.addElements(stored, _elementsNextHref);
			} catch (SQLException e) {
				DpsLog.e(DpsLogCategory.DATABASE, e, "Unable to load the elements of %s", this);
			}
			_chunks._chunks.add(leading);
		}
		return _chunks;
	}

	public ISignalingPagedChunk getLeadingChunk() {
		List<ISignalingPagedChunk> chunks = getChunks().getChunks();
		return chunks.isEmpty() ? null : chunks.get(0);
	}

	/**
	 * False only for a name the service's visibility map lists as not visible.
	 */
	public boolean isViewable(String entityName) {
		return _contentVisibility == null || !Boolean.FALSE.equals(_contentVisibility.get(entityName));
	}

	/**
	 * Stores the href of the page after the leading chunk's elements, for loading after a restart.
	 * Call it once the page's elements are in the chunk.
	 */
	public void setElementsNextHref(String nextHref) throws SQLException {
		_elementsNextHref = nextHref;
		_persisted.set(false);
		persist();
	}

	@Override
	public void updateWith(Object key, Operation<?> operation, CollectionDescriptor desc, boolean shell) throws SQLException {
		super.updateWith(key, operation, desc, shell);
		if (desc.readingPosition != null) {
			_readingPosition = ReadingPosition.valueOf(desc.readingPosition.toUpperCase());
		}
		if (desc.openTo != null) {
			_openTo = "contentView".equals(desc.openTo) ? OpenTo.CONTENT_VIEW : OpenTo.BROWSE_PAGE;
		}
		_isSearch = desc.isSearch;
		_searchKeyword = desc.searchKeyword;
		_layoutHref = desc.getHref("layout");
		_backgroundHref = desc.getHref("background");
		_contentVisibility = desc.contentVisibilityResponse == null ? null : desc.contentVisibilityResponse.contentVisibilityMap;

		if (desc.elements != null) {
			updateElements(desc.elements);
		}
	}

	/**
	 * The page becomes a new chunk that is merged with the leading chunk: the page's elements
	 * first, then the leading chunk's elements past the page. An element keeps its object when
	 * its index and content are unchanged.
	 */
	private void updateElements(CollectionDescriptor.Elements page) throws SQLException {
		SignalingPagedChunk leading = (SignalingPagedChunk) getLeadingChunk();
		List<CollectionElement> old = leading.getElementsClone();
		List<CollectionElement> elements = new ArrayList<CollectionElement>();

		for (int i = 0; i < page.items.size(); i++) {
			CollectionDescriptor.ElementItem item = page.items.get(i);
			EntityDescriptor desc = new EntityDescriptor();
			desc.readHref(item.href);
			ContentElement<?> content = (ContentElement<?>) _entityFactory.getOrCreateEntity(desc);

			CollectionElement element = i < old.size() ? old.get(i) : null;
			if (element == null || element.getContentElement() != content) {
				element = new CollectionElement(this, content, i);
				// Cached so that reads of its row return this instance.
				_persistenceManager.createDao(CollectionElement.class).getObjectCache().put(CollectionElement.class, element.getId(), element);
			}
			element.update(item.cardTemplateIndex, isViewable(content.getName()));
			elements.add(element);
		}
		// Elements past the page, which the merge may keep, take the new visibility too.
		for (CollectionElement element : old.subList(Math.min(elements.size(), old.size()), old.size())) {
			element.setViewable(isViewable(element.getContentElement().getName()));
		}
		SignalingPagedChunk pageChunk = new SignalingPagedChunk(_signalFactory);
		pageChunk.addElements(elements, page.nextHref);
		_chunks.merge(pageChunk, leading, page.items.size());
		// Elements kept from the leading chunk bring its next href.
		_elementsNextHref = pageChunk.getNextHref();
	}

	@Override
	public void persist() throws SQLException {
		boolean changed = !_persisted.get();
		super.persist();
		if (changed) {
			List<CollectionElement> elements = getLeadingChunk().getElementsClone();
			synchronized (CollectionElement.DATABASE_LOCK) {
				try {
					Dao<CollectionElement, String> dao = _persistenceManager.createDao(CollectionElement.class);
					for (CollectionElement element : elements) {
						// Elements first known from this collection's listing are stored with it.
						element.getContentElement().persist();
						element.persist();
					}
					// Rows past the current elements belong to a longer, older list.
					DeleteBuilder<CollectionElement, String> delete = dao.deleteBuilder();
					delete.where().eq("collectionId", new SelectArg(_id)).and().ge("elementIndex", new SelectArg(elements.size()));
					delete.delete();
				} catch (SQLException e) {
					// The elements are written by the next persist.
					_persisted.set(false);
					throw e;
				}
			}
		}
	}

	static class ChunkList implements IChunkList {
		private final List<ISignalingPagedChunk> _chunks = new CopyOnWriteArrayList<ISignalingPagedChunk>();
		private final SignalFactory.SignalImpl<PropertyChange<IChunkList>> _chunkMerged;

		ChunkList(SignalFactory signalFactory) {
			_chunkMerged = signalFactory.createSignal();
		}

		@Override
		public List<ISignalingPagedChunk> getChunks() {
			return _chunks;
		}

		@Override
		public Signal<PropertyChange<IChunkList>> getChunkMergedSignal() {
			return _chunkMerged;
		}

		/**
		 * Replaces the second chunk by one holding the first chunk's elements followed by the
		 * second's from position skip on, and tells listeners of the replaced chunk. Nothing of the
		 * second is kept after a last page (no next href), nor when the first lists any of those
		 * contents again: the list has moved, and its later pages load anew from the first's next href.
		 */
		void merge(SignalingPagedChunk first, SignalingPagedChunk second, int skip) {
			List<CollectionElement> rest = second.getElementsClone();
			rest = rest.subList(Math.min(skip, rest.size()), rest.size());
			List<ContentElement<?>> listed = new ArrayList<ContentElement<?>>();
			for (CollectionElement element : first.getElementsClone()) {
				listed.add(element.getContentElement());
			}
			boolean keep = first.getNextHref() != null && !rest.isEmpty();
			for (CollectionElement element : rest) {
				keep &= !listed.contains(element.getContentElement());
			}
			if (keep) {
				first.addElements(rest, second.getNextHref());
			}
			_chunks.set(_chunks.indexOf(second), first);
			_chunkMerged.dispatch(new PropertyChange<IChunkList>(this, "chunks", second, first, null));
		}
	}
}
