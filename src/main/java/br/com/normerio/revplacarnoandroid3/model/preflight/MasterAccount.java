/*
 * Persists a master account (id, title, permission list, publication list) in an ORMLite table,
 * with both lists stored as serialized columns. One static DAO, created lazily from the injected
 * PersistenceManager, backs both the object cache entry made in postConstruct and the writes in
 * persist. The _persisted flag gates writes: persist writes once and sets it, and a logo change on
 * any tracked publication clears it so the next persist writes again. backgroundPersist runs
 * persist on the injected executor. Accounts sort by title, ignoring case.
 */
package br.com.normerio.revplacarnoandroid3.model.preflight;

import br.com.normerio.revplacarnoandroid3.debug.log.DpsLog;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLogCategory;
import br.com.normerio.revplacarnoandroid3.persistence.ModelObjectCache;
import br.com.normerio.revplacarnoandroid3.persistence.PersistenceManager;
import br.com.normerio.revplacarnoandroid3.persistence.Persistent;
import br.com.normerio.revplacarnoandroid3.signal.Signal;
import br.com.normerio.revplacarnoandroid3.utils.concurrent.BackgroundExecutor;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.inject.Inject;

/**
 * Preflight response: master account
 */
@DatabaseTable
public class MasterAccount implements Persistent, Comparable<MasterAccount> {

	// ////////////////////////////////////////////////////////////////
	// Constants
	// ////////////////////////////////////////////////////////////////

	/**
	 * A globally-synchronized static object for use in multi-threaded database applications.
	 */
	public static final Object DATABASE_LOCK = new Object();

	// ////////////////////////////////////////////////////////////////
	// ORM dao
	// ////////////////////////////////////////////////////////////////

	static Dao<MasterAccount, String> _dao = null;

	/**
	 * The static _persistenceManager must already be injected; if it is still null, the first call
	 * throws a NullPointerException. Later calls reuse the same DAO.
	 */
	public static Dao<MasterAccount, String> getDao() throws SQLException {

		if (_dao == null)
			_dao = _persistenceManager.createDao(MasterAccount.class);

		return _dao;
	}

	// ////////////////////////////////////////////////////////////////
	// Injected fields
	// ////////////////////////////////////////////////////////////////

	@Inject static PersistenceManager _persistenceManager;
	/**
	 * Only member injection sets this field; neither constructor fills it, so backgroundPersist
	 * needs an injected instance.
	 */
	@Inject BackgroundExecutor _executor;

	// ////////////////////////////////////////////////////////////////
	// Fields
	// ////////////////////////////////////////////////////////////////

	/** Primary key */
	@DatabaseField(columnName = "id", id = true)
	private String _id;

	/** Descriptive field */
	@DatabaseField(columnName = "title")
	private String _title;

	/** Permissions */
	@DatabaseField(columnName = "permissions", dataType = DataType.SERIALIZABLE)
	private ArrayList<String> _permissions;

	/** Publications */
	@DatabaseField(columnName = "publications", dataType = DataType.SERIALIZABLE)
	private ArrayList<PreflightPublication> _publications;

	// ////////////////////////////////////////////////////////////////
	// Persistent locking
	// ////////////////////////////////////////////////////////////////

	/** Persistent read/write locks */
	protected final ReentrantReadWriteLock _lock = new ReentrantReadWriteLock();

	/**
	 * persist holds this read lock, so concurrent persist calls don't block each other; they are
	 * kept apart by the _persisted flag and DATABASE_LOCK.
	 */
	protected final Lock _readLock = _lock.readLock();

	@SuppressWarnings("unused")
	protected final Lock _writeLock = _lock.writeLock();

	// ////////////////////////////////////////////////////////////////
	// Constructors
	// ////////////////////////////////////////////////////////////////

	/**
	 * Constructs an empty instance of the MasterAccount class.
	 */
	public MasterAccount() { }

	/**
	 * Constructs an instance of the MasterAccount class.
	 */
	public MasterAccount(String id, String title, ArrayList<String> permissions, ArrayList<PreflightPublication> publications) {
		// The lists are kept as passed, not copied, and the getters return them directly, so later
		// changes to them show up in what persist writes.
		_id = id;
		_title = title;
		_permissions = permissions;
		_publications = publications;
	}

	// ////////////////////////////////////////////////////////////////
	// Methods
	// ////////////////////////////////////////////////////////////////

	/**
	 * Returns the account title.
	 */
	public String getTitle() {
		return _title;
	}

	/**
	 * Returns the account permissions.
	 */
	public List<String> getPermissions() {
		return _permissions;
	}

	/**
	 * Returns the publications available through this account.
	 */
	public List<PreflightPublication> getPublications() {
		return _publications;
	}

	// /////////////////////////////////////////////////////////////////////////
	// Persistent Methods
	// /////////////////////////////////////////////////////////////////////////

	/** Flag lifecycle events */
	private boolean _hasPostConstructed = false;
	/**
	 * True once the current state has been claimed for writing. It goes back to false when a write
	 * fails or a publication's logo changes.
	 */
	protected final AtomicBoolean _persisted = new AtomicBoolean(false);
	private final AtomicBoolean _unpersisted = new AtomicBoolean(false);

	@Override
	public void postConstruct() {

		// Update flag
		_hasPostConstructed = true;

		// Cache object
		try {
			// Only SQLException is caught, so an object cache that is not a ModelObjectCache
			// throws here and stops postConstruct before the publications are tracked.
			ModelObjectCache cache = (ModelObjectCache) getDao().getObjectCache();
			cache.silentPut(MasterAccount.class, _id, this);
		}

		// Exception
		catch (SQLException e) {
			// A failed cache insert is only logged, and the publication tracking below still runs.
			DpsLog.e(DpsLogCategory.DATABASE, e, "Failed to add an MasterAccount to the ModelObjectCache");
		}

		// Track publication changes
		int n = _publications.size();
		// _publications must not be null here. Every publication gets the same handler, so a logo
		// change on any of them marks the whole account for rewriting.
		for (int i = 0; i < n; ++i) {
			_publications.get(i).getLogoChangedSignal().add(_publicationsChangedHandler);
		}
	}

	@Override public boolean shouldPostConstruct() {
		// True until postConstruct has run once, which keeps the handler from being added twice to
		// each publication.
		return !_hasPostConstructed;
	}

	@Override public void persist() throws SQLException {

		_readLock.lock();

		try {
			// getAndSet both tests and claims the write. For example, if two threads call persist
			// after a reset, only the one that reads false writes; the other returns without
			// writing.
			if (!_persisted.getAndSet(true) && !_unpersisted.get()) {
				// The lock is static, so writes from all MasterAccount instances go through one at
				// a time.
				synchronized (DATABASE_LOCK) {
					try {
						getDao().createOrUpdate(this);
					} catch (SQLException e) {
						// A failed write is made by the next persist.
						_persisted.set(false);
						// The flag is reset before rethrowing, so the debug log below is skipped
						// and a later persist retries.
						throw e;
					}
				}
				DpsLog.d(DpsLogCategory.DATABASE, "%s %s@%x persisted.", getClass().getSimpleName(), _id, hashCode());
			}
		}

		finally {
			_readLock.unlock();
		}
	}

	/**
	 * Returns at once; a failed write is logged on the executor's thread and never reaches the
	 * caller.
	 */
	public void backgroundPersist() {
		_executor.execute(new Runnable() {
			@Override public void run() {
				try {
					persist();
				}
				catch (SQLException e) {
					DpsLog.e(DpsLogCategory.DATABASE, e, "Unable to persist account [%s]", MasterAccount.this);
				}
			}
		});
	}

	private final Signal.Handler<String> _publicationsChangedHandler = new Signal.Handler<String>() {
		// The path argument is ignored. The handler only clears the flag; nothing is written until
		// persist is called again.
		@Override public void onDispatch(String path) {
			_persisted.set(false);
		}
	};

	@Override public int compareTo(MasterAccount another) {
		// Throws NullPointerException if either title is null. "apple" sorts before "Banana"
		// because case is ignored.
		return _title.compareToIgnoreCase(another._title);
	}

}
