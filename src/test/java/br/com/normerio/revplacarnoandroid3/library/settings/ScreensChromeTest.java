/*
 * Checks that SettingsActivity and AcknowledgementActivity colour their title, back arrow and
 * status bar from the ChromeCustomization the settings file describes. It also checks the
 * acknowledgement screen's background, text colour, stripped HTML and scrolling. The test then
 * removes every navigation-bar style key from the shared SettingsService by reflection. After
 * that, both screens must show a plain action-bar title with no custom view.
 */
package br.com.normerio.revplacarnoandroid3.library.settings;

import static br.com.normerio.revplacarnoandroid3.chrome.ChromeViewType.*;
import static org.junit.Assert.*;

import android.graphics.*;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.*;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;

import br.com.normerio.revplacarnoandroid3.MainApplication;
import br.com.normerio.revplacarnoandroid3.R;
import br.com.normerio.revplacarnoandroid3.chrome.*;
import br.com.normerio.revplacarnoandroid3.configuration.SettingsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.lang.reflect.Field;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class ScreensChromeTest {

    // Title, back arrow and status bar take the settings file's colours.
    private static void assertStyledBars(AppCompatActivity activity, ChromeCustomization chrome) {
        int primary = chrome.getStyleDescriptorFor(NAVIGATION_BAR_STYLE).primaryColor;
        assertEquals(primary, ((ChromeTextView) activity.getSupportActionBar().getCustomView()).getCurrentTextColor());
        Toolbar bar = (Toolbar) activity.findViewById(R.id.action_bar);
        // The back arrow must be tinted with the primary colour in SRC_IN mode.
        assertEquals(new PorterDuffColorFilter(primary, PorterDuff.Mode.SRC_IN), bar.getNavigationIcon().getColorFilter());
        assertEquals((int) chrome.getStyleDescriptorFor(STATUS_BAR_STYLE).backgroundColor, activity.getWindow().getStatusBarColor());
    }

    @Test
    public void settingsAndAcknowledgementsStyleTheirBarsOrShowThePlainTitle() throws Exception {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        assertStyledBars(settings, settings._chromeCustomization);
        AcknowledgementActivity ack = Robolectric.setupActivity(AcknowledgementActivity.class);
        ChromeCustomization chrome = ack._chromeCustomization;
        assertStyledBars(ack, chrome);
        ChromeStyleDescriptor style = chrome.getStyleDescriptorFor(SETTINGS);
        // The acknowledgement window takes its background and text colour from the SETTINGS style,
        // not from the navigation bar style.
        assertEquals((int) style.backgroundColor, ((ColorDrawable) ack.getWindow().getDecorView().getBackground()).getColor());
        ChromeTextView text = (ChromeTextView) ack.findViewById(R.id.text_view);
        assertEquals((int) style.primaryColor, text.getCurrentTextColor());
        // The acknowledgement text is shown as rendered text, so no paragraph tags remain.
        assertFalse(text.getText().toString().contains("<p>"));
        assertTrue(text.getMovementMethod() instanceof ScrollingMovementMethod);

        // Without a navigation bar style both show the plain title.
        Field field = SettingsService.class.getDeclaredField("_settings");
        field.setAccessible(true);
        ((Properties) field.get(MainApplication.getApplication().getApplicationGraph().get(SettingsService.class))).keySet().removeIf(
                key -> key.toString().startsWith("Chrome/NavigationBarStyle/"));
        ActionBar bar = Robolectric.setupActivity(SettingsActivity.class).getSupportActionBar();
        ack = Robolectric.setupActivity(AcknowledgementActivity.class);
        // Concatenating a null custom view gives the string "null", so one assertion checks both
        // titles and both missing custom views.
        assertEquals("Settings Acknowledgements null null", bar.getTitle() + " " + ack.getSupportActionBar().getTitle()
                + " " + bar.getCustomView() + " " + ack.getSupportActionBar().getCustomView());
    }
}
