package br.com.normerio.revplacarnoandroid3;

import br.com.normerio.revplacarnoandroid3.persistence.ModelPersistenceTest;

/**
 * Robolectric starts this in place of MainApplication (Test + the manifest's name). Every test
 * starts a new application in the same JVM, while ApplicationOpenHelper allows one instance per
 * process, so its count is reset before each application builds its graph.
 */
public class TestMainApplication extends MainApplication {

    @Override
    public void onCreate() {
        try {
            ModelPersistenceTest.resetOpenHelperCount();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
