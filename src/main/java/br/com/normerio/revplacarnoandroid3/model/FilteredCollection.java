package br.com.normerio.revplacarnoandroid3.model;

import br.com.normerio.revplacarnoandroid3.model.vo.CollectionDescriptor;
import br.com.normerio.revplacarnoandroid3.operation.Operation;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.HashSet;

/**
 * The stored form of every collection. It can be pinned (downloaded for offline reading); the pin
 * state and the parts downloaded so far are kept with it.
 */
@DatabaseTable
public class FilteredCollection extends Collection implements Purgeable {

	public enum PinState {
		NONE, IN_PROGRESS, PINNED, PINNED_WITH_ERROR
	}

	public enum DownloadPart {
		DOWNLOAD_INITIATED, BROWSE_PAGE
	}

	@DatabaseField(columnName = "pinState")
	private PinState _pinState = PinState.NONE;

	@DatabaseField(columnName = "downloaded", dataType = DataType.SERIALIZABLE)
	private HashSet<DownloadPart> _downloaded = new HashSet<DownloadPart>();

	public FilteredCollection() { }

	@Override
	public CollectionDescriptor createDescriptor() {
		return new CollectionDescriptor();
	}

	public synchronized void setPinState(Object key, Operation<?> operation, PinState pinState) {
		_pinState = pinState;
		_persisted.set(false);
	}

	public synchronized void setDownloaded(Object key, DownloadPart part) {
		_downloaded.add(part);
		_persisted.set(false);
	}

	/**
	 * The card grid of this collection's layout.
	 */
	public CardMatrix getMatrix() {
		Layout layout = getLayout();
		return layout == null ? null : new CardMatrix(layout.getColumns());
	}
}
