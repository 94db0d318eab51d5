/*
 * Tells a registered listener when a connectivity broadcast arrives and neither the mobile nor the
 * Wi-Fi network is connected. Nothing is reported when no listener is set, or when either network
 * query returns null.
 */
package cn.garmevio.dynamicsticker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStateChangeReceiver extends BroadcastReceiver {
    public void setListener(NetworkListener listener) {
        this.listener = listener;
    }

    private NetworkListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager systemService = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfo =systemService.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = systemService.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // If the device returns null for either network type, a lost connection is never reported.
        if(mobNetInfo!=null && wifiNetInfo!=null){
            if(!mobNetInfo.isConnected() && !wifiNetInfo.isConnected()){
                if(listener!=null){
                    listener.onNetworkLost();
                }
            }
        }
    }

    public interface NetworkListener{
        void onNetworkLost();
    }
}
