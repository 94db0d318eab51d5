/*
 * Loads bitmaps off the UI thread and keeps them in an in-memory LRU cache keyed by string. A
 * caller fills a LoadRequest and calls loadThumbnail or loadResource. On a cache miss, the request
 * joins a bounded pending list, and then either a ResourceCache2 download starts or the key is
 * posted straight to the worker thread. The worker takes the pending request by key, decodes it
 * through the request's callback, caches the result and passes the request to a second handler
 * that calls onLoaded. clear cancels queued downloads and can also stop the worker.
 */
package app.dalvatra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.collection.LruCache;

import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.BaseResource;
import cn.garmevio.resource.ResourceCache2;
import cn.garmevio.resource.ResourceLoader.Callback2;

import java.util.ArrayList;

import app.util3.FileUtils2;
import app.util3.BitmapUtils;

public class BitmapLoader
{
	/**
	 * One queued load. key finds it in both the cache and the pending list, source is what gets
	 * decoded, loadId is set only once a download starts, and the worker fills in bitmap.
	 */
	public static class LoadRequest
	{
		public String key;
		public Object source;
		public LoadCallback callback;
		public int loadId;
		public Bitmap bitmap;

		public LoadRequest(String key, Object source)
		{
			// -1 means no download was started, so removeOldest and clear skip cancelRequest for
			// this request.
			loadId = -1;
			this.key = key;
			this.source = source;
		}
	}

	/**
	 * decode runs on the worker thread. onLoaded runs on resultHandler's thread and gets null when
	 * decoding failed.
	 */
	public static interface LoadCallback
	{
		public Bitmap decode(Object source);

		public void onLoaded(Bitmap bitmap, Object source);
	}

	public BitmapLoader()
	{
		pending = new ArrayList();
		maxPending = 10;
		// The budget is in kilobytes, one eighth of the maximum heap; for example, a 256 MB heap
		// gives 262144 KB / 8 = 32768 KB.
		int CACHE_SIZE = (int)(Runtime.getRuntime().maxMemory() / 1024L) / 8;
		cache = new LruCache<String, Bitmap>(CACHE_SIZE) {

			public int sizeOf(String key, Bitmap bitmap)
			{
				// Entry size is in KB so it matches the budget unit; a bitmap with 400 row bytes
				// and 100 rows counts as 40000 / 1024 = 39 with integer division.
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}

		};
		loaderThread = new HandlerThread("loadImage");
		loaderThread.start();
		workHandler = new Handler(loaderThread.getLooper()) {

			public void handleMessage(Message msg)
			{
				String key = (String)msg.obj;
				// This is null if removeOldest or clear already dropped the request, or if an
				// earlier message for the same key took it; then nothing is delivered.
				LoadRequest request = takePending(key);
				if(request != null)
				{
					LoadCallback cb = request.callback;
					Bitmap bmp = null;
					if(cb != null)
						bmp = cb.decode(request.source);
					if(bmp != null)
					{
						putBitmap(key, bmp);
						request.bitmap = bmp;
					}
					// The result is posted even when decode returned null, so onLoaded still runs
					// with a null bitmap.
					Message decode_msg = resultHandler.obtainMessage();
					decode_msg.obj = request;
					resultHandler.sendMessage(decode_msg);
				}
			}

		};
		// With no looper argument, this handler binds to the looper of the thread that constructs
		// BitmapLoader, and onLoaded runs there.
		resultHandler = new Handler(){

			public void handleMessage(Message msg){
				LoadRequest request = (LoadRequest)msg.obj;
				if(request != null){
					LoadCallback listener = request.callback;
					if(listener != null){
						listener.onLoaded(request.bitmap, request.source);
					}
				}
			}

		};
	}

	/**
	 * A String is tried as a file path first and as an asset name otherwise, an Integer is a
	 * resource id, and a byte array is decoded whole; any other type yields null.
	 */
	public static Bitmap decodeBitmap(Context context, Object obj)
	{
		Bitmap bmp = null;
		if(obj instanceof String)
		{
			String url = (String)obj;
			if(FileUtils2.fileExists(url))
				bmp = BitmapFactory.decodeFile(url);
			else
				bmp = FileUtils2.decodeAsset(context, url);
		} else
		if(obj instanceof Integer)
		{
			Integer id = (Integer)obj;
			bmp = BitmapFactory.decodeResource(context.getResources(), id.intValue());
		} else
		if(obj instanceof byte[])
		{
			byte bytes[] = (byte[])obj;
			bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		}
		return bmp;
	}

	public static Bitmap decodeScaled(Context context, Object obj, int width, int height, float r)
	{
		Bitmap bmp = decodeBitmap(context, obj);
		bmp = BitmapUtils.createRoundedBitmap(bmp, width, height, r);
		return bmp;
	}

	private synchronized void putBitmap(String key, Bitmap bitmap)
	{
		// Only the first bitmap stored for a key is kept; later decodes for the same key leave the
		// cache unchanged.
		if(getCachedBitmap(key) == null && bitmap != null)
			cache.put(key, bitmap);
	}

	private synchronized void addPending(LoadRequest request)
	{
		pending.add(request);
		// This caps the list at maxPending entries. The oldest request loses its callback, so it
		// is never notified, and its download is canceled.
		if(pending.size() > maxPending)
			removeOldest();
	}

	private synchronized Bitmap getCachedBitmap(String key)
	{
		if(key != null && !"".equals(key))
			return cache.get(key);
		else
			return null;
	}

	private synchronized void removeOldest()
	{
		if(!pending.isEmpty())
		{
			LoadRequest request = (LoadRequest)pending.remove(0);
			if(request != null)
			{
				request.callback = null;
				request.bitmap = null;
				if(request.loadId != -1)
					ResourceCache2.getInstance().cancelRequest(request.loadId);
			}
		}
	}

	/**
	 * Removes and returns the first pending request with an equal key, or null; if a key appears
	 * twice, only the earliest entry is taken.
	 */
	public synchronized LoadRequest takePending(String key)
	{
		LoadRequest obj = null;
		if(pending.size() > 0)
		{
			int size = pending.size();
			for(int i = 0; i < size; i++)
			{
				LoadRequest loadrequest = (LoadRequest)pending.get(i);
				if(!loadrequest.key.equals(key))
					continue;
				pending.remove(i);
				obj = loadrequest;
				break;
			}

		}
		return obj;
	}

	/**
	 * Only completion posts the key to the worker. After a failure, or once clear(true) has nulled
	 * workHandler, the request stays pending until it is evicted or cleared.
	 */
	public void downloadThumb(LoadRequest reqeust, final String key)
	{
		reqeust.loadId = ResourceCache2.getInstance().requestThumb((BaseRes)reqeust.source, new Callback2() {

			public void onFailed(int loadId, BaseResource res){	}	
			public void onComplete(int loadId, BaseResource res){
				if(workHandler != null){
					Message msg = workHandler.obtainMessage();
					msg.obj = key;
					workHandler.sendMessage(msg);
				}
			}
			public void onProgress(int loadId, BaseResource res, int progress){}

		});
	}

	public void setMaxPending(int maxPending)
	{
		this.maxPending = maxPending;
	}

	public void downloadResource(LoadRequest request, final String key)
	{
		request.loadId = ResourceCache2.getInstance().requestRes((BaseRes)request.source, new Callback2() {

			public void onFailed(int loadId, BaseResource res){	}

			public void onComplete(int loadId, BaseResource res){
				if(workHandler != null){
					Message msg = workHandler.obtainMessage();
					msg.obj = key;
					workHandler.sendMessage(msg);
				}
			}
			public void onProgress(int loadId, BaseResource baseresource, int i){}

		});
	}

	/**
	 * Returns whatever the cache held, possibly null, right away; on a miss the bitmap arrives
	 * later through callback.onLoaded.
	 */
	public Bitmap loadThumbnail(LoadRequest request, LoadCallback callback)
	{
		request.callback = callback;
		String key = request.key;
		Bitmap bitmap = getCachedBitmap(key);
		if(bitmap == null || bitmap.isRecycled())
		{
			if(request.source != null)
			{
				addPending(request);
				Object obj = request.source;
				// A BaseRes that has a thumbnail URL but no local thumbnail is downloaded first;
				// every other source is decoded directly.
				if((obj instanceof BaseRes) && ((BaseRes)obj).m_thumb == null && ((BaseRes)obj).url_thumb != null)
				{
					downloadThumb(request, key);
				} else
				{
					Handler handler = workHandler;
					if(handler != null)
					{
						Message uiMsg = handler.obtainMessage();
						uiMsg.obj = key;
						workHandler.sendMessage(uiMsg);
					}
				}
			}
		}
		return bitmap;
	}

	public Bitmap loadResource(LoadRequest request, LoadCallback callback)
	{
		request.callback = callback;
		String key = request.key;
		Bitmap bitmap = getCachedBitmap(key);
		if(bitmap == null || bitmap.isRecycled())
		{
			if(request.source != null)
			{
				addPending(request);
				// Here the source must be a BaseRes, unlike loadThumbnail, which accepts any
				// source type.
				BaseRes res = (BaseRes)request.source;
				// Type 4 resources are fetched through downloadResource before decoding; other
				// types are decoded at once.
				if(res.m_type == 4)
				{
					downloadResource(request, key);
				} else
				{
					Handler handler = workHandler;
					if(handler != null)
					{
						Message uiMsg = handler.obtainMessage();
						uiMsg.obj = key;
						workHandler.sendMessage(uiMsg);
					}
				}
			}
		}
		return bitmap;
	}

	/**
	 * Empties the cache and the pending list, detaching callbacks and canceling downloads so no
	 * earlier request is delivered afterwards.
	 */
	public synchronized void clear(boolean releaseThread)
	{
		if(cache != null)
			cache.evictAll();
		while(pending.size() > 0)
		{
			LoadRequest request = (LoadRequest)pending.remove(0);
			if(request != null)
			{
				request.callback = null;
				request.bitmap = null;
				if(request.loadId != -1)
					ResourceCache2.getInstance().cancelRequest(request.loadId);
			}
		}
		pending.clear();
		if(releaseThread && loaderThread != null)
		{
			loaderThread.quit();
			// Once workHandler is null, later loads and download completions post nothing; with
			// releaseThread false, the worker stays usable.
			workHandler = null;
		}
	}

	private LruCache<String, Bitmap> cache;
	private ArrayList pending;
	private int maxPending;
	private HandlerThread loaderThread;
	private Handler workHandler;
	private Handler resultHandler;
}
