package br.com.normerio.revplacarnoandroid3.model.joins;

import br.com.normerio.revplacarnoandroid3.MainApplication;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLog;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLogCategory;
import br.com.normerio.revplacarnoandroid3.model.CardTemplate;
import br.com.normerio.revplacarnoandroid3.model.Collection;
import br.com.normerio.revplacarnoandroid3.model.CollectionScrollPosition;
import br.com.normerio.revplacarnoandroid3.model.ContentElement;
import br.com.normerio.revplacarnoandroid3.model.FilteredCollection;
import br.com.normerio.revplacarnoandroid3.model.Layout;
import br.com.normerio.revplacarnoandroid3.persistence.PersistenceManager;
import br.com.normerio.revplacarnoandroid3.persistence.Persistent;
import br.com.normerio.revplacarnoandroid3.signal.PropertyChange;
import br.com.normerio.revplacarnoandroid3.signal.Signal;
import br.com.normerio.revplacarnoandroid3.signal.SignalFactory;
import br.com.normerio.revplacarnoandroid3.utils.concurrent.BackgroundExecutor;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

/**
 * A content element at an index of a collection, with the card template it is shown with, its
 * visibility, and the scroll position last seen in it. A top-level collection's element has no
 * collection.
 */
@DatabaseTable
public class CollectionElement implements Persistent {

	public static final Object DATABASE_LOCK = new Object();

	@Inject PersistenceManager _persistenceManager;
	@Inject BackgroundExecutor _executor;

	@DatabaseField(columnName = "id", id = true)
	private String _id;

	@DatabaseField(columnName = "collectionId", index = true)
	private String _collectionId;

	@DatabaseField(columnName = "contentClass")
	private String _contentClass;

	@DatabaseField(columnName = "contentId")
	private String _contentId;

	@DatabaseField(columnName = "elementIndex")
	private int _index;

	@DatabaseField(columnName = "cardTemplateIndex")
	private int _cardTemplateIndex;

	@DatabaseField(columnName = "viewable")
	private boolean _viewable = true;

	/** The stored scroll position: its window and focus name; the snapshot is not stored */
	@DatabaseField(columnName = "focusEntityName")
	private String _focusEntityName;

	@DatabaseField(columnName = "scrollIndexes")
	private String _scrollIndexes;

	private Collection _collection;
	private ContentElement<?> _contentElement;
	private CollectionScrollPosition _scrollPosition;
	private final SignalFactory.SignalImpl<List<PropertyChange<CollectionElement>>> _changedSignal = new SignalFactory.SignalImpl<List<PropertyChange<CollectionElement>>>();

	private boolean _hasPostConstructed = false;
	private final AtomicBoolean _persisted = new AtomicBoolean(false);

	public CollectionElement() { }

	public CollectionElement(Collection collection, ContentElement<?> contentElement, int index) {
		_collection = collection;
		_collectionId = collection == null ? null : collection.getId();
		_contentElement = contentElement;
		_contentClass = contentElement.getClass().getName();
		_contentId = contentElement.getId();
		_index = index;
		_id = collection == null ? "top#" + _contentId : _collectionId + "#" + index;
		// Elements built with new can persist at once; those read by the DAO are injected by the cache.
		MainApplication.getApplication().getApplicationGraph().inject(this);
	}

	/**
	 * Called by the owning collection when it reads or updates its elements.
	 */
	public synchronized void update(int cardTemplateIndex, boolean viewable) {
		if (_cardTemplateIndex != cardTemplateIndex || _viewable != viewable) {
			_cardTemplateIndex = cardTemplateIndex;
			_viewable = viewable;
			_persisted.set(false);
		}
	}

	/**
	 * Called by the owning collection when it applies a new visibility to an element it keeps.
	 */
	public synchronized void setViewable(boolean viewable) {
		update(_cardTemplateIndex, viewable);
	}

	public synchronized void setCollection(Collection collection) {
		_collection = collection;
	}

	@SuppressWarnings("unchecked")
	public synchronized ContentElement<?> getContentElement() {
		if (_contentElement == null) {
			try {
				Class<ContentElement<?>> contentClass = (Class<ContentElement<?>>) Class.forName(_contentClass);
				_contentElement = _persistenceManager.createDao(contentClass).queryForId(_contentId);
			} catch (SQLException | ClassNotFoundException e) {
				DpsLog.e(DpsLogCategory.DATABASE, e, "Unable to load the content of %s", _id);
			}
		}
		return _contentElement;
	}

	public synchronized Collection getCollection() {
		if (_collection == null && _collectionId != null) {
			try {
				_collection = _persistenceManager.createDao(FilteredCollection.class).queryForId(_collectionId);
			} catch (SQLException e) {
				DpsLog.e(DpsLogCategory.DATABASE, e, "Unable to load the collection of %s", _id);
			}
		}
		return _collection;
	}

	public String getId() {
		return _id;
	}

	public boolean isTopLevelCollection() {
		return _collectionId == null;
	}

	public int getIndex() {
		return _index;
	}

	public synchronized boolean isViewable() {
		return _viewable;
	}

	/**
	 * The template of the collection's layout with this element's template index. When the layout
	 * lacks it, or it is not stored yet, a template that carries only the index.
	 */
	public CardTemplate getCardTemplate() {
		Collection collection = getCollection();
		Layout layout = collection == null ? null : collection.getLayout();
		if (layout != null) {
			for (LayoutCardTemplate template : layout.getCardTemplates()) {
				if (template.getCardTemplate().getIndex() == _cardTemplateIndex) {
					return template.getCardTemplate();
				}
			}
		}
		return new CardTemplate(_cardTemplateIndex);
	}

	public synchronized CollectionScrollPosition getScrollPosition() {
		return _scrollPosition;
	}

	/**
	 * A changed position is kept, saved in the background, and dispatched as a "scrollPosition"
	 * change; an equal one only when forceSignalDispatch is set.
	 */
	public void setScrollPosition(CollectionScrollPosition scrollPosition, Object scrollDescriptor, boolean forceSignalDispatch) {
		CollectionScrollPosition oldPosition;
		synchronized (this) {
			oldPosition = _scrollPosition;
			if (Objects.equals(oldPosition, scrollPosition) && !forceSignalDispatch) {
				return;
			}
			_scrollPosition = scrollPosition;
			_persisted.set(false);
		}
		backgroundPersist();
		_changedSignal.dispatch(Collections.singletonList(new PropertyChange<CollectionElement>(this, "scrollPosition", oldPosition, scrollPosition, scrollDescriptor)));
	}

	public synchronized void resetScrollPosition() {
		if (_scrollPosition != null) {
			_scrollPosition = null;
			_persisted.set(false);
		}
	}

	public Signal<List<PropertyChange<CollectionElement>>> getChangedSignal() {
		return _changedSignal;
	}

	@Override
	public void postConstruct() {
		_hasPostConstructed = true;
		// A stored position has no snapshot; it only tells which element had the focus.
		if (_scrollIndexes != null) {
			String[] indexes = _scrollIndexes.split(",");
			_scrollPosition = new CollectionScrollPosition(Integer.parseInt(indexes[0]), Integer.parseInt(indexes[1]), Integer.parseInt(indexes[2]), _focusEntityName, null, null);
		}
	}

	@Override
	public boolean shouldPostConstruct() {
		return !_hasPostConstructed;
	}

	@Override
	public void persist() throws SQLException {
		// Checked and written under the lock, so that a persist that returns while a background
		// save of this element runs finds the row written.
		synchronized (DATABASE_LOCK) {
			if (!_persisted.getAndSet(true)) {
				synchronized (this) {
					CollectionScrollPosition position = _scrollPosition;
					_focusEntityName = position == null ? null : position.getFocusEntityName();
					_scrollIndexes = position == null ? null : position.getLeftIndex() + "," + position.getRightIndex() + "," + position.getFocusIndex();
				}
				try {
					_persistenceManager.createDao(CollectionElement.class).createOrUpdate(this);
				} catch (SQLException e) {
					// A failed write is made by the next persist.
					_persisted.set(false);
					throw e;
				}
			}
		}
	}

	public void backgroundPersist() {
		_executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					persist();
				} catch (SQLException e) {
					DpsLog.e(DpsLogCategory.DATABASE, e, "Unable to persist %s", _id);
				}
			}
		});
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CollectionElement && Objects.equals(_id, ((CollectionElement) o)._id);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(_id);
	}
}
