package br.com.normerio.revplacarnoandroid3.utils.factories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import br.com.normerio.revplacarnoandroid3.MainApplication;
import br.com.normerio.revplacarnoandroid3.R;
import br.com.normerio.revplacarnoandroid3.browseview.view.BrowseView;
import br.com.normerio.revplacarnoandroid3.browseview.view.UpdatePill;
import br.com.normerio.revplacarnoandroid3.chrome.ChromeCustomization;
import br.com.normerio.revplacarnoandroid3.chrome.ChromeStyleDescriptor;
import br.com.normerio.revplacarnoandroid3.chrome.ChromeViewType;
import br.com.normerio.revplacarnoandroid3.collectionview.CollectionActivity;
import br.com.normerio.revplacarnoandroid3.collectionview.CollectionFragment;
import br.com.normerio.revplacarnoandroid3.collectionview.view.CollectionDrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensViewFactoryTest {

    @Test
    public void createsEveryViewItOffers() {
        CollectionActivity activity = Robolectric.setupActivity(CollectionActivity.class);
        ViewFactory factory = MainApplication.getApplication().getApplicationGraph().get(ViewFactory.class);
        ChromeCustomization chrome = MainApplication.getApplication().getApplicationGraph().get(ChromeCustomization.class);
        ViewGroup root = new FrameLayout(activity);

        // The activity's content comes from createCollectionDrawerLayout, with the fragment in its container.
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.collection_container);
        assertTrue(container.getParent() instanceof CollectionDrawerLayout);
        FragmentManager manager = activity.getSupportFragmentManager();
        CollectionFragment fragment = (CollectionFragment) manager.findFragmentByTag("CollectionFragment");
        assertSame(container, fragment.getView().getParent());
        Bundle saved = new Bundle();
        manager.putFragment(saved, "tag", fragment);
        assertSame(fragment, factory.createCollectionFragment(activity, saved, "tag"));
        CollectionFragment added = factory.createCollectionFragment(activity, saved, "missing");
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(added, manager.findFragmentByTag("missing"));

        factory.inflateVideoOverlayView(activity, root);
        factory.inflateVideoControls(activity, root);
        assertEquals(2, root.getChildCount());
        assertNotNull(factory.createScrollView(activity));
        assertNotNull(factory.createFullscreenVideoView(activity));
        assertNotNull(factory.createArticleView(activity));
        assertNotNull(factory.createBrowseView(activity));
        assertNotNull(factory.createSplashScreenView(activity, root));
        assertNotNull(factory.createPaywallView(activity, root, null, null));
        assertNotNull(factory.createImageCardView(root));
        assertNotNull(factory.createHtmlCardView(new BrowseView(activity, null)));
        assertNotNull(factory.createSpinningWheelCardView(root));
        assertNotNull(factory.createCollectionFragmentLayout(activity));
        assertNotNull(factory.createPinView(activity, root).getColorFilter());

        ChromeStyleDescriptor pill = chrome.getStyleDescriptorFor(ChromeViewType.UPDATE_PILL_STYLE);
        UpdatePill updatePill = factory.createUpdatePill(activity, root);
        assertEquals((int) pill.backgroundColor, ((ColorDrawable) updatePill.getBackground()).getColor());
        assertEquals((int) pill.primaryColor, updatePill.getCurrentTextColor());
    }
}
