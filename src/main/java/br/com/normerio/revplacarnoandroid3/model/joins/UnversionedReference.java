package br.com.normerio.revplacarnoandroid3.model.joins;

import br.com.normerio.revplacarnoandroid3.MainApplication;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLog;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLogCategory;
import br.com.normerio.revplacarnoandroid3.model.Entity;
import br.com.normerio.revplacarnoandroid3.persistence.PersistenceManager;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Points from an unversioned entity id ("urn:" plus the publication id, and type and name for
 * other entities) to the latest stored version of that entity. It is not Persistent: nothing
 * is injected into it, it takes the PersistenceManager from the application graph.
 */
@DatabaseTable
public class UnversionedReference<T extends Entity> {

	public static final Object DATABASE_LOCK = new Object();

	private static PersistenceManager getPersistenceManager() {
		return MainApplication.getApplication().getApplicationGraph().get(PersistenceManager.class);
	}

	@SuppressWarnings("unchecked")
	public static Dao<UnversionedReference<?>, String> getDao() throws SQLException {
		return (Dao) getPersistenceManager().createDao(UnversionedReference.class);
	}

	@DatabaseField(columnName = "id", id = true)
	private String _id;

	@DatabaseField(columnName = "latestClass")
	private String _latestClass;

	@DatabaseField(columnName = "latestId")
	private String _latestId;

	private T _latest;

	private final AtomicBoolean _persisted = new AtomicBoolean(false);

	public UnversionedReference() { }

	public UnversionedReference(String id, T latest) {
		_id = id;
		point(latest);
	}

	private synchronized void point(T latest) {
		_latest = latest;
		_latestId = latest.getId();
		_latestClass = latest.getClass().getName();
		_persisted.set(false);
	}

	/**
	 * The latest version, read from its table on first use; null when it cannot be read.
	 */
	@SuppressWarnings("unchecked")
	public synchronized T getLatest() {
		if (_latest == null && _latestId != null) {
			try {
				_latest = (T) getPersistenceManager().createDao(Class.forName(_latestClass)).queryForId(_latestId);
			} catch (SQLException | ClassNotFoundException e) {
				DpsLog.e(DpsLogCategory.DATABASE, e, "Unable to load %s of reference %s", _latestId, _id);
			}
		}
		return _latest;
	}

	/**
	 * Points at the given version and writes the change.
	 */
	public void setLatest(T latest) throws SQLException {
		point(latest);
		persist();
	}

	public void persist() throws SQLException {
		if (!_persisted.getAndSet(true)) {
			synchronized (DATABASE_LOCK) {
				try {
					getDao().createOrUpdate(this);
				} catch (SQLException e) {
					// A failed write is made by the next persist.
					_persisted.set(false);
					throw e;
				}
			}
			DpsLog.d(DpsLogCategory.DATABASE, "UnversionedReference %s -> %s persisted.", _id, _latestId);
		}
	}

	@Override
	public String toString() {
		return "UnversionedReference[" + _id + "]";
	}
}
