/*
 * Rebuilds the model schema whenever the database version changes. For each class in MODEL_TABLES,
 * in array order, it drops the table and creates it again on a connection source wrapping the
 * database being upgraded. The old and new version numbers are only logged, so every upgrade does
 * the same thing.
 */
package br.com.normerio.revplacarnoandroid3.persistence;

import android.database.sqlite.SQLiteDatabase;

import br.com.normerio.revplacarnoandroid3.debug.log.DpsLog;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLogCategory;
import br.com.normerio.revplacarnoandroid3.model.Article;
import br.com.normerio.revplacarnoandroid3.model.Banner;
import br.com.normerio.revplacarnoandroid3.model.CardTemplate;
import br.com.normerio.revplacarnoandroid3.model.DynamicBanner;
import br.com.normerio.revplacarnoandroid3.model.FilteredCollection;
import br.com.normerio.revplacarnoandroid3.model.Layout;
import br.com.normerio.revplacarnoandroid3.model.Publication;
import br.com.normerio.revplacarnoandroid3.model.SharedResource;
import br.com.normerio.revplacarnoandroid3.model.joins.CollectionElement;
import br.com.normerio.revplacarnoandroid3.model.joins.UnversionedReference;
import br.com.normerio.revplacarnoandroid3.model.preflight.MasterAccount;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import javax.inject.Inject;

/**
 * The model is a cache of the delivery service, so a new database version drops every model
 * table and creates it again, empty.
 */
public class UpgradeHelper {

	/**
	 * Lists every model class whose table is rebuilt; a class missing here is left as it was by an
	 * upgrade.
	 */
	static final Class<?>[] MODEL_TABLES = {
			MasterAccount.class, Publication.class, FilteredCollection.class, Layout.class,
			CardTemplate.class, Article.class, Banner.class, DynamicBanner.class, SharedResource.class,
			UnversionedReference.class, CollectionElement.class };

	@Inject
	public UpgradeHelper() { }

	public void upgradeDatabase(SQLiteDatabase database, int oldVersion, int newVersion) {
		DpsLog.i(DpsLogCategory.DATABASE, "Upgrading database from %d to %d", oldVersion, newVersion);

		// Runs inside the open helper's upgrade transaction, on the database being opened.
		ConnectionSource connectionSource = new AndroidConnectionSource(database);
		try {
			for (Class<?> table : MODEL_TABLES) {
				// The true flag ignores drop errors, so a table that does not exist yet does not
				// stop the loop, and createTable then makes it.
				TableUtils.dropTable(connectionSource, table, true);
				TableUtils.createTable(connectionSource, table);
			}
		} catch (SQLException e) {
			// Wrapped as unchecked so the failure escapes upgradeDatabase, which declares no
			// SQLException.
			throw new IllegalStateException("Unable to upgrade the database", e);
		}
	}
}
