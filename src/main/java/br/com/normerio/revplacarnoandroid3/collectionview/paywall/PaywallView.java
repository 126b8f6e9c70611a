/*
 * A FrameLayout inflated from a layout, so Android builds it through the two-argument view
 * constructor, which cannot carry its collaborators. A separate postConstruct call then supplies
 * the collection, the content element being walled off and the services. Until postConstruct runs,
 * every field is null, so it must follow inflation before anything relies on them.
 */
package br.com.normerio.revplacarnoandroid3.collectionview.paywall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import br.com.normerio.revplacarnoandroid3.auth.AuthenticationModel;
import br.com.normerio.revplacarnoandroid3.chrome.ChromeCustomization;
import br.com.normerio.revplacarnoandroid3.configuration.SettingsService;
import br.com.normerio.revplacarnoandroid3.entitlement.EntitlementService;
import br.com.normerio.revplacarnoandroid3.model.Collection;
import br.com.normerio.revplacarnoandroid3.model.ContentElement;
import br.com.normerio.revplacarnoandroid3.purchasing.PurchasingService;
import br.com.normerio.revplacarnoandroid3.utils.DeviceUtils;
import br.com.normerio.revplacarnoandroid3.utils.concurrent.BackgroundExecutor;
import br.com.normerio.revplacarnoandroid3.utils.concurrent.ThreadUtils;

/**
 * Root of view_paywall, shown over content the reader is not entitled to. Everything it works
 * with arrives through postConstruct.
 */
public class PaywallView extends FrameLayout {

    /**
     * The fields are not final because they are set after construction. Each stays null until
     * postConstruct.
     */
    private Collection _collection;
    private ContentElement _contentElement;
    private EntitlementService _entitlementService;
    private AuthenticationModel _authenticationModel;
    private ThreadUtils _threadUtils;
    private BackgroundExecutor _executor;
    private SettingsService _settingsService;
    private PurchasingService _purchasingService;
    private DeviceUtils _deviceUtils;
    private ChromeCustomization _chromeCustomization;

    /**
     * The constructor the layout inflater calls. It sets up nothing beyond the FrameLayout itself.
     */
    public PaywallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each argument replaces the matching field, so a second call rebinds the view to new values.
     * No argument is checked for null.
     */
    public void postConstruct(Collection collection, ContentElement contentElement,
                              EntitlementService entitlementService, AuthenticationModel authenticationModel,
                              ThreadUtils threadUtils, BackgroundExecutor executor, SettingsService settingsService,
                              PurchasingService purchasingService, DeviceUtils deviceUtils,
                              ChromeCustomization chromeCustomization) {
        _collection = collection;
        _contentElement = contentElement;
        _entitlementService = entitlementService;
        _authenticationModel = authenticationModel;
        _threadUtils = threadUtils;
        _executor = executor;
        _settingsService = settingsService;
        _purchasingService = purchasingService;
        _deviceUtils = deviceUtils;
        _chromeCustomization = chromeCustomization;
    }
}
