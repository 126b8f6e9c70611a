/*
 * Tests MasterAccount and PreflightPublication against the app's database. An account writes only
 * when it has changed, reloads with its publications, sorts by title, retries a failed write and
 * can persist in the background. A publication reads serialized data from before its logo fields
 * existed. getEdsPublication either creates and stores a Publication in the background or finds a
 * stored later version by its urn.
 */
package br.com.normerio.revplacarnoandroid3.model.preflight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import br.com.normerio.revplacarnoandroid3.MainApplication;
import br.com.normerio.revplacarnoandroid3.configuration.SettingsService;
import br.com.normerio.revplacarnoandroid3.model.Publication;
import br.com.normerio.revplacarnoandroid3.model.factory.EntityFactory;
import br.com.normerio.revplacarnoandroid3.model.joins.UnversionedReference;
import br.com.normerio.revplacarnoandroid3.model.vo.EntityDescriptor;
import br.com.normerio.revplacarnoandroid3.persistence.ModelObjectCache;
import br.com.normerio.revplacarnoandroid3.persistence.ModelPersistenceTest;
import br.com.normerio.revplacarnoandroid3.persistence.PersistenceManager;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import dagger.ObjectGraph;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ModelPreflightTest {

	private ObjectGraph _graph;
	private String _segment;

	@Before
	public void setUp() throws Exception {
		ModelPersistenceTest.resetOpenHelperCount();
		// The DAO sits in a static field, so it is cleared here to stop one test reusing
		// another's.
		MasterAccount._dao = null;
		_graph = MainApplication.getApplication().getApplicationGraph();
		// Kept to build the expected default href, which carries the device segment.
		_segment = _graph.get(SettingsService.class).getSegmentName();
	}

	private static PreflightPublication publication(String id, String title) {
		return new PreflightPublication(id, title, id + "-name", null, new ArrayList<String>(Arrays.asList("read")));
	}

	/**
	 * The account is put in the DAO's object cache under its id, so reads by that id return this
	 * same instance until the cache is cleared.
	 */
	private static MasterAccount account(String id, String title, PreflightPublication... publications) throws Exception {
		MasterAccount account = new MasterAccount(id, title, new ArrayList<String>(), new ArrayList<PreflightPublication>(Arrays.asList(publications)));
		((ModelObjectCache) MasterAccount.getDao().getObjectCache()).put(MasterAccount.class, id, account);
		return account;
	}

	/**
	 * Polls every 50 ms for up to about 5 seconds, then asserts the condition, so a background
	 * write that never lands fails the test.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100 && !condition.call(); i++) {
			Thread.sleep(50);
		}
		assertTrue(condition.call());
	}

	@Test
	public void accountWritesOncePerChangeAndReloadsWithItsPublicationsInTitleOrder() throws Exception {
		PreflightPublication publication = publication("p1", "Beta");
		MasterAccount account = account("acc", "Title", publication);
		Dao<MasterAccount, String> dao = MasterAccount.getDao();

		account.persist();
		dao.deleteById("acc");
		// The row was deleted by hand, and this second persist has nothing changed, so it writes
		// nothing and the row stays missing.
		account.persist();
		assertNull(dao.queryForId("acc"));

		// A logo change marks the account as changed.
		publication.setLogo("http://localhost/logo.png", "t1");
		account.persist();

		// With the cache cleared, the read comes from the database and gives a new instance.
		dao.getObjectCache().clearAll();
		MasterAccount loaded = dao.queryForId("acc");
		assertNotSame(account, loaded);
		PreflightPublication read = loaded.getPublications().get(0);
		assertEquals(Arrays.asList("p1", "Beta", "http://localhost/logo.png", "t1", Arrays.asList("read")),
				Arrays.asList(read.getId(), read.getTitle(), read.getLogoUrl(), read.getLogoEdgeAuthToken(), read.getPermissions()));

		List<MasterAccount> accounts = new ArrayList<MasterAccount>(Arrays.asList(loaded, account("b", "alpha")));
		// 'alpha' sorts before 'Title' even though lowercase letters follow uppercase in plain
		// String order, so accounts are not ordered by case-sensitive compareTo.
		Collections.sort(accounts);
		assertEquals("alpha", accounts.get(0).getTitle());

		// A failed write is made by the next persist.
		TableUtils.dropTable(dao, true);
		publication.setLogo("http://localhost/logo2.png", "t2");
		// With the table dropped, the write of the changed account throws. The next persist after
		// the table is recreated still writes it, so a failed write leaves the account marked as
		// changed.
		assertThrows(SQLException.class, account::persist);
		TableUtils.createTable(dao);
		account.persist();
		assertTrue(dao.idExists("acc"));
	}

	@Test
	public void backgroundPersistWritesTheAccount() throws Exception {
		// backgroundPersist returns before the write is made, so the test waits for the row.
		account("bg", "Background", publication("p2", "Gamma")).backgroundPersist();
		waitFor(new Callable<Boolean>() {
			@Override public Boolean call() throws Exception {
				return MasterAccount.getDao().idExists("bg");
			}
		});
	}

	@Test
	public void publicationReadsOlderDataWithoutLogoFieldsAndKeepsItsHref() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new ObjectOutputStream(out).writeObject(publication("p3", "Delta"));
		byte[] bytes = out.toByteArray();
		int n = bytes.length;
		// Both logo fields null: TC_NULL, TC_NULL, TC_ENDBLOCKDATA. Older data has only the end.
		assertArrayEquals(new byte[] { 0x70, 0x70, 0x78 }, Arrays.copyOfRange(bytes, n - 3, n));
		// Dropping the last two bytes and putting the end marker where the first null was ends the
		// object's data before the two logo fields, as older data would.
		byte[] older = Arrays.copyOf(bytes, n - 2);
		older[n - 3] = 0x78;

		PreflightPublication read = (PreflightPublication) new ObjectInputStream(new ByteArrayInputStream(older)).readObject();
		assertEquals("p3", read.getId());
		assertEquals("Delta", read.getTitle());
		assertNull(read.getLogoUrl());
		// The default href got the segment once, in the constructor.
		assertEquals("/publication/p3?deviceSegment=" + _segment, read.getEdsPublication().getLatest().getSelfHref());
	}

	@Test
	public void edsPublicationIsCreatedAndStoredInBackgroundOrFoundByUrn() throws Exception {
		// The publication is created at once with entity id urn:p4. Its reference and row are
		// stored in the background, hence the wait for both.
		final Publication created = publication("p4", "Eta").getEdsPublication().getLatest();
		assertEquals("urn:p4", created.getEntityId());
		waitFor(new Callable<Boolean>() {
			@Override public Boolean call() throws Exception {
				return UnversionedReference.getDao().idExists("urn:p4")
						&& _graph.get(PersistenceManager.class).createDao(Publication.class).idExists(created.getId());
			}
		});

		// A stored reference to a later version is found rather than a new publication created.
		EntityDescriptor desc = new EntityDescriptor();
		desc.readHref("/publication/p5;version=2");
		EntityFactory factory = _graph.get(EntityFactory.class);
		Publication version2 = (Publication) factory.getOrCreateEntity(desc);
		version2.persist();
		factory.getOrCreateUnversionedReference("urn:p5", version2).setLatest(version2);
		// With the cache cleared, the lookup for urn:p5 has to read the stored reference. A new
		// preflight publication for p5 then gets version 2 instead of creating a publication.
		UnversionedReference.getDao().getObjectCache().clearAll();

		assertEquals("urn:p5;version=2", publication("p5", "Theta").getEdsPublication().getLatest().getId());
	}
}
