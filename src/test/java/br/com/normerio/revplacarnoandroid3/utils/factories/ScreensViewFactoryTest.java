/*
 * Checks that ViewFactory, taken from the application's graph, builds each view and fragment it
 * offers inside a set-up CollectionActivity. The collection fragment is restored from a saved
 * Bundle when its key is there, or otherwise added under the given tag. The main looper is idled
 * before looking the added fragment up. Inflated overlays must attach to the given root, the other
 * factory results must be non-null, and the update pill must take its colors from the chrome style
 * descriptor.
 */
package br.com.normerio.revplacarnoandroid3.utils.factories;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.*;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import br.com.normerio.revplacarnoandroid3.MainApplication;
import br.com.normerio.revplacarnoandroid3.browseview.view.*;
import br.com.normerio.revplacarnoandroid3.chrome.*;
import br.com.normerio.revplacarnoandroid3.collectionview.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScreensViewFactoryTest {

    @Test
    public void createsEveryViewItOffers() {
        // A collection fragment is restored by tag or added.
        CollectionActivity activity = Robolectric.setupActivity(CollectionActivity.class);
        ViewFactory factory = MainApplication.getApplication().getApplicationGraph().get(ViewFactory.class);
        FragmentManager manager = activity.getSupportFragmentManager();
        Bundle saved = new Bundle();
        // Saves the activity's existing CollectionFragment under key "tag", so the factory finds
        // it in the bundle and returns that instance.
        manager.putFragment(saved, "tag", manager.findFragmentByTag("CollectionFragment"));
        assertSame(manager.findFragmentByTag("CollectionFragment"), factory.createCollectionFragment(activity, saved, "tag"));
        // "other" is not in the bundle, so a new fragment is added under that tag.
        CollectionFragment added = factory.createCollectionFragment(activity, saved, "other");
        // Idling runs pending main-looper work, including any uncommitted fragment transaction,
        // before the lookup by tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(added, manager.findFragmentByTag("other"));

        ViewGroup root = new FrameLayout(activity);
        factory.inflateVideoOverlayView(activity, root);
        factory.inflateVideoControls(activity, root);
        // Each inflate attaches one child to root, giving two.
        assertEquals(2, root.getChildCount());
        // For the pin view it is the color filter that is checked for null, not the view.
        assertFalse(Arrays.asList(factory.createScrollView(activity), factory.createFullscreenVideoView(activity),
                factory.createArticleView(activity), factory.createBrowseView(activity), factory.createSplashScreenView(activity, root),
                factory.createPaywallView(activity, root, null, null), factory.createImageCardView(root),
                factory.createHtmlCardView(new BrowseView(activity, null)), factory.createSpinningWheelCardView(root),
                factory.createPinView(activity, root).getColorFilter()).contains(null));
        ChromeStyleDescriptor pill = factory._chromeCustomization.getStyleDescriptorFor(ChromeViewType.UPDATE_PILL_STYLE);
        UpdatePill updatePill = factory.createUpdatePill(activity, root);
        // The pill's background must be a ColorDrawable with the style's background color, and its
        // text must use the primary color.
        assertEquals((int) pill.backgroundColor, ((ColorDrawable) updatePill.getBackground()).getColor());
        assertEquals((int) pill.primaryColor, updatePill.getCurrentTextColor());
    }
}
