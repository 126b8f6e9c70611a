/*
 * Checks how PersistenceManager builds ORMLite DAOs. A table is created on first use, every DAO
 * shares one ModelObjectCache, and model tables are dropped and recreated when the database file
 * carries an older version. It also checks the cache's rules for post-construction and instance
 * identity on put and silentPut. Each test resets ApplicationOpenHelper's private instance counter
 * by reflection before reading the application's Dagger graph, because the helper allows one
 * instance per process.
 */
package br.com.normerio.revplacarnoandroid3.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import br.com.normerio.revplacarnoandroid3.MainApplication;
import br.com.normerio.revplacarnoandroid3.model.Layout;
import br.com.normerio.revplacarnoandroid3.model.Publication;
import br.com.normerio.revplacarnoandroid3.model.factory.EntityFactory;

import com.j256.ormlite.dao.Dao;

import dagger.ObjectGraph;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ModelPersistenceTest {

	private ObjectGraph _graph;

	/** Each test is a new process: ApplicationOpenHelper allows one instance per process. */
	public static void resetOpenHelperCount() throws Exception {
		// The field is read by name, so renaming _instanceCount makes every test here fail with
		// NoSuchFieldException.
		Field count = ApplicationOpenHelper.class.getDeclaredField("_instanceCount");
		count.setAccessible(true);
		((AtomicInteger) count.get(null)).set(0);
	}

	@Before
	public void setUp() throws Exception {
		// The reset comes first so a count left by an earlier test cannot block this test's
		// helper.
		resetOpenHelperCount();
		_graph = MainApplication.getApplication().getApplicationGraph();
	}

	@Test
	public void firstDaoCreatesItsTableAndAllDaosShareTheModelObjectCache() throws Exception {
		PersistenceManager persistenceManager = _graph.get(PersistenceManager.class);
		Dao<Publication, String> dao = persistenceManager.createDao(Publication.class);

		// countOf succeeding on a fresh database shows the first DAO created the publication
		// table.
		assertEquals(0, dao.countOf());
		assertTrue(dao.getObjectCache() instanceof ModelObjectCache);
		// A DAO for a different model class returns the very same cache instance.
		assertSame(dao.getObjectCache(), persistenceManager.createDao(Layout.class).getObjectCache());
	}

	@Test
	public void raisedDatabaseVersionDropsAndRecreatesTheModelTables() throws Exception {
		File path = MainApplication.getApplication().getDatabasePath("br.com.normerio.revplacarnoandroid3.db");
		path.getParentFile().mkdirs();
		// Writes a database at the app's path stamped with version 32, holding a publication table
		// with only an id column and one row.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
		old.execSQL("CREATE TABLE publication (id TEXT PRIMARY KEY)");
		old.execSQL("INSERT INTO publication (id) VALUES (?)", new Object[] { "urn:old" });
		old.setVersion(32);
		old.close();

		Dao<Publication, String> dao = _graph.get(PersistenceManager.class).createDao(Publication.class);
		// Zero rows shows the old table was dropped, not kept.
		assertEquals(0, dao.countOf());

		// The recreated table has every column of the class.
		_graph.get(EntityFactory.class).createPublication("p1", "/publication/p1").persist();
		// The insert succeeds only if the recreated table has every column Publication maps.
		assertEquals(1, dao.countOf());
	}

	@Test
	public void cachePostConstructsOnPutNotOnSilentPutAndQueriesReturnTheCachedInstance() throws Exception {
		Dao<Publication, String> dao = _graph.get(PersistenceManager.class).createDao(Publication.class);
		ModelObjectCache cache = (ModelObjectCache) dao.getObjectCache();

		Publication silent = new Publication();
		silent.setId("urn:silent");
		// silentPut stores the object without post-constructing it, so the flag stays true. The
		// row was never persisted, so queryForId can only be returning the cached instance.
		cache.silentPut(Publication.class, "urn:silent", silent);
		assertTrue(silent.shouldPostConstruct());
		assertSame(silent, dao.queryForId("urn:silent"));

		Publication created = _graph.get(EntityFactory.class).createPublication("p2", "/publication/p2");
		// Objects from the factory come out already post-constructed.
		assertFalse(created.shouldPostConstruct());
		created.persist();

		// Clearing the cache forces the next query to read the row. That builds a new,
		// post-constructed instance with its href restored and caches it, so the repeat query
		// returns the same object.
		cache.clearAll();
		Publication loaded = dao.queryForId("urn:p2");
		assertNotSame(created, loaded);
		assertFalse(loaded.shouldPostConstruct());
		assertEquals("/publication/p2", loaded.getSelfHref());
		assertSame(loaded, dao.queryForId("urn:p2"));

		// Putting the same instance again keeps it; another instance under the id replaces it.
		cache.put(Publication.class, "urn:p2", loaded);
		assertSame(loaded, dao.queryForId("urn:p2"));
		Publication other = new Publication();
		other.setId("urn:p2");
		cache.put(Publication.class, "urn:p2", other);
		// put post-constructs the replacing instance.
		assertFalse(other.shouldPostConstruct());
		assertSame(other, dao.queryForId("urn:p2"));
	}
}
