package com.elnenor.sharelib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

/**
 * Follows whether the device has a network, for the platforms whose share goes online.
 */
public final class NetworkUtils {

    private static volatile boolean sConnected;
    private static boolean sRegistered;

    private NetworkUtils() {
    }

    public static synchronized void registerNetworkCallback(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null || sRegistered) {
            return;
        }
        NetworkInfo active = manager.getActiveNetworkInfo();
        sConnected = active != null && active.isConnected();
        manager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                sConnected = true;
            }

            @Override
            public void onLost(Network network) {
                sConnected = false;
            }
        });
        sRegistered = true;
    }

    public static boolean isConnected() {
        return sConnected;
    }
}
