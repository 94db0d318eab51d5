/*
 * Caches an array-typed result and refreshes it in the background once it is older than the expiry
 * time. Subclasses supply storage through the abstract peek, persist, decode and write hooks, and
 * this class orders those calls under four per-instance locks. loadAndRefresh returns the cached
 * data at once and, when expired, queues a LoadTask. That task's loadWithExpiry takes fresh data
 * from peekStore, persists it through storeEntry (which stamps lastUpdateTime) and posts the
 * result to the callback.
 */
package app.cache;

import android.content.Context;

import cn.garmevio.framework.MainThreadNotifier;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class CachedLoader<ResType, ResArrType> implements DataSource2<ResType, ResArrType>
{
	protected static final Object sharedLock = new Object();

	/**
	 * Shared by every subclass instance: at most five loads run at once and further tasks wait in
	 * the pool's queue.
	 */
	protected static final ExecutorService executor = Executors.newFixedThreadPool(5);

	/**
	 * sharedLock only serialises submission to the pool; the tasks themselves run without it.
	 */
	public static void executeAsync(Runnable runnable)
	{
		synchronized (sharedLock)
		{
			executor.execute(runnable);
		}
	}

	public final Object memoryLock = new Object();
	public final Object diskLock = new Object();
	public final Object entryLock = new Object();
	public final Object storeLock = new Object();

	protected long lastUpdateTime = 0;

	protected abstract int getLoaderId();

	protected boolean isExpired()
	{
		synchronized (entryLock)
		{
			long currentTime = System.currentTimeMillis();
			long loadTime = currentTime - lastUpdateTime;
			// An age of zero or below the limit is fresh. A negative age (clock moved back) is
			// expired, and so is a zero stamp, whose age is the whole epoch time. Example: stamped
			// at 10:00, checked at 10:31, age 1,860,000 > 1,800,000, so expired.
			return loadTime < 0 || loadTime > getExpiryTime();
		}
	}

	/**
	 * 30 * 60 * 1000 = 1,800,000 ms; subclasses may override it for a different lifetime.
	 */
	protected long getExpiryTime()
	{
		// default 30 minutes
		return 1 * 30 * 60 * 1000;
	}

	public void invalidate()
	{
		// A zero stamp makes the next isExpired return true, so the next loadAndRefresh queues a
		// refresh.
		lastUpdateTime = 0;
	}

	public void refreshAsync(Context context, CacheRequest request, boolean skipLocal, CacheCallback<ResArrType> listener)
	{
		executeAsync(new LoadTask(context, request, skipLocal, listener));
	}

	/**
	 * Runs on the pool. With a null listener the result is still fetched and persisted but
	 * delivered to no one.
	 */
	protected class LoadTask implements Runnable
	{
		private Context context;
		private CacheRequest request;
		private boolean forceRefresh;
		private CacheCallback<ResArrType> listener;

		public LoadTask(Context context, CacheRequest request, boolean forceRefresh, CacheCallback<ResArrType> listener)
		{
			this.context = context;
			this.request = request;
			this.forceRefresh = forceRefresh;
			this.listener = listener;
		}

		@Override
		public void run()
		{
			ResArrType result = loadWithExpiry(context, request, forceRefresh);
			if (listener != null)
			{
				// The value is always posted first. It is also passed to
				// MainThreadNotifier.notifyListeners only when the callback reports loaded and the
				// loader id is nonzero, so id 0 skips that step.
				listener.postValue(result);

				if (listener.isLoaded())
				{
					int loaderId = getLoaderId();
					if (loaderId != 0)
					{
						MainThreadNotifier.notifyListeners(loaderId, result);
					}
				}
			}
		}
	}

	public ResArrType load(Context context, CacheRequest request)
	{
		return decodeEntry(context, request, readCacheEntry(context, request));
	}

	/**
	 * Returns null when peekStore has nothing. Found data is persisted through storeEntry, which
	 * restarts the expiry clock, and is decoded only when skipNetwork is false; with skipNetwork
	 * true it is stored but null is returned.
	 */
	public ResArrType loadIfCached(Context context, CacheRequest request, boolean skipNetwork)
	{
		synchronized (storeLock)
		{
			Object fresh = peekStore(context, request);
			if (fresh != null)
			{
				storeEntry(context, request, fresh);

				if (!skipNetwork)
				{
					return decodeEntry(context, request, fresh);
				}
			}
		}
		return null;
	}

	/**
	 * Reads through readFromDisk under memoryLock, not diskLock.
	 */
	public ResArrType loadLocal(Context context, CacheRequest request)
	{
		synchronized (memoryLock)
		{
			return readFromDisk(context, request);
		}
	}

	/**
	 * Decodes the peekDisk entry with decodeFresh rather than decodeEntry.
	 */
	public ResArrType loadRemote(Context context, CacheRequest request)
	{
		return decodeFresh(context, request, readStoreEntry(context, request));
	}

	/**
	 * Returns peekMemory's entry, or null when the memory layer has nothing.
	 */
	protected Object readCacheEntry(Context context, CacheRequest request)
	{
		synchronized (entryLock)
		{
			Object cache = peekMemory(context, request);

			if (cache != null)
			{
				return cache;
			}

			return null;
		}
	}

	protected Object readStoreEntry(Context context, CacheRequest request)
	{
		synchronized (diskLock)
		{
			return peekDisk(context, request);
		}
	}

	public void saveData(Context context, ResArrType data)
	{
		synchronized (diskLock)
		{
			writeToStore(context, data);
		}
	}

	protected void storeEntry(Context context, CacheRequest request, Object entry)
	{
		synchronized (entryLock)
		{
			persistEntry(context, request, entry);
			lastUpdateTime = System.currentTimeMillis();
		}
	}

	/**
	 * Three cases: fresh and not forced returns the cached load; fresh but forced returns null
	 * without fetching; expired calls loadIfCached, which persists new data but returns null when
	 * forced. The nested storeLock there is fine because Java monitors are reentrant.
	 */
	public ResArrType loadWithExpiry(Context context, CacheRequest request, boolean forceRefresh)
	{
		synchronized (storeLock)
		{
			if (!isExpired())
			{
				if (!forceRefresh)
				{
					return load(context, request);
				}
				return null;
			}
			return loadIfCached(context, request, forceRefresh);
		}
	}

	public ResArrType loadWithDefault(Context context, CacheRequest request)
	{
		// Same as loadAndRefresh with no callback, so a triggered refresh only updates storage.
		return loadAndRefresh(context, request, null);
	}

	public ResArrType loadAndRefresh(Context context, CacheRequest request, CacheCallback<ResArrType> listener)
	{
		// Expiry is sampled before loading. The possibly stale data is returned either way, and
		// the refresh runs in the background with forceRefresh false.
		boolean expired = isExpired();
		ResArrType data = load(context, request);
		if (expired)
		{
			refreshAsync(context, request, false, listener);
		}
		return data;
	}

	protected abstract void writeToStore(Context context, ResArrType data);

	protected abstract void persistEntry(Context context, CacheRequest request, Object entry);

	protected abstract ResArrType decodeEntry(Context context, CacheRequest request, Object entry);

	protected abstract ResArrType decodeFresh(Context context, CacheRequest request, Object entry);

	protected abstract ResArrType readFromDisk(Context context, CacheRequest request);

	protected abstract Object peekMemory(Context context, CacheRequest request);

	protected abstract Object peekStore(Context context, CacheRequest request);

	protected abstract Object peekDisk(Context context, CacheRequest request);
}
