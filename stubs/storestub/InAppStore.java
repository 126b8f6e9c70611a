/*
 * Stand-in for the device's in-app store, which cannot be had here. A purchase is paid only for a
 * product in the paid set, which starts empty; nothing in the app adds to it, so every purchase
 * answers unpaid. Only test code in this package may mark a product paid.
 */
package storestub;

import android.app.Activity;
import android.util.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class InAppStore {

    final Set<String> _paidProductIds = Collections.synchronizedSet(new HashSet<String>());

    @Inject
    public InAppStore() {
    }

    /**
     * Asks the store to buy the product from the given activity; true when it is paid.
     */
    public boolean purchase(String productId, Activity activity) {
        boolean paid = _paidProductIds.contains(productId);
        Log.i("InAppStore", String.format("Purchase of %s from %s: %s", productId,
                activity == null ? null : activity.getClass().getSimpleName(), paid ? "paid" : "unpaid"));
        return paid;
    }
}
