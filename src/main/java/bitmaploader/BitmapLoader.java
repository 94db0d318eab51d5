/*
 * Runs a batch of LoadRequests on a fixed-size thread pool, one BitmapLoadTask per request, and
 * forwards each result to a BitmapListener. The constructor and setRequests copy the caller's
 * list. start builds a new pool, queues every request in list or reverse order, and shuts the pool
 * down. Queued tasks still finish, but the pool accepts no more.
 */
package bitmaploader;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程池加载图片
 */
public class BitmapLoader
{
	public static class LoadRequest
	{
		public String path;
		public int width;
		public int height;
		public int rotation;
		public long timestamp;
		public boolean useVideoDecoder = false;
		public boolean preferVideo;
		public int priority;
		public int quality;
		public HashMap<String, Object> extras = new HashMap<>();
	}
	/** cpu核心数或设备可用的处理器数量 */
	public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
	/** 核心线程数 */
	public static final int CORE_POOL_SIZE = Math.max(2, CPU_COUNT - 1);
	/** 线程池最多可容纳线程数 */
	public static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
	private List<LoadRequest> requests = new ArrayList<>();
	private BitmapListener callback;
	private int threadCount;
	private int requestCount;
	private boolean reverse;
	private ExecutorService executor;
	/**
	 * Kept as a field so that each task's weak reference stays reachable as long as this loader
	 * is. onLoaded runs on pool threads, not on the caller's thread.
	 */
	private BitmapLoadTask.LoadCallback loadListener = new BitmapLoadTask.LoadCallback()
	{
		@Override
		public void onBitmapLoaded(LoadRequest request, Bitmap bitmap){
			if(callback != null){
				callback.onLoaded(request, bitmap);
			}
		}
	};

	public BitmapLoader(int threadCount, List<? extends LoadRequest> requests, BitmapListener callback)
	{
		super();
		this.callback = callback;
		this.threadCount = threadCount;
		this.requests.addAll(requests);
		requestCount = this.requests.size();
	}

	private void submit(Context context, LoadRequest request){
		BitmapLoadTask task = new BitmapLoadTask(context, request);
		task.setCallback(loadListener);
		executor.execute(task);
	}

	public void setRequests(List<? extends LoadRequest> requests)
	{
		this.requests.clear();
		this.requests.addAll(requests);
		requestCount = this.requests.size();
	}

	/**
	 * Each call makes a new pool of threadCount threads, so setRequests followed by start runs a
	 * fresh batch. With reverse true, three requests are queued as index 2, 1, 0; with a
	 * one-thread pool they also load in that order.
	 */
	public void start(Context context, boolean reverse)
	{
		this.reverse = reverse;
		executor = Executors.newFixedThreadPool(threadCount);
		if(!reverse){
			for(int i = 0; i < requests.size(); i++){
				submit(context, requests.get(i));
			}
		}
		else{
			for(int i = requests.size() - 1; i >= 0; i--){
				submit(context, requests.get(i));
			}
		}
		executor.shutdown();
	}

	public static interface BitmapListener
	{
		void onLoaded(LoadRequest request, Bitmap bitmap);
	}
}
