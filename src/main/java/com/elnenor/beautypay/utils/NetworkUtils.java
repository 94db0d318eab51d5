/*
 * Connectivity helpers: a permission-checked test for any usable network, a Wi-Fi test, and a
 * shortcut that opens the wireless settings screen. HttpServiceManager uses isNetworkAvailable to
 * tell a server failure from a missing connection.
 */
package com.elnenor.beautypay.utils;

import android.Manifest.permission;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.annotation.RequiresPermission;
import androidx.core.content.ContextCompat;

public class NetworkUtils {

    /**
     * 网络连接是否可用
     *
     * @param context 上下文
     */
    @RequiresPermission(permission.ACCESS_NETWORK_STATE)
    public static boolean isNetworkAvailable(Context context) {
        // A null context, or a missing ACCESS_NETWORK_STATE permission, ends in false instead of
        // throwing.
        if (context == null) {
            return false;
        }
        if (ContextCompat.checkSelfPermission(context, permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                // From API 29 the capabilities of the active Network are checked. Older versions
                // use the NetworkInfo API.
                if (Build.VERSION.SDK_INT >= 29) {
                    NetworkCapabilities capabilities = null;
                    Network        network      = connectivityManager.getActiveNetwork();
                    if (network != null) {
                        capabilities = connectivityManager.getNetworkCapabilities(network);
                    }
                    // No active network, or no capabilities for it, means offline.
                    if (capabilities == null) {
                        return false;
                    }
                    // Only cellular, Wi-Fi or Ethernet transports count. A network with none of
                    // them falls through to the final false.
                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        return true;
                    }
                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        return true;
                    }
                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                        return true;
                    }
                } else {
                    try {
                        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                        // isAvailable reports whether connectivity is possible, not that a
                        // connection is already established.
                        if (networkInfo != null && networkInfo.isAvailable()) {
                            return true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return false;
    }

    /**
     * 判断是否WiFi网络状态
     *
     * @param context 上下文
     */
    public static boolean isWifi(Context context) {
        // Uses the NetworkInfo type on all API levels. A missing ConnectivityManager or no active
        // network gives false.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = cm != null ? cm.getActiveNetworkInfo() : null;
        if (activeInfo != null
                && activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 打开设置网络界面
     */
    public static void openWirelessSetting(Activity activity) {
        // The initial action is replaced by VIEW below, and the explicit component sends the
        // intent straight to the system settings' wireless screen.
        Intent intent = new Intent("/");
        ComponentName cm = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
        intent.setComponent(cm);
        intent.setAction("android.intent.action.VIEW");
        // Request code 0 is what the activity's onActivityResult receives when the settings screen
        // returns.
        activity.startActivityForResult(intent, 0);
    }
}
