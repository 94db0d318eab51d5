/*
 * Tracks the active network type from connectivity broadcasts and passes each new value to
 * registered listeners. Once register has hooked up the inner receiver, each broadcast makes the
 * receiver query ConnectivityManager, store the result in networkType through the static setter
 * and call each listener with it. getInstance lazily makes one shared monitor, though the public
 * constructor also allows separate instances with their own listener lists.
 */
package app.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

public class NetworkMonitor {
   /**
    * Stays 0 until the first broadcast arrives after register; afterwards it holds a
    * ConnectivityManager type or -1.
    */
   private int networkType;
   private ArrayList<NetworkMonitor.NetworkListener> listeners;
   private NetworkMonitor.ConnectivityReceiver receiver;
   private static NetworkMonitor instance;

    /**
     * Package-level static accessors that let the inner receiver read the listener list and set
     * networkType.
     */
    static ArrayList getListeners(NetworkMonitor monitor) {
        return monitor.listeners;
    }

    static void setNetworkType(NetworkMonitor monitor, int type) {
        monitor.networkType = type;
    }

   static int currentNetworkType(Context context) {
      return queryActiveNetworkType(context);
   }

   public NetworkMonitor() {
      this.listeners = new ArrayList();
      this.receiver = new NetworkMonitor.ConnectivityReceiver();
   }

   public static NetworkMonitor getInstance() {
       if(instance == null) {
           instance = new NetworkMonitor();
       }

       return instance;
   }

   // Type of the active network, or -1 if none is available.
   private static int queryActiveNetworkType(Context context) {
      ConnectivityManager cm = (ConnectivityManager)context.getSystemService("connectivity");
      NetworkInfo info = cm.getActiveNetworkInfo();
      // A network that is reported but not available counts as none, so the result is -1 just as
      // when there is no active network.
      return info != null && info.isAvailable()?info.getType():-1;
   }

   // Registers the receiver for connectivity changes; the application registers it once at start.
   public void register(Context context) {
      context.registerReceiver(this.receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
   }

   public void addListener(NetworkMonitor.NetworkListener listener) {
      // Duplicates, judged by equals, are ignored, so each listener is called once per change.
      if(!this.listeners.contains(listener)) {
         this.listeners.add(listener);
      }

   }

   public int getNetworkType() {
      return this.networkType;
   }

   public void removeListener(NetworkMonitor.NetworkListener listener) {
      this.listeners.remove(listener);
   }

    private class ConnectivityReceiver extends BroadcastReceiver {
        private ConnectivityReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                int currentNetworkType = NetworkMonitor.currentNetworkType(context);
                NetworkMonitor cm = NetworkMonitor.this;
                NetworkMonitor.setNetworkType(cm, currentNetworkType);

                // The size is read again on each pass, and null entries are skipped.
                for(int i = 0; i < NetworkMonitor.getListeners(NetworkMonitor.this).size(); ++i) {
                    NetworkMonitor.NetworkListener listener = (NetworkMonitor.NetworkListener)NetworkMonitor.getListeners(NetworkMonitor.this).get(i);
                    if(listener != null) {
                        listener.onNetworkChanged(currentNetworkType);
                    }
                }
            }

        }
    }

    public interface NetworkListener {
      void onNetworkChanged(int networkType);
   }
}
