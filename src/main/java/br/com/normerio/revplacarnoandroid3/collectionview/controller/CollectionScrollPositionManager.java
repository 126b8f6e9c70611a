/*
 * Tracks where a collection view is scrolled as a CollectionScrollPosition, which pairs a focus
 * index and a left/right index window with the chunk and the snapshot of viewable elements those
 * indexes refer to. The constructor picks the starting chunk and index from a stored focus name,
 * falling back to the leading chunk. It then subscribes to chunk-merge and elements-added signals
 * so the position can be remapped by focus name when a chunk changes. In COLLECTION_FRAGMENT mode
 * callers move the position through the setScrollPosition overloads, which write it back to the
 * collection element and dispatch a change; in PINNING mode those setters throw and the position
 * follows the element's own scroll-position changes. The shared position is read and swapped under
 * the instance lock, while signals are dispatched outside it.
 */
package br.com.normerio.revplacarnoandroid3.collectionview.controller;

import br.com.normerio.revplacarnoandroid3.debug.log.DpsLog;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLogCategory;
import br.com.normerio.revplacarnoandroid3.model.ChunkElementsAddedData;
import br.com.normerio.revplacarnoandroid3.model.Collection;
import br.com.normerio.revplacarnoandroid3.model.CollectionScrollPosition;
import br.com.normerio.revplacarnoandroid3.model.IChunkList;
import br.com.normerio.revplacarnoandroid3.model.joins.CollectionElement;
import br.com.normerio.revplacarnoandroid3.signal.PropertyChange;
import br.com.normerio.revplacarnoandroid3.signal.Signal;
import br.com.normerio.revplacarnoandroid3.signal.SignalFactory;
import br.com.normerio.revplacarnoandroid3.signal.collection.ISignalingPagedChunk;

import java.util.ArrayList;
import java.util.List;

public class CollectionScrollPositionManager
{
	/**
	 * Current position; it is replaced with a new object rather than modified, and the
	 * element-name setter compares it by reference to decide whether to notify.
	 */
	private CollectionScrollPosition _scrollPosition = null;
	/**
	 * Supplies the stored focus name at construction; in fragment mode it receives each new
	 * position, and in pinning mode its changed signal drives updates.
	 */
	private final CollectionElement _collectionElement;
	private final ScrollPositionManagerMode _managerMode;
	/**
	 * Carries a PropertyChange named "scrollPosition" with the old and new positions for each
	 * change that is dispatched.
	 */
	private final SignalFactory.SignalImpl<PropertyChange<CollectionScrollPositionManager>> _scrollChangedSignal;
	/** The chunk whose elements-added signal this manager listens on. */
	private ISignalingPagedChunk _elementsAddedChunk;

	/**
	 * Static, so shared by all instances: when set, the next fragment-mode construction on the
	 * reset path skips clearing saved positions and clears the flag, so it covers a single
	 * construction.
	 */
	public static boolean IS_ROTATING = false;

	public CollectionScrollPositionManager(CollectionElement collectionElement, Collection collection, ScrollPositionManagerMode managerMode, SignalFactory signalFactory, boolean isDirectOpenTo)
	{
		_collectionElement = collectionElement;
		_managerMode = managerMode;
		_scrollChangedSignal = signalFactory.createSignal();

		IChunkList chunks = collection.getChunks();
		// The merge handler only acts once _elementsAddedChunk matches a merged-away chunk; it
		// then moves the elements-added subscription to the chunk that replaced it.
		chunks.getChunkMergedSignal().add(_chunkMergedHandler);

		String contentElementName = null;
		ISignalingPagedChunk targetChunk = null;
		List<CollectionElement> targetViewableElements = null;
		int targetViewablePosition = 0;

		// Only a stored CollectionScrollPosition supplies a focus name to restore; any other value
		// leaves the name null, and the view starts at the beginning.
		if (_collectionElement.getScrollPosition() instanceof CollectionScrollPosition)
		{
			contentElementName = ((CollectionScrollPosition) _collectionElement.getScrollPosition()).getFocusEntityName();
		}

		if (_managerMode == ScrollPositionManagerMode.COLLECTION_FRAGMENT)
		{
			// A RESET reading position, or an element with no collection, discards every element's
			// saved scroll position in every chunk, unless a rotation flag suppresses that once.
			if (Collection.ReadingPosition.RESET.equals(collection.getReadingPosition()) || _collectionElement.getCollection() == null)
			{
				// reset all chunk scroll positions
				if (!IS_ROTATING)
				{
					for (ISignalingPagedChunk chunk : chunks.getChunks())
					{
						for (CollectionElement ce : chunk.getElementsClone())
							ce.resetScrollPosition();
					}
				}
				else
				{
					IS_ROTATING = false;
				}

				if (!(collectionElement.isTopLevelCollection()) && collection != null)
				{
					// A nested collection that opens to its content view without a direct open-to
					// request also drops the remembered name, so the search below is skipped and
					// the leading chunk is used.
					if (collection.getOpenTo() == Collection.OpenTo.CONTENT_VIEW && !(isDirectOpenTo))
					{
						contentElementName = null;
					}
				}
			}
		}

		if (contentElementName != null)
		{
			for (ISignalingPagedChunk chunk : chunks.getChunks())
			{
				// The viewable list is copied into a new ArrayList, so the position keeps a fixed
				// snapshot that later setters compare by reference. The first matching element in
				// the first matching chunk wins: if the name is at index 3 of the second chunk,
				// focus, left and right all become 3.
				List<CollectionElement> viewable = new ArrayList<CollectionElement>(chunk.getViewableElements());

				for (int i = 0; i < viewable.size(); i++)
				{
					CollectionElement viewableElement = viewable.get(i);

					if (contentElementName.equals(viewableElement.getContentElement().getName()))
					{
						targetViewablePosition = i;
						targetChunk = chunk;
						targetViewableElements = viewable;
						break;
					}
				}

				if (targetChunk != null)
				{
					break;
				}
			}
		}

		// No name or no match: start at index 0 of the leading chunk and take that element's name
		// as the focus, so later remapping by name works; with no viewable elements, the name is
		// left unchanged.
		if (targetChunk == null)
		{
			DpsLog.d(DpsLogCategory.VIEW_CONTROLLER, "Setting scroll position to beginning for content name %s and collection %s", contentElementName, collection.getId());

			targetChunk = collection.getLeadingChunk();
			targetViewableElements = new ArrayList<CollectionElement>(targetChunk.getViewableElements());
			targetViewablePosition = 0;
			if (targetChunk.currentViewableSize() > 0)
			{
				CollectionElement ce = targetChunk.getViewableElement(targetViewablePosition);
				contentElementName = ce.getContentElement().getName();
			}
		}

		// Records the chunk that holds the elements-added subscription, so the merge handler and
		// onDestroy act on the right chunk.
		_elementsAddedChunk = targetChunk;
		targetChunk.getElementsAddedSignal().add(_elementsAddedHandler);

		_scrollPosition = new CollectionScrollPosition(targetViewablePosition, targetViewablePosition, targetViewablePosition, contentElementName, targetChunk, targetViewableElements);

		// If the chunk gained viewable elements after the snapshot was copied, remap by focus name
		// against a fresh copy; for example, a snapshot of 5 while the chunk now has 7 triggers
		// the remap.
		if (targetChunk.getViewableElements().size() > targetViewableElements.size())
		{
			_scrollPosition = getUpdatedScrollPositionWithFocusEntityName(_scrollPosition, targetChunk, new ArrayList<CollectionElement>(targetChunk.getViewableElements()));
		}

		if (_managerMode == ScrollPositionManagerMode.PINNING)
		{
			_collectionElement.getChangedSignal().add(_scrollPositionChangeHandler);
		}
		else
		{
			// Fragment mode writes the chosen position to the element with a descriptor naming
			// this manager and no forced dispatch, then persists it in the background.
			_collectionElement.setScrollPosition(_scrollPosition, new NavigationController.ScrollDescriptor(this, false), false);

			_collectionElement.backgroundPersist();
		}
	}

	public void setScrollPosition(CollectionScrollPosition scrollPosition, NavigationController.ScrollDescriptor scrollDescriptor, boolean forceSignalDispatch, boolean forceSetToNewScrollPosition)
	{
		if (_managerMode == ScrollPositionManagerMode.PINNING)
		{
			throw new IllegalStateException("Setting the scroll position is unsupported when in pinning mode.");
		}

		CollectionScrollPosition originalScrollPosition;
		boolean indexWindowChanged = false;

		synchronized (this)
		{
			originalScrollPosition = _scrollPosition;

			// The snapshot lists are compared by reference: a position built from any other list
			// object is remapped by name onto the current chunk and snapshot unless the caller
			// forces the new one.
			if (!forceSetToNewScrollPosition && originalScrollPosition.getViewableElements() != scrollPosition.getViewableElements())
			{
				DpsLog.w(DpsLogCategory.VIEW_CONTROLLER, "Attempted to set a scroll position using an old set of viewable elements.");
				scrollPosition = getUpdatedScrollPositionWithFocusEntityName(scrollPosition, originalScrollPosition.getChunk(), originalScrollPosition.getViewableElements());
			}

			// The position is stored if it differs or is forced; a change for which
			// equalsIntervalIndexWindow still holds is stored without updating the element or
			// dispatching, unless a force flag is set.
			if (!originalScrollPosition.equals(scrollPosition) || forceSetToNewScrollPosition)
			{
				if (!originalScrollPosition.equalsIntervalIndexWindow(scrollPosition))
				{
					indexWindowChanged = true;
				}

				_scrollPosition = scrollPosition;
			}
		}

		if (indexWindowChanged || forceSignalDispatch || forceSetToNewScrollPosition)
		{
			_collectionElement.setScrollPosition(scrollPosition, null, forceSignalDispatch);

			// The old value is the position before this call, so listeners can compare the two.
			_scrollChangedSignal.dispatch(new PropertyChange<CollectionScrollPositionManager>(this, "scrollPosition", originalScrollPosition, _scrollPosition, scrollDescriptor));
		}
	}

	public synchronized CollectionScrollPosition getScrollPosition()
	{
		return _scrollPosition;
	}

	/**
	 *
	 * @param elementName
	 *            The content element name.
	 */
	void setScrollPosition(String elementName, NavigationController.ScrollDescriptor scrollDescriptor)
	{
		if (_managerMode == ScrollPositionManagerMode.PINNING)
		{
			throw new IllegalStateException("Setting the scroll position is unsupported when in pinning mode.");
		}

		CollectionScrollPosition originalPosition;
		CollectionScrollPosition newPosition;
		synchronized (this)
		{
			originalPosition = _scrollPosition;
			// Looks the name up in the current snapshot; -1 means absent, and then nothing changes
			// or fires.
			int viewablePosition = originalPosition.getViewablePosition(elementName);

			// Not found
			if (viewablePosition == -1)
			{
				DpsLog.w(DpsLogCategory.VIEW_CONTROLLER, "Failed to scroll to element. Element not found %s", elementName);
				return;
			}

			// Collapses the window to the single found index, keeping the current chunk and
			// snapshot.
			_scrollPosition = new CollectionScrollPosition(viewablePosition, viewablePosition, viewablePosition, elementName, originalPosition.getChunk(), originalPosition.getViewableElements());
			newPosition = _scrollPosition;
		}

		// A new object was just assigned, so this holds on every successful lookup and notifies
		// even when the index is unchanged.
		if (originalPosition != newPosition)
		{
			_collectionElement.setScrollPosition(newPosition, null, false);

			_scrollChangedSignal.dispatch(new PropertyChange<CollectionScrollPositionManager>(this, "scrollPosition", originalPosition, newPosition, scrollDescriptor));
		}
	}

	public void setScrollPosition(CollectionElement collectionElement, NavigationController.ScrollDescriptor scrollDescriptor, boolean forceSignalDispatch)
	{
		if (_managerMode == ScrollPositionManagerMode.PINNING)
		{
			throw new IllegalStateException("Setting the scroll position is unsupported when in pinning mode.");
		}

		// Named elements go through the name lookup; nameless ones use the element's own index as
		// an index into the current snapshot and go through the full setter without forcing.
		String entityName = collectionElement.getContentElement().getName();
		if (entityName == null)
		{
			int index = collectionElement.getIndex();
			CollectionScrollPosition scrollPosition;
			synchronized (this)
			{
				CollectionScrollPosition originalPosition = _scrollPosition;
				scrollPosition = new CollectionScrollPosition(index, index, index, null, originalPosition.getChunk(), originalPosition.getViewableElements());
			}
			setScrollPosition(scrollPosition, scrollDescriptor, forceSignalDispatch, false);
		}
		else
		{
			setScrollPosition(entityName, scrollDescriptor);
		}
	}

	public Signal<PropertyChange<CollectionScrollPositionManager>> getPositionChangedSignal()
	{
		return _scrollChangedSignal;
	}

	/**
	 * Remaps a position onto a new chunk and snapshot by focus name, keeping the window widths.
	 * Example: left 8, focus 10, right 13, with the name found at 4, gives left 2, right 7, focus
	 * 4; the bounds are not clamped, so a name found at 1 with a left width of 2 gives left -1. A
	 * null name or a name that is not found resets to 0 with a null name.
	 */
	protected CollectionScrollPosition getUpdatedScrollPositionWithFocusEntityName(CollectionScrollPosition previousPosition, ISignalingPagedChunk newChunk, List<CollectionElement> newViewableElements)
	{
		CollectionScrollPosition newPosition;
		String entityName = previousPosition.getFocusEntityName();

		// Without a focus entity name the position cannot be mapped; reset it
		if (entityName == null)
		{
			DpsLog.w(DpsLogCategory.VIEW_CONTROLLER, "Previous scroll position did not contain a content element id. Resetting scroll position.");
			newPosition = new CollectionScrollPosition(0, 0, 0, null, newChunk, newViewableElements);
		}
		else
		{
			int viewablePosition = getViewablePosition(entityName, newViewableElements);
			if (viewablePosition >= 0 && viewablePosition < newViewableElements.size())
			{
				// maintain the size of the old interval index window
				int leftIntervalWindowSize = previousPosition.getFocusIndex() - previousPosition.getLeftIndex();
				int rightIntervalWindowSize = previousPosition.getRightIndex() - previousPosition.getFocusIndex();
				
				// Indexes are relative to interval array, so need to be updated to fit the new chunk
				newPosition = new CollectionScrollPosition(viewablePosition - leftIntervalWindowSize, viewablePosition + rightIntervalWindowSize, viewablePosition, previousPosition.getFocusEntityName(), newChunk, newViewableElements);
			}
			else
			{
				// Focus element not found in the new chunk
				DpsLog.w(DpsLogCategory.VIEW_CONTROLLER, "Viewable position is outside the bounds of the chunk. Resetting scroll position.");
				newPosition = new CollectionScrollPosition(0, 0, 0, null, newChunk, newViewableElements);
			}
		}

		return newPosition;
	}

	/**
	 * The counter ends at the list size when no element matches, including on an empty list, and
	 * that is mapped to -1; duplicate names resolve to the first occurrence, and the focus name
	 * must be non-null.
	 */
	protected int getViewablePosition(String focusEntityName, List<CollectionElement> viewableElements)
	{
		// Find the viewable position of the element, or -1 if it is not in the list
		int viewablePosition = 0;
		for (CollectionElement ce : viewableElements)
		{
			if (focusEntityName.equals(ce.getContentElement().getName()))
			{
				break;
			}

			++viewablePosition;
		}

		if (viewablePosition >= viewableElements.size())
		{
			viewablePosition = -1;
		}

		return viewablePosition;
	}

	/**
	 * Moves the elements-added subscription when the chunk it is on is merged away. The position
	 * itself keeps referencing the old chunk until its next update.
	 */
	private final Signal.Handler<PropertyChange<IChunkList>> _chunkMergedHandler = new Signal.Handler<PropertyChange<IChunkList>>()
	{

		@Override
		public void onDispatch(PropertyChange<IChunkList> data)
		{
			ISignalingPagedChunk oldChunk = (ISignalingPagedChunk) data.getOldValue();
			ISignalingPagedChunk newChunk = (ISignalingPagedChunk) data.getNewValue();

			synchronized (CollectionScrollPositionManager.this)
			{
				// Acts only if this manager is subscribed on the chunk that was merged away; the
				// stored position is left alone.
				if (_elementsAddedChunk == oldChunk)
				{
					oldChunk.getElementsAddedSignal().remove(_elementsAddedHandler);

					newChunk.getElementsAddedSignal().add(_elementsAddedHandler);
					_elementsAddedChunk = newChunk;
				}
			}
		}
	};

	/**
	 * Runs in both modes: it remaps by focus name onto the chunk named in the signal, using a
	 * fresh snapshot, and dispatches every time, even if the indexes did not move.
	 */
	private final Signal.Handler<ChunkElementsAddedData> _elementsAddedHandler = new Signal.Handler<ChunkElementsAddedData>()
	{
		@Override
		public void onDispatch(ChunkElementsAddedData data)
		{
			CollectionScrollPosition originalScrollPosition;
			synchronized (CollectionScrollPositionManager.this)
			{
				originalScrollPosition = _scrollPosition;
				_scrollPosition = getUpdatedScrollPositionWithFocusEntityName(originalScrollPosition, data.chunk, new ArrayList<CollectionElement>(data.chunk.getViewableElements()));
			}

			DpsLog.d(DpsLogCategory.VIEW_CONTROLLER, "Elements added to the chunk. Updating scroll position from %s <<< TO >>> %s.", originalScrollPosition, _scrollPosition);

			_scrollChangedSignal.dispatch(new PropertyChange<CollectionScrollPositionManager>(CollectionScrollPositionManager.this, "scrollPosition", originalScrollPosition, _scrollPosition, new NavigationController.ScrollDescriptor(CollectionScrollPositionManager.this, false)));
		}
	};

	/**
	 * Pinning mode: each "scrollPosition" change in the batch is adopted as is and re-dispatched;
	 * a change without viewable elements ends processing of the rest of the batch.
	 */
	private final Signal.Handler<List<PropertyChange<CollectionElement>>> _scrollPositionChangeHandler = new Signal.Handler<List<PropertyChange<CollectionElement>>>()
	{
		@Override
		public void onDispatch(List<PropertyChange<CollectionElement>> changes)
		{
			for (PropertyChange<CollectionElement> change : changes)
			{
				if ("scrollPosition".equals(change.getPropertyName()))
				{
					CollectionScrollPosition scrollPosition = (CollectionScrollPosition) change.getNewValue();

					if (scrollPosition.getViewableElements() == null)
					{
						break;
					}

					CollectionScrollPosition originalPosition;
					synchronized (CollectionScrollPositionManager.this)
					{
						originalPosition = _scrollPosition;
						_scrollPosition = scrollPosition;
					}

					_scrollChangedSignal.dispatch(new PropertyChange<CollectionScrollPositionManager>(CollectionScrollPositionManager.this, "scrollPosition", originalPosition, scrollPosition, new NavigationController.ScrollDescriptor(CollectionScrollPositionManager.this, false)));
				}
			}

		}
	};

	/**
	 * The elements-added handler is removed from the chunk it is on, which the merge handler keeps
	 * in step.
	 */
	public synchronized void onDestroy()
	{
		((Collection) _collectionElement.getContentElement()).getChunks().getChunkMergedSignal().remove(_chunkMergedHandler);
		
		// Uses the chunk kept in step by the merge handler, not the position's own chunk.
		_elementsAddedChunk.getElementsAddedSignal().remove(_elementsAddedHandler);
	}

	/**
	 * COLLECTION_FRAGMENT owns and writes the position; PINNING only mirrors the element's
	 * position and rejects the setters.
	 */
	public enum ScrollPositionManagerMode
	{
		COLLECTION_FRAGMENT,
		PINNING
	};
}
