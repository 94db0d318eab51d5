/*
 * Static broadcast hub: listeners register in one shared list, and notifyListeners posts a task to
 * the main looper that passes the code and arguments to each non-null listener in list order.
 */
package cn.garmevio.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class MainThreadNotifier
{
	public interface NotifyListener
	{
		public void onNotify(int what, Object args[]);
	}
	
	private static final ArrayList<NotifyListener> listeners;
	private static final Handler mainHandler;
	
	static
	{
		listeners = new ArrayList<NotifyListener>();
		mainHandler = new Handler(Looper.getMainLooper());
	}
	
	static ArrayList getListeners()
	{
		return listeners;
	}
	
	public static void addListener(NotifyListener listener)
	{
		addListenerWithPriority(listener, false);
	}
	
	/**
	 * A listener already in the list is ignored; with first set it goes to the head and is
	 * notified before those added earlier.
	 */
	public static void addListenerWithPriority(NotifyListener listener, boolean first)
	{
		synchronized (listeners)
		{
			if (!listeners.contains(listener))
			{
				if (first)
				{
					listeners.add(0, listener);
				}
				else
				{
					listeners.add(listener);
				}
			}
		}
	}
	
	public static void removeListener(NotifyListener listener)
	{
		synchronized (listeners)
		{
			listeners.remove(listener);
		}
	}
	
	public static void notifyListeners(final int what, final Object... args)
	{
		// A what of 0 is dropped and nothing is posted.
		if (what == 0)
		{
			return;
		}
		else
		{
			mainHandler.post(new Runnable()
			{
				public void run()
				{
					synchronized (listeners)
					{
						// Iterating a clone lets onNotify add or remove listeners without breaking
						// the loop; the lock is reentrant, so such calls on the main thread do not
						// block.
						ArrayList<NotifyListener> tmpListeners = (ArrayList<NotifyListener>)listeners.clone();
						for (NotifyListener listener : tmpListeners)
						{
							if (listener != null)
							{
								listener.onNotify(what, args);
							}
						}
					}
				}
			});
		}
	}
}
