package br.com.normerio.revplacarnoandroid3;

import br.com.normerio.revplacarnoandroid3.persistence.ApplicationOpenHelper;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Robolectric starts this in place of MainApplication (Test + the manifest's name). Every test
 * starts a new application in the same JVM, while ApplicationOpenHelper allows one instance per
 * process, so its count is reset before each application builds its graph.
 */
public class TestMainApplication extends MainApplication {

    @Override
    public void onCreate() {
        try {
            Field count = ApplicationOpenHelper.class.getDeclaredField("_instanceCount");
            count.setAccessible(true);
            ((AtomicInteger) count.get(null)).set(0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
