package cn.garmevio.framework2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The app-wide framework object: one instance per class (getInstance), given the application
 * context by the Application before onCreate/onStart. It keeps the open activities, newest last,
 * and the page stacks that activities hand on across a recreation (put/get by key).
 */
public class FrameworkCache
{
	public static class CacheEntry
	{
		public Framework2 framework;
	}

	private static final HashMap<Class, FrameworkCache> sInstances = new HashMap<>();
	private static final HashMap<String, CacheEntry> sEntries = new HashMap<>();

	public Context context;
	protected final ArrayList<Activity> mActivities = new ArrayList<>();
	protected boolean mFirstLaunch;

	public static synchronized FrameworkCache getInstance(Class<? extends FrameworkCache> cls)
	{
		FrameworkCache out = sInstances.get(cls);
		if(out == null)
		{
			try
			{
				out = cls.newInstance();
			}
			catch(Throwable e)
			{
				throw new RuntimeException(e);
			}
			sInstances.put(cls, out);
		}
		return out;
	}

	public static synchronized void put(String key, Framework2 framework)
	{
		CacheEntry entry = new CacheEntry();
		entry.framework = framework;
		sEntries.put(key, entry);
	}

	/**
	 * Hands an entry out once: it is dropped from the cache.
	 */
	public static synchronized CacheEntry get(String key)
	{
		return sEntries.remove(key);
	}

	/**
	 * Notes whether this is the app's first launch (launches are first ones until endFirstLaunch)
	 * and starts following its activities.
	 */
	public void onCreate()
	{
		SharedPreferences prefs = context.getSharedPreferences("framework2", Context.MODE_PRIVATE);
		mFirstLaunch = !prefs.getBoolean("launched", false);
		if(context instanceof Application)
		{
			((Application)context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks()
			{
				@Override
				public void onActivityCreated(Activity activity, Bundle savedInstanceState)
				{
					mActivities.remove(activity);
					mActivities.add(activity);
				}

				@Override
				public void onActivityStarted(Activity activity)
				{
				}

				@Override
				public void onActivityResumed(Activity activity)
				{
					// The resumed activity counts as the newest.
					mActivities.remove(activity);
					mActivities.add(activity);
				}

				@Override
				public void onActivityPaused(Activity activity)
				{
				}

				@Override
				public void onActivityStopped(Activity activity)
				{
				}

				@Override
				public void onActivitySaveInstanceState(Activity activity, Bundle outState)
				{
				}

				@Override
				public void onActivityDestroyed(Activity activity)
				{
					mActivities.remove(activity);
				}
			});
		}
	}

	public void onStart()
	{
	}

	public Context getContext()
	{
		return context;
	}

	public Context getAppContext()
	{
		return context != null ? context.getApplicationContext() : null;
	}

	public Activity getCurrentActivity()
	{
		return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
	}

	public Activity getTopActivity()
	{
		return getCurrentActivity();
	}

	/**
	 * The newest activity, or the application context when none is open.
	 */
	public Context getCurrentContext()
	{
		Activity activity = getCurrentActivity();
		return activity != null ? activity : context;
	}

	/**
	 * The page stack of the newest activity that has one, or null.
	 */
	public PageStack getPageStack()
	{
		for(int i = mActivities.size() - 1; i >= 0; i--)
		{
			if(mActivities.get(i) instanceof PageStack)
			{
				return (PageStack)mActivities.get(i);
			}
		}
		return null;
	}

	public PageStack getPageHost()
	{
		return getPageStack();
	}

	public PageStack getCurrentFrame()
	{
		return getPageStack();
	}

	public boolean isFirstLaunch()
	{
		return mFirstLaunch;
	}

	/**
	 * The first launch is over (the user took the home's agreement): kept, so no later launch is one.
	 */
	public void endFirstLaunch()
	{
		mFirstLaunch = false;
		context.getSharedPreferences("framework2", Context.MODE_PRIVATE).edit().putBoolean("launched", true).apply();
	}

	public boolean isDelayEnabled()
	{
		return false;
	}
}
