/*
 * Stand-in for the outside analytics library's Visitor class (the real library cannot be had).
 * The marketing cloud identifier is assigned once, when Config first gets a context, and kept.
 */
package com.adobe.mobile;

import android.util.Log;

import java.util.UUID;

public final class Visitor {
    private static String _marketingCloudId;

    private Visitor() {}

    public static synchronized String getMarketingCloudId() {
        return _marketingCloudId;
    }

    static synchronized void assignId() {
        if (_marketingCloudId == null) {
            _marketingCloudId = UUID.randomUUID().toString();
            Log.d(Analytics.TAG, "marketing cloud id: " + _marketingCloudId);
        }
    }

    static synchronized void reset() {
        _marketingCloudId = null;
    }
}
