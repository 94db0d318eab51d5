/*
 * Fans out storage-service events, already decoded from broadcasts by the base receiver, to one
 * static list of callbacks shared by every receiver instance. Listeners are registered and removed
 * through static methods, so it doesn't matter which receiver instance got the broadcast. Each
 * event handler copies the list and calls the matching callback method on every listener, in
 * registration order.
 */
package cn.garmevio.storage;

import cn.garmevio.storagesystemlibs.AbsStorageReceiver;
import cn.garmevio.storagesystemlibs.ServiceCallback;
import cn.garmevio.storagesystemlibs.ServiceStruct;

import java.util.ArrayList;

/**
 * 存储服务广播监听
 */
public class StorageReceiver extends AbsStorageReceiver
{
	/**
	 * Shared by all instances and not synchronized; addListener, not the list itself, keeps each
	 * listener in it once.
	 */
	protected static ArrayList<ServiceCallback> listeners = new ArrayList<ServiceCallback>();

	public static void addListener(ServiceCallback u_Listener)
	{
		// Removing first keeps one entry per listener by equals, so adding the same listener again
		// moves it to the end instead of notifying it twice.
		removeListener(u_Listener);
		listeners.add(u_Listener);
	}

	public static void removeListener(ServiceCallback u_Listener)
	{
		// Removes only the first equal entry; removing a listener that was never added does
		// nothing.
		listeners.remove(u_Listener);
	}

	@Override
	public void onFinished(int u_Type, ServiceStruct u_Struct, int u_Progress)
	{
		// The list is copied before dispatch, so a listener added during dispatch is first notified
		// on the next event.
		ArrayList<ServiceCallback> snapshot = new ArrayList<ServiceCallback>(listeners);
		for(int i = 0, len = snapshot.size(); i < len; i++)
		{
			ServiceCallback callback = snapshot.get(i);
			callback.onFinished(u_Type, u_Struct, u_Progress);
		}
	}

	@Override
	public void onFailed(int u_Type, ServiceStruct u_Struct)
	{
		// A listener removed during dispatch still receives this event, because the copy still
		// holds it.
		ArrayList<ServiceCallback> snapshot = new ArrayList<ServiceCallback>(listeners);
		for(int i = 0, len = snapshot.size(); i < len; i++)
		{
			ServiceCallback callback = snapshot.get(i);
			callback.onFailed(u_Type, u_Struct);
		}
	}

	@Override
	public void onCancelled(int u_Type, ServiceStruct u_Struct)
	{
		ArrayList<ServiceCallback> snapshot = new ArrayList<ServiceCallback>(listeners);
		for(int i = 0, len = snapshot.size(); i < len; i++)
		{
			ServiceCallback callback = snapshot.get(i);
			callback.onCancelled(u_Type, u_Struct);
		}
	}

	@Override
	public void onStarted(int u_Type, ServiceStruct u_Struct)
	{
		ArrayList<ServiceCallback> snapshot = new ArrayList<ServiceCallback>(listeners);
		for(int i = 0, len = snapshot.size(); i < len; i++)
		{
			ServiceCallback callback = snapshot.get(i);
			callback.onStarted(u_Type, u_Struct);
		}
	}
}
