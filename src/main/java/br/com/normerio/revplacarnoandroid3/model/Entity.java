package br.com.normerio.revplacarnoandroid3.model;

import android.content.Context;

import br.com.normerio.revplacarnoandroid3.debug.log.DpsLog;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLogCategory;
import br.com.normerio.revplacarnoandroid3.model.factory.EntityFactory;
import br.com.normerio.revplacarnoandroid3.model.vo.EntityDescriptor;
import br.com.normerio.revplacarnoandroid3.operation.Operation;
import br.com.normerio.revplacarnoandroid3.persistence.PersistenceManager;
import br.com.normerio.revplacarnoandroid3.persistence.Persistent;
import br.com.normerio.revplacarnoandroid3.utils.concurrent.BackgroundExecutor;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.inject.Inject;

/**
 * An entity of the delivery service, stored in its class's table. Its row id is the unversioned
 * entity id plus ";version=" and the version, so each version is a separate entity.
 */
public abstract class Entity<T extends EntityDescriptor> implements Persistent {

	/** Serializes database writes of all entities */
	public static final Object DATABASE_LOCK = new Object();

	@Inject Context _context;
	@Inject PersistenceManager _persistenceManager;
	@Inject BackgroundExecutor _executor;
	@Inject EntityFactory _entityFactory;

	@DatabaseField(columnName = "id", id = true)
	protected String _id;

	@DatabaseField(columnName = "entityId", index = true)
	protected String _entityId;

	@DatabaseField(columnName = "entityName")
	protected String _entityName;

	@DatabaseField(columnName = "version")
	protected String _version;

	@DatabaseField(columnName = "selfHref")
	protected String _selfHref;

	@DatabaseField(columnName = "latestVersionHref")
	protected String _latestVersionHref;

	/** Known only from a parent's listing; its own metadata has not been read yet */
	@DatabaseField(columnName = "isShell")
	protected boolean _isShell;

	protected final ReentrantReadWriteLock _lock = new ReentrantReadWriteLock();
	protected final Lock _readLock = _lock.readLock();

	private boolean _hasPostConstructed = false;
	/** True once the current state has been written; every change clears it */
	protected final AtomicBoolean _persisted = new AtomicBoolean(false);

	public static String createId(String entityId, String version) {
		return version == null ? entityId : entityId + ";version=" + version;
	}

	/**
	 * Set once, by EntityFactory, before the entity enters the object cache.
	 */
	public void setId(String id) {
		_id = id;
	}

	public String getId() {
		return _id;
	}

	public String getEntityId() {
		return _entityId;
	}

	public String getSelfHref() {
		return _selfHref;
	}

	public String getLatestVersionHref() {
		return _latestVersionHref;
	}

	public boolean isShell() {
		return _isShell;
	}

	public boolean isVersioned() {
		return _version != null;
	}

	/**
	 * Folder of this entity's downloaded files, under the app's files.
	 */
	public File getRoot() {
		return new File(new File(_context.getFilesDir(), "entities"), getFolderName());
	}

	/**
	 * Installed once its downloaded files are in the root folder.
	 */
	public boolean isInstalled() {
		String[] files = getRoot().list();
		return files != null && files.length > 0;
	}

	/**
	 * Folder that downloads are written to before they are moved into the root.
	 */
	public File getTempRoot() {
		return new File(new File(_context.getFilesDir(), "downloads"), getFolderName());
	}

	private String getFolderName() {
		return _id.replaceAll("[^A-Za-z0-9._-]", "_");
	}

	public abstract T createDescriptor();

	public T jsonToDescriptor(InputStream in) throws IOException, JSONException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
		T desc = createDescriptor();
		desc.read(new JSONObject(out.toString("UTF-8")));
		return desc;
	}

	/**
	 * The same entity in the same version.
	 */
	public boolean isSame(EntityDescriptor desc) {
		return Objects.equals(_entityId, desc.entityId) && Objects.equals(_version, desc.version);
	}

	/**
	 * Takes the descriptor's values. The key and operation tell which operation makes the change.
	 * shell is true when the descriptor only lists this entity, as a parent's listing does.
	 */
	public void updateWith(Object key, Operation<?> operation, T desc, boolean shell) throws SQLException {
		_entityId = desc.entityId;
		_entityName = desc.entityName;
		_version = desc.version;
		_selfHref = desc.selfHref;
		_latestVersionHref = desc.latestVersionHref;
		_isShell = shell;
		_persisted.set(false);
	}

	@SuppressWarnings("unchecked")
	protected Dao<Entity<T>, String> getDao() throws SQLException {
		return (Dao) _persistenceManager.createDao(getClass());
	}

	@Override
	public void postConstruct() {
		_hasPostConstructed = true;
	}

	@Override
	public boolean shouldPostConstruct() {
		return !_hasPostConstructed;
	}

	@Override
	public void persist() throws SQLException {
		_readLock.lock();
		try {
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
				DpsLog.d(DpsLogCategory.DATABASE, "%s %s persisted.", getClass().getSimpleName(), _id);
			}
		} finally {
			_readLock.unlock();
		}
	}

	public void backgroundPersist() {
		_executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					persist();
				} catch (SQLException e) {
					DpsLog.e(DpsLogCategory.DATABASE, e, "Unable to persist %s", Entity.this);
				}
			}
		});
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + _id + "]";
	}
}
