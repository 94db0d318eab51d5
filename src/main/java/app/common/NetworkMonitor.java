/*
 * Tracks connectivity changes with a CONNECTIVITY_ACTION broadcast receiver and passes each change
 * to the registered listeners. register() attaches the receiver to a context and stores the
 * current network type. Each broadcast reads the active type again, stores it and calls the
 * listeners in order. getInstance creates a shared instance on first call, but the public
 * constructor also allows separate monitors.
 */
package app.common;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 监听网络变化的实现
 */
public class NetworkMonitor
{
	private static NetworkMonitor instance;

	private ArrayList<ConnectivityListener> listeners;
	private ConnectivityReceiver receiver;
	/**
	 * A ConnectivityManager type, or -1 when no network is available or the permission is missing;
	 * it is set on register and on each broadcast.
	 */
	private int networkType;

	public interface ConnectivityListener
	{
		void onNetworkChanged(int networkType);
	}

	private class ConnectivityReceiver extends BroadcastReceiver
	{
		/**
		 * Held weakly so the receiver doesn't keep the context alive; if that context was
		 * collected, unregister does nothing.
		 */
		private WeakReference<Context> contextRef;

		public void register(Context context, IntentFilter intentFilter)
		{
			contextRef = new WeakReference<>(context);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			{
				// The overload that takes flags is used only on API 26 and later.
				context.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED);
			}
			else
			{
				context.registerReceiver(this, intentFilter);
			}
		}

		public void unregister()
		{
			if (contextRef != null && contextRef.get() != null)
			{
				contextRef.get().unregisterReceiver(this);
				// Clearing the reference makes a second unregister a no-op instead of an
				// unregisterReceiver call that throws IllegalArgumentException.
				contextRef = null;
			}
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION))
			{
				int type = readNetworkType(context);
				networkType = type;

				// The size is read again on each pass, so a listener added during a callback is
				// called in the same round.
				for (int i = 0; i < listeners.size(); i++)
				{
					ConnectivityListener listener = listeners.get(i);
					if (listener != null)
					{
						listener.onNetworkChanged(type);
					}
				}
			}
		}

	}

	public static NetworkMonitor getInstance() {
		if (instance == null)
		{
			instance = new NetworkMonitor();
		}
		return instance;
	}

	public NetworkMonitor()
	{
		listeners = new ArrayList<ConnectivityListener>();
		receiver = new ConnectivityReceiver();
	}

	private static int readNetworkType(Context context) {
		// Without ACCESS_NETWORK_STATE the method returns -1, the same as having no network.
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)
				== PackageManager.PERMISSION_GRANTED)
		{
			ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null && info.isAvailable())
			{
				return info.getType();
			}
		}
		return -1;
	}

	public void addListener(ConnectivityListener l)
	{
		// A listener already present by equals is not added again, so it is called once per
		// change.
		if (!listeners.contains(l))
		{
			listeners.add(l);
		}
	}

	public void removeListener(ConnectivityListener l)
	{
		listeners.remove(l);
	}

	public void register(Context context) {
		// A null context is ignored, and both the receiver and networkType stay as they were.
		if (context != null)
		{
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			receiver.register(context, filter);
			networkType = readNetworkType(context);
		}
	}

	public void unregister() {
		receiver.unregister();
	}
}
