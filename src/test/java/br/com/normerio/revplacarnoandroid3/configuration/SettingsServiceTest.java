/*
 * Reads the settings file through the injected SettingsService. Boolean lookup returns TRUE for a
 * key the file sets and null for an unknown key, and createDeliveryUrl builds URLs on the delivery
 * endpoint.
 */
package br.com.normerio.revplacarnoandroid3.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import br.com.normerio.revplacarnoandroid3.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsServiceTest {

    @Test
    public void readsTheSettingsFileAndBuildsDeliveryUrls() {
        SettingsService settings = MainApplication.getApplication().getApplicationGraph().get(SettingsService.class);
        String endpoint = settings.getDeliveryEndpoint();

        assertEquals(Boolean.TRUE, settings.getBoolean("Analytics/ShowOptInDialog"));
        assertNull(settings.getBoolean("Analytics/NoSuchSetting"));
        assertEquals(endpoint + "/publication/p1", settings.createDeliveryUrl("/publication/p1"));
        // The leading slash is optional; both forms produce a single slash after the endpoint.
        assertEquals(endpoint + "/publication/p1", settings.createDeliveryUrl("publication/p1"));
        // With an id, a relative path goes under /entity/<id>/.
        assertEquals(endpoint + "/entity/a1/images/thumb.jpg", settings.createDeliveryUrl("a1", "images/thumb.jpg"));
        // An absolute path ignores the id and is appended to the endpoint as given.
        assertEquals(endpoint + "/publication/p1/logo", settings.createDeliveryUrl("a1", "/publication/p1/logo"));
    }
}
