/*
 * Writes persistable items through the application's ORMLite connection source inside a single
 * transaction.
 */
package br.com.normerio.revplacarnoandroid3.utils;

import br.com.normerio.revplacarnoandroid3.persistence.ApplicationOpenHelper;
import br.com.normerio.revplacarnoandroid3.persistence.Persistent;

import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.concurrent.Callable;

import javax.inject.Inject;

/**
 * Database helpers for the download operations.
 */
public class DatabaseUtils {

    private final ApplicationOpenHelper _openHelper;

    @Inject
    public DatabaseUtils(ApplicationOpenHelper openHelper) {
        _openHelper = openHelper;
    }

    /**
     * Persists every item in one transaction: all of them are written, or none.
     */
    public void persistInTransaction(final Persistent... items) throws SQLException {
        // ORMLite commits when the callable returns and rolls back when it throws; a SQLException
        // from a failing persist stops the loop and is rethrown to the caller.
        TransactionManager.callInTransaction(_openHelper.getConnectionSource(), new Callable<Void>() {
            @Override
            public Void call() throws SQLException {
                for (Persistent item : items) {
                    item.persist();
                }
                // A Callable<Void> must still return a value, and null is the only Void value.
                return null;
            }
        });
    }
}
