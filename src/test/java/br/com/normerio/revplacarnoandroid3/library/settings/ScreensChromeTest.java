package br.com.normerio.revplacarnoandroid3.library.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.support.v7.app.AppCompatActivity;

import br.com.normerio.revplacarnoandroid3.R;
import br.com.normerio.revplacarnoandroid3.chrome.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ScreensChromeTest {

    private static void assertStyledBars(AppCompatActivity activity, ChromeCustomization chrome, int title) {
        ChromeTextView titleView = (ChromeTextView) activity.getSupportActionBar().getCustomView();
        assertEquals(activity.getString(title), titleView.getText().toString());
        assertEquals((int) chrome.getStyleDescriptorFor(ChromeViewType.NAVIGATION_BAR_STYLE).primaryColor, titleView.getCurrentTextColor());
        assertEquals((int) chrome.getStyleDescriptorFor(ChromeViewType.STATUS_BAR_STYLE).backgroundColor, activity.getWindow().getStatusBarColor());
    }

    @Test
    public void settingsStylesItsBarsFromTheSettingsFile() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        assertStyledBars(activity, activity._chromeCustomization, R.string.menu_settings);
    }

    @Test
    public void acknowledgementsStyleTheWindowAndShowScrollingText() {
        AcknowledgementActivity activity = Robolectric.setupActivity(AcknowledgementActivity.class);
        assertStyledBars(activity, activity._chromeCustomization, R.string.acknowledgements);

        ChromeStyleDescriptor settings = activity._chromeCustomization.getStyleDescriptorFor(ChromeViewType.SETTINGS);
        assertEquals((int) settings.backgroundColor, ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor());
        ChromeTextView text = (ChromeTextView) activity.findViewById(R.id.text_view);
        assertEquals((int) settings.primaryColor, text.getCurrentTextColor());
        String shown = text.getText().toString();
        assertTrue(shown.length() > 0 && !shown.contains("<p>"));
        assertTrue(text.getMovementMethod() instanceof ScrollingMovementMethod);
    }
}
