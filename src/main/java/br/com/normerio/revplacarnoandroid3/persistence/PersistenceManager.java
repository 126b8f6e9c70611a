package br.com.normerio.revplacarnoandroid3.persistence;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Hands out the DAOs of the app database. ApplicationOpenHelper.onCreate creates nothing, so a
 * class's table is created the first time its DAO is asked for.
 */
@Singleton
public class PersistenceManager {

	private final ApplicationOpenHelper _openHelper;
	private final ModelObjectCache _objectCache;

	/** Classes whose table and object cache are already set up */
	private final Set<Class<?>> _knownClasses = new HashSet<Class<?>>();

	@Inject
	public PersistenceManager(ApplicationOpenHelper openHelper, ModelObjectCache objectCache) {
		_openHelper = openHelper;
		_objectCache = objectCache;
	}

	public synchronized <T, ID> Dao<T, ID> createDao(Class<T> clazz) throws SQLException {
		ConnectionSource connectionSource = _openHelper.getConnectionSource();
		Dao<T, ID> dao = DaoManager.createDao(connectionSource, clazz);

		if (!_knownClasses.contains(clazz)) {
			TableUtils.createTableIfNotExists(connectionSource, clazz);
			// Objects read through the DAO go through the cache, which injects and post-constructs
			// them once.
			dao.setObjectCache(_objectCache);
			_knownClasses.add(clazz);
		}

		return dao;
	}
}
