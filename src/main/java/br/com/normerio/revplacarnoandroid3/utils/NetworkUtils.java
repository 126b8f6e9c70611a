/*
 * Answers whether the device currently has a usable network, asking the connectivity service that
 * is looked up once at construction.
 */
package br.com.normerio.revplacarnoandroid3.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class NetworkUtils {

	private final ConnectivityManager _connectivityManager;

	@Inject
	public NetworkUtils(Context context) {
		_connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * True while the device has a network connection that is up.
	 */
	public boolean isOnline() {
		NetworkInfo info = _connectivityManager.getActiveNetworkInfo();
		// The active network info is null when no network is active, and that counts as offline.
		return info != null && info.isConnected();
	}
}
