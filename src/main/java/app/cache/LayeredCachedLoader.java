/*
 * Adds three in-memory copies on top of CachedLoader, one each for load, loadLocal and loadRemote.
 * Each copy has its own lock and is refilled from the parent only while null or empty. Fresh data
 * from loadIfCached goes to the main thread, where onDataChanged sees the old and new values just
 * before latestData is replaced.
 */
package app.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class LayeredCachedLoader<ResType, ResArrType> extends CachedLoader<ResType, ResArrType>
{
	/**
	 * Bound to the main looper, so posted runnables run on the UI thread.
	 */
	public static final android.os.Handler mainHandler = new Handler(Looper.getMainLooper());

	public final Object primaryLock = new Object();
	public final Object secondaryLock = new Object();
	public final Object latestLock = new Object();

	protected ResArrType primaryData;
	protected ResArrType secondaryData;
	//主线程使用的资源
	protected ResArrType latestData;

	protected abstract void onDataChanged(ResArrType oldData, ResArrType newData);

	@Override
	public ResArrType load(Context context, CacheRequest request)
	{
		synchronized (latestLock)
		{
			// Treating size <= 0 as missing means an empty result is fetched again on every call
			// instead of being kept.
			if (latestData == null || size(latestData) <= 0)
			{
				latestData = super.load(context, request);
			}
			return latestData;
		}
	}

	/**
	 * Hook that receives every parent result, including null, while storeLock is held; by default
	 * it does nothing.
	 */
	protected void onLoaded(Context context, CacheRequest request, boolean skipNetwork, ResArrType data)
	{

	}

	@Override
	public ResArrType loadIfCached(Context context, final CacheRequest request, boolean skipNetwork)
	{
		final ResArrType data;
		synchronized (storeLock)
		{
			data = super.loadIfCached(context, request, skipNetwork);

			onLoaded(context, request, skipNetwork, data);

			synchronized (latestLock)
			{
				// With skipNetwork set the parent returns null, so the swap is skipped rather than
				// clearing latestData.
				if (!skipNetwork)
				{
					// previous is read under latestLock when the post is queued, not when the
					// runnable runs.
					final ResArrType previous = latestData;
					mainHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							synchronized (latestLock)
							{
								onDataChanged(previous, data);
								latestData = data;
							}
						}
					});
				}
			}
		}
		return data;
	}

	@Override
	public ResArrType loadLocal(Context context, CacheRequest request)
	{
		synchronized (primaryLock)
		{
			if (primaryData == null || size(primaryData) <= 0)
			{
				primaryData = super.loadLocal(context, request);
			}
			return primaryData;
		}
	}

	@Override
	public ResArrType loadRemote(Context context, CacheRequest request)
	{
		synchronized (secondaryLock)
		{
			if (secondaryData == null || size(secondaryData) <= 0)
			{
				secondaryData = super.loadRemote(context, request);
			}
			return secondaryData;
		}
	}
}
