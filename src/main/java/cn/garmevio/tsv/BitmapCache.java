package cn.garmevio.tsv;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Item images of a FastItemList by item id: at most maxCount are kept, the least recently used
 * going first. A missing image is decoded by the Loader on a worker thread, and onLoaded(id) is
 * called on the main thread once it is in the cache.
 */
public class BitmapCache
{
	public interface Loader
	{
		Bitmap decode(LoadKey key);

		void onLoaded(int id);
	}

	public static class LoadKey
	{
		public final int id;
		public final Object source;

		public LoadKey(int id, Object source)
		{
			this.id = id;
			this.source = source;
		}
	}

	private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

	private final Loader loader;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final LinkedHashMap<Integer, Bitmap> cache = new LinkedHashMap<>(16, 0.75f, true);
	private final HashSet<Integer> loading = new HashSet<>();
	private int maxCount = 10;
	private int generation;

	public BitmapCache(Loader loader)
	{
		this.loader = loader;
	}

	/**
	 * @param touch true marks the image as just used, so it is dropped last
	 */
	public synchronized Bitmap get(int id, boolean touch)
	{
		if(touch) return cache.get(id);
		for(Map.Entry<Integer, Bitmap> entry : cache.entrySet())
		{
			if(entry.getKey() == id) return entry.getValue();
		}
		return null;
	}

	/** Queues a decode of the source unless the image is cached or already on its way. */
	public synchronized void load(final int id, final Object source)
	{
		if(cache.containsKey(id) || !loading.add(id)) return;
		final int gen = generation;
		WORKER.execute(new Runnable()
		{
			@Override
			public void run()
			{
				final Bitmap bitmap = loader.decode(new LoadKey(id, source));
				mainHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						synchronized(BitmapCache.this)
						{
							loading.remove(id);
							// A clear() since the request drops its result.
							if(bitmap == null || gen != generation) return;
							cache.put(id, bitmap);
							trim();
						}
						loader.onLoaded(id);
					}
				});
			}
		});
	}

	public synchronized void setMaxCount(int maxCount)
	{
		this.maxCount = Math.max(1, maxCount);
		trim();
	}

	/** Drops every cached image; loads still running are thrown away when they end. */
	public synchronized void clear()
	{
		generation++;
		loading.clear();
		cache.clear();
	}

	private void trim()
	{
		Iterator<Map.Entry<Integer, Bitmap>> it = cache.entrySet().iterator();
		while(cache.size() > maxCount && it.hasNext())
		{
			it.next();
			it.remove();
		}
	}
}
