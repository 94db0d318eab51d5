/*
 * Listens for ACTION_CLOSE_SYSTEM_DIALOGS broadcasts and maps their reason extra to calls on
 * registered SystemKeyListener objects. The reasons handled are global actions, home key and
 * recent apps. The listener list is static, so it is shared across every receiver instance and
 * guarded by LOCK.
 */
package cn.garmevio.camera3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class KeyBroadCastReceiver extends BroadcastReceiver
{
	public static interface SystemKeyListener
	{
		void onHomeKey();
		void onGlobalActions();
		void onRecentApps();
	}
	private static final Object LOCK = new Object();
	/**
	 * Because the list is static, a listener added through addListener is notified by whichever
	 * receiver instance gets the broadcast. It stays referenced until removeListener is called.
	 */
	private static ArrayList<SystemKeyListener> listeners = new ArrayList<>();



	private void dispatchKeyEvent(int keyCode)
	{
		if(listeners != null)
		{
			synchronized(LOCK)
			{
				// Callbacks run while LOCK is held, over a copy of the list, so a callback may
				// add or remove listeners; such changes take effect from the next broadcast.
				for(SystemKeyListener l : new ArrayList<>(listeners))
				{
					if(l != null)
					{
						switch(keyCode)
						{
							// The codes 2, 3 and 4 are used only within this class. Any other code
							// calls nothing.
							case 2:
								l.onGlobalActions();
								break;
							case 3:
								l.onHomeKey();
								break;
							case 4:
								l.onRecentApps();
								break;
						}
					}
				}
			}
		}
	}

	public static void addListener(SystemKeyListener listener)
	{
		// Null listeners are ignored. Duplicates are allowed, so a listener added twice is called
		// twice per event, and each removeListener removes one occurrence.
		if(listener != null && listeners != null)
		{
			synchronized(LOCK)
			{
				listeners.add(listener);
			}
		}
	}
	public static void removeListener(SystemKeyListener listener)
	{
		if(listeners != null)
		{
			synchronized(LOCK)
			{
				listeners.remove(listener);
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Reasons are matched case-insensitively. A missing or unknown reason dispatches nothing.
		String reason = intent.getStringExtra("reason");
		if(intent.getAction() != null && intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
		{
			if(reason != null)
			{
				if(reason.equalsIgnoreCase("globalactions"))//全局
				{
					dispatchKeyEvent(2);
				}
				else if(reason.equalsIgnoreCase("homekey"))//home
				{
					dispatchKeyEvent(3);
				}
				else if(reason.equalsIgnoreCase("recentapps"))//最近应用
				{
					dispatchKeyEvent(4);
				}
			}
		}
	}
}
