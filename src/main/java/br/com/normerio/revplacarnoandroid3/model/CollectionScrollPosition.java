package br.com.normerio.revplacarnoandroid3.model;

import br.com.normerio.revplacarnoandroid3.model.joins.CollectionElement;
import br.com.normerio.revplacarnoandroid3.signal.collection.ISignalingPagedChunk;

import java.util.List;
import java.util.Objects;

/**
 * A window of viewable elements (left, right and focus index) in a snapshot of a chunk's viewable
 * elements. The focus element's name lets the position be found again in a later snapshot.
 */
public class CollectionScrollPosition {

	private final int _leftIndex, _rightIndex, _focusIndex;
	private final String _focusEntityName;
	private final ISignalingPagedChunk _chunk;
	private final List<CollectionElement> _viewableElements;

	public CollectionScrollPosition(int leftIndex, int rightIndex, int focusIndex, String focusEntityName, ISignalingPagedChunk chunk, List<CollectionElement> viewableElements) {
		_leftIndex = leftIndex;
		_rightIndex = rightIndex;
		_focusIndex = focusIndex;
		_focusEntityName = focusEntityName;
		_chunk = chunk;
		_viewableElements = viewableElements;
	}

	public int getLeftIndex() {
		return _leftIndex;
	}

	public int getRightIndex() {
		return _rightIndex;
	}

	public int getFocusIndex() {
		return _focusIndex;
	}

	public String getFocusEntityName() {
		return _focusEntityName;
	}

	public ISignalingPagedChunk getChunk() {
		return _chunk;
	}

	public List<CollectionElement> getViewableElements() {
		return _viewableElements;
	}

	/**
	 * Index of the first viewable element with that content name, or -1.
	 */
	public int getViewablePosition(String elementName) {
		for (int i = 0; _viewableElements != null && i < _viewableElements.size(); i++) {
			if (elementName.equals(_viewableElements.get(i).getContentElement().getName())) {
				return i;
			}
		}
		return -1;
	}

	public boolean equalsIntervalIndexWindow(CollectionScrollPosition other) {
		return other != null && _leftIndex == other._leftIndex && _rightIndex == other._rightIndex && _focusIndex == other._focusIndex;
	}

	/**
	 * Same window, focus name, chunk and snapshot.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof CollectionScrollPosition)) {
			return false;
		}
		CollectionScrollPosition other = (CollectionScrollPosition) o;
		return equalsIntervalIndexWindow(other) && Objects.equals(_focusEntityName, other._focusEntityName)
				&& _chunk == other._chunk && _viewableElements == other._viewableElements;
	}

	@Override
	public int hashCode() {
		return Objects.hash(_leftIndex, _rightIndex, _focusIndex, _focusEntityName);
	}

	@Override
	public String toString() {
		return "CollectionScrollPosition[" + _leftIndex + ", " + _focusIndex + ", " + _rightIndex + ", " + _focusEntityName + "]";
	}
}
