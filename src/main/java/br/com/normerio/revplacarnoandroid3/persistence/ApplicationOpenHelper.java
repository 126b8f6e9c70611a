/*
 * Opens the app's SQLite database through ORMLite, with table settings read from
 * R.raw.ormlite_config. Version changes are handed to the injected UpgradeHelper. A static counter
 * makes a second construction fail.
 */
package br.com.normerio.revplacarnoandroid3.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import br.com.normerio.revplacarnoandroid3.R;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ApplicationOpenHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "br.com.normerio.revplacarnoandroid3.db";
    private static final int DATABASE_VERSION = 33;

    /**
     * Counts instances across the process.
     */
    private static final AtomicInteger _instanceCount = new AtomicInteger(0);

    @Inject UpgradeHelper _upgradeHelper;

    @Inject
    public ApplicationOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);
        // The first construction moves the count from 0 to 1 and passes. A second moves it to 2,
        // is rolled back to 1, and throws, so the count stays at one.
        if (_instanceCount.incrementAndGet() != 1) {
            _instanceCount.decrementAndGet();
            throw new IllegalStateException("Only one instance of ApplicationOpenHelper should exist. Use Dagger Injection!");
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // _upgradeHelper is set by field injection after the constructor returns, so injection
        // must finish before the database is first opened.
        _upgradeHelper.upgradeDatabase(database, oldVersion, newVersion);
    }
}
