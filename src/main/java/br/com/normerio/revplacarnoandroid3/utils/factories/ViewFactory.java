/*
 * Builds the app's views and its collection fragment, mostly by inflating layouts and casting the
 * root to the expected view class. Services arrive by field injection after the empty constructor
 * runs, and the factory passes them on to the views that need them: the paywall, the pin button
 * and the update pill. Some methods attach the new view to a given parent, some only borrow the
 * parent's layout parameters, and some return a detached view that the caller adds. Fragment
 * creation either restores a saved fragment or adds a new one through a transaction.
 */
package br.com.normerio.revplacarnoandroid3.utils.factories;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.normerio.revplacarnoandroid3.R;
import br.com.normerio.revplacarnoandroid3.analytics.CollectionEvents;
import br.com.normerio.revplacarnoandroid3.auth.AuthenticationModel;
import br.com.normerio.revplacarnoandroid3.browseview.view.BrowseView;
import br.com.normerio.revplacarnoandroid3.browseview.view.HtmlCardView;
import br.com.normerio.revplacarnoandroid3.browseview.view.ImageCardView;
import br.com.normerio.revplacarnoandroid3.browseview.view.UpdatePill;
import br.com.normerio.revplacarnoandroid3.chrome.ChromeCustomization;
import br.com.normerio.revplacarnoandroid3.chrome.ChromeStyleDescriptor;
import br.com.normerio.revplacarnoandroid3.chrome.ChromeViewType;
import br.com.normerio.revplacarnoandroid3.collectionview.CollectionFragment;
import br.com.normerio.revplacarnoandroid3.collectionview.paywall.PaywallView;
import br.com.normerio.revplacarnoandroid3.collectionview.pinning.PinManager;
import br.com.normerio.revplacarnoandroid3.collectionview.pinning.PinView;
import br.com.normerio.revplacarnoandroid3.collectionview.view.ArticleView;
import br.com.normerio.revplacarnoandroid3.collectionview.view.CollectionDrawerLayout;
import br.com.normerio.revplacarnoandroid3.collectionview.view.CollectionView;
import br.com.normerio.revplacarnoandroid3.collectionview.view.EntityView;
import br.com.normerio.revplacarnoandroid3.collectionview.view.SplashScreenView;
import br.com.normerio.revplacarnoandroid3.configuration.SettingsService;
import br.com.normerio.revplacarnoandroid3.content.ScrollView2D;
import br.com.normerio.revplacarnoandroid3.entitlement.EntitlementService;
import br.com.normerio.revplacarnoandroid3.model.Collection;
import br.com.normerio.revplacarnoandroid3.model.ContentElement;
import br.com.normerio.revplacarnoandroid3.purchasing.PurchasingService;
import br.com.normerio.revplacarnoandroid3.utils.DeviceUtils;
import br.com.normerio.revplacarnoandroid3.utils.concurrent.BackgroundExecutor;
import br.com.normerio.revplacarnoandroid3.utils.concurrent.ThreadUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ViewFactory {

  /**
   * Does nothing because the injected fields are still null at this point. The members injector
   * sets them afterwards, so no setup that uses them can be moved in here.
   */
  @Inject
  public ViewFactory() {

  }

  /* Analytics */
  @Inject CollectionEvents _collectionEvents;

  /* Utils */
  @Inject DeviceUtils _deviceUtils;
  @Inject ThreadUtils _threadUtils;
  @Inject BackgroundExecutor _executor;

  /* Chrome */
  @Inject ChromeCustomization _chromeCustomization;

  /* Services */
  @Inject AuthenticationModel _authModel;
  @Inject SettingsService _settingsService;
  @Inject PinManager _pinManager;
  @Inject PurchasingService _purchasingService;
  @Inject EntitlementService _entitlementService;

  /**
   * Inflating with a null root returns a detached view with no layout parameters from a parent, so
   * the caller must add it and supply parameters. The cast throws ClassCastException if the
   * layout's root is not a ScrollView2D.
   */
  public ScrollView2D createScrollView(Activity activity) {
    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    return (ScrollView2D) inflater.inflate(R.layout.view_scrollview2d, null);
  }

  /**
   * Passing root without a false flag attaches the inflated content to root. The return value is
   * discarded because the content now lives inside root.
   */
  public void inflateVideoOverlayView(Context context, ViewGroup root) {
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.video_overlay, root);
  }

  public void inflateVideoControls(Context context, ViewGroup root) {
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.video_controls, root);
  }

  public ViewGroup createFullscreenVideoView(Activity activity) {
    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    return (ViewGroup) inflater.inflate(R.layout.activity_fullscreen_video, null);
  }

  public ArticleView createArticleView(Activity activity) {
    return new ArticleView(activity);
  }

  public EntityView createBrowseView(Activity activity) {
    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    return (EntityView) inflater.inflate(R.layout.view_browse_view_container, null);
  }

  /**
   * With attachToRoot set to false, root only supplies layout parameters and the view stays
   * detached. postConstruct runs before the view is returned.
   */
  public SplashScreenView createSplashScreenView(Activity activity, ViewGroup root) {
    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    SplashScreenView view = (SplashScreenView) inflater.inflate(R.layout.view_splash_screen, root, false);
    view.postConstruct();
    return view;
  }

  /**
   * Gives the paywall the collection and content element plus the injected services. On an
   * instance that was created with new and never injected, every service passed here is null.
   */
  public PaywallView createPaywallView(Activity activity, ViewGroup root, Collection collection,
                                       ContentElement contentElement) {
    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    PaywallView view = (PaywallView) inflater.inflate(R.layout.view_paywall, root, false);
    view.postConstruct(collection, contentElement, _entitlementService, _authModel, _threadUtils,
            _executor, _settingsService, _purchasingService, _deviceUtils, _chromeCustomization);
    return view;
  }

  /**
   * Registers the pill with chrome customization under the update pill style, so that component
   * styles it.
   */
  public UpdatePill createUpdatePill(Activity activity, ViewGroup root) {
    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    UpdatePill view = (UpdatePill) inflater.inflate(R.layout.view_update_pill, root, false);
    _chromeCustomization.registerViews(ChromeViewType.UPDATE_PILL_STYLE, view);
    return view;
  }

  public PinView createPinView(Activity activity, ViewGroup root) {
    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    PinView view = (PinView) inflater.inflate(R.layout.view_pin_button, root, false);

    // The pin button uses the navigation bar style descriptor, read once at creation time, not a
    // style of its own.
    ChromeStyleDescriptor ccsd = _chromeCustomization.getStyleDescriptorFor(ChromeViewType.NAVIGATION_BAR_STYLE);
    view.postConstruct(_pinManager, _threadUtils, _collectionEvents, ccsd);

    return view;
  }

  /**
   * No activity is passed, so the inflater comes from the parent's context. The card takes its
   * layout parameters from parent but is not added to it.
   */
  public ImageCardView createImageCardView(ViewGroup parent) {
    LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    return (ImageCardView) inflater.inflate(R.layout.image_card_view, parent, false);
  }

  public HtmlCardView createHtmlCardView(BrowseView browseView) {
    return new HtmlCardView(browseView);
  }

  /**
   * LayoutInflater.from returns the same inflater as the system-service lookup used elsewhere. The
   * returned plain View is left detached.
   */
  public View createSpinningWheelCardView(ViewGroup parent) {
    return LayoutInflater.from(parent.getContext()).inflate(R.layout.spinning_wheel, parent, false);
  }

  public CollectionView createCollectionFragmentLayout(Activity activity) {
    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    return (CollectionView) inflater.inflate(R.layout.fragment_collection, null);
  }

  /**
   * The layout receives the activity right after inflation, before the caller can use it.
   */
  public CollectionDrawerLayout createCollectionDrawerLayout(Activity activity) {
    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    CollectionDrawerLayout layout = (CollectionDrawerLayout) inflater.inflate(R.layout.activity_collection, null);
    layout.setActivity(activity);

    return layout;
  }

  /**
   * With no saved state, a new fragment is added. With saved state, fragmentTag is used as the
   * bundle key for FragmentManager.getFragment, and a new fragment is added if nothing was stored
   * under that key. For example, a first launch passes null and gets a fresh fragment. A rotation
   * that saved a fragment under the same tag gets that instance back.
   */
  public CollectionFragment createCollectionFragment(FragmentActivity activity, Bundle savedInstanceState, String fragmentTag) {
    CollectionFragment fragment;
    if (savedInstanceState == null) {
      fragment = addFragment(activity, fragmentTag);
    } else {
      FragmentManager manager = activity.getSupportFragmentManager();
      fragment = (CollectionFragment) manager.getFragment(savedInstanceState, fragmentTag);
      if (fragment == null) {
        fragment = addFragment(activity, fragmentTag);
      }
    }
    return fragment;
  }

  /**
   * commit only schedules the transaction, so the returned fragment is not yet attached when this
   * method returns. The activity's layout must contain collection_container, and committing after
   * the activity's state is saved throws IllegalStateException.
   */
  private CollectionFragment addFragment(FragmentActivity activity, String fragmentTag) {
    FragmentManager manager = activity.getSupportFragmentManager();
    FragmentTransaction transaction = manager.beginTransaction();
    CollectionFragment fragment = new CollectionFragment();
    transaction.add(R.id.collection_container, fragment, fragmentTag);
    transaction.commit();
    return fragment;
  }

}
