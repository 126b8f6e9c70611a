package br.com.normerio.revplacarnoandroid3.configuration;

import android.content.Context;

import br.com.normerio.revplacarnoandroid3.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The settings shipped with the app in res/raw/settings.properties, read once. Keys are paths such
 * as "Analytics/ShowOptInDialog"; a missing key reads as null.
 */
@Singleton
public class SettingsService {

    private final Properties _settings = new Properties();

    @Inject
    public SettingsService(Context context) {
        try (InputStream in = context.getResources().openRawResource(R.raw.settings)) {
            _settings.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("The settings file cannot be read.", e);
        }
    }

    public String getString(String key) {
        return _settings.getProperty(key);
    }

    public Boolean getBoolean(String key) {
        String value = getString(key);
        return value == null ? null : Boolean.valueOf(value.trim());
    }

    public boolean isPreview() {
        return Boolean.TRUE.equals(getBoolean("Application/Preview"));
    }

    public String getProjectId() {
        return getString("Delivery/ProjectId");
    }

    public String getSegmentName() {
        return getString("Delivery/SegmentName");
    }

    /**
     * The base URL of the delivery service, without a trailing slash.
     */
    public String getDeliveryEndpoint() {
        return getString("Delivery/Endpoint");
    }

    /**
     * A root-relative href, e.g. "/publication/p1", under the delivery endpoint.
     */
    public String createDeliveryUrl(String href) {
        return getDeliveryEndpoint() + (href.startsWith("/") ? "" : "/") + href;
    }

    /**
     * An entity's image href. A relative one, e.g. "images/thumb.jpg", lies in the entity's own
     * folder "/entity/{entityId}/"; a root-relative one is used as it is.
     */
    public String createDeliveryUrl(String entityId, String href) {
        if (href.startsWith("/")) {
            return createDeliveryUrl(href);
        }
        return createDeliveryUrl("/entity/" + entityId + "/" + href);
    }
}
