package br.com.normerio.revplacarnoandroid3.purchasing;

import android.app.Activity;

import javax.inject.Inject;
import javax.inject.Singleton;

import storestub.InAppStore;

/**
 * Buys products through the device's in-app store.
 */
@Singleton
public class PurchasingService {

    private final InAppStore _store;

    @Inject
    public PurchasingService(InAppStore store) {
        _store = store;
    }

    /**
     * True only when the store reports the product paid.
     */
    public boolean purchase(String productId, Activity activity) {
        return _store.purchase(productId, activity);
    }
}
