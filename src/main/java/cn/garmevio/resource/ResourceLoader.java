/*
 * Queues resource downloads on a DownloadQueue and reports each result to a per-call callback and
 * to registered listeners. Every public load path wraps the caller's callback in a CallbackWrapper
 * or a BatchLoader and enqueues a task, which is recorded in tasks. The handler from
 * createHandler, built with the main looper, drops the task from tasks and then calls
 * onLoadSuccess or onLoadFailed; these fire the wrapper, which passes the result on to the caller
 * and the listeners. SyncWaiter blocks its caller on its own monitor until one of those callbacks
 * sets its flags. tasks and listeners are guarded by the loader's own lock.
 */
package cn.garmevio.resource;

import android.content.Context;
import android.os.Looper;
import android.util.SparseIntArray;

import app.util3.FileUtils2;
import app.util3.HttpClient;

import com.elnenor.admasterlibs.data.AbsAdRes;

import java.io.File;

import java.util.ArrayList;

public abstract class ResourceLoader
{
	protected DownloadQueue downloader;
	protected ArrayList<DownloadQueue.DownloadTask> tasks;
	protected ArrayList<ResListener> listeners;
	/**
	 * Appended to the name part before hashing in hashFileNameWithSuffix. Because it is a mutable
	 * static, changing it changes every hashed name produced afterwards.
	 */
	public static String imageSuffix = ".img";

	//////////////////////////////////////////////////////////////////////////////////////

	public interface Callback2
	{
		void onFailed(int taskId, BaseResource res);
		void onComplete(int taskId, BaseResource res);
		void onProgress(int taskId, BaseResource res, int progress);
	}

	//////////////////////////////////////////////////////////////////////////////////////

	protected class CallbackWrapper implements Callback2
	{
		/**
		 * May be null; each method then only does its own extra work.
		 */
		protected Callback2 callback;

		public CallbackWrapper(Callback2 callback)
		{
			this.callback = callback;
		}

		@Override
		public void onFailed(int taskId, BaseResource res)
		{
			if(callback != null) callback.onFailed(taskId, res);
		}

		@Override
		public void onComplete(int taskId, BaseResource res)
		{
			if(callback != null) callback.onComplete(taskId, res);

			// Listeners are told after the caller's callback, under the loader lock so the
			// listener list cannot change mid-loop. They get the resource's own m_id as the id,
			// and resources that are not BaseRes reach only the callback.
			synchronized (ResourceLoader.this)
			{
				if(res instanceof BaseRes)
				{
					int id = ((BaseRes)res).m_id;
					int resType = ((BaseRes)res).m_resType;

					for(ResListener l : listeners)
					{
						l.onComplete(resType, id, res);
					}
				}
			}
		}

		@Override
		public void onProgress(int taskId, BaseResource res, int progress)
		{
			if(callback != null) callback.onProgress(taskId, res, progress);
		}
	}

	//////////////////////////////////////////////////////////////////////////////////////

	protected class SyncWaiter
	{
		/**
		 * Both flags are reset at the start of every load or loadAll and are read and written only
		 * under this waiter's monitor.
		 */
		protected boolean done = false;
		protected boolean success = false;

		/**
		 * @retrun load success
		 */
		public synchronized boolean load(BaseResource res, boolean forced)
		{
			success = false;
			done = false;

			if(res == null) return false;

			// The callbacks take the same monitor the caller holds; wait() releases it, which lets
			// them set done and wake the caller.
			loadAsync(res, forced, new Callback2()
			{
				@Override
				public void onFailed(int taskId, BaseResource res)
				{
					synchronized (SyncWaiter.this)
					{
						success = false;
						done = true;
						SyncWaiter.this.notifyAll();
					}
				}

				@Override
				public void onComplete(int taskId, BaseResource res)
				{
					synchronized (SyncWaiter.this)
					{
						success = true;
						done = true;
						SyncWaiter.this.notifyAll();
					}
				}

				@Override
				public void onProgress(int taskId, BaseResource res, int progress) { }
			});

			try
			{
				while (!done)
				{
					SyncWaiter.this.wait();
				}
			}
			catch (Throwable t) { }

			return success;
		}

		/**
		 * @retrun load success
		 */
		public synchronized boolean loadAll(final BaseResource[] resources, boolean forced)
		{
			success = false;
			done = false;

			// forced is passed as loadBatch's useCache, which enqueueWith then uses as
			// forceReload.
			BatchResult r = loadBatch(resources, forced, new BatchCallback()
			{
				@Override
				public void onFailed(int taskId, BaseResource res) { }

				@Override
				public void onComplete(int taskId, BaseResource res) { }

				@Override
				public void onProgress(int taskId, BaseResource res, int progress) { }

				@Override
				public void onAllComplete(int id, BaseResource[] resources)
				{
					synchronized (SyncWaiter.this)
					{
						success = true;
						done = true;
						SyncWaiter.this.notifyAll();
					}
				}

				@Override
				public void onAllFailed(int id, BaseResource[] resources)
				{
					synchronized (SyncWaiter.this)
					{
						success = false;
						done = true;
						SyncWaiter.this.notifyAll();
					}
				}

				@Override
				public void onBatchProgress(int taskId, BaseResource[] res, int progress) { }
			});

			// Null means the array was null or empty, so nothing was queued; returning at once
			// avoids waiting for a callback that will never come.
			if(r == null) return false;

			try
			{
				while (!done)
				{
					SyncWaiter.this.wait();
				}
			}
			catch (Throwable t) { }

			return success;
		}
	}

	//////////////////////////////////////////////////////////////////////////////////////

	protected class BatchLoader implements Callback2
	{
		/**
		 * One id for the whole batch, used in onBatchProgress, onAllComplete and onAllFailed and
		 * as the listener id, instead of each item's task id.
		 */
		public int taskId = ResourceDownloader.DownloadRequest.nextId();

		/**
		 * Counts finished items, successes and failures alike.
		 */
		protected int count;
		protected boolean failed;
		protected BaseResource[] resources;
		protected BatchCallback callback;

		public BatchLoader(BaseResource[] resources, BatchCallback callback)
		{
			this.resources = resources;
			this.callback = callback;
			this.count = 0;
			this.failed = false;
		}

		@Override
		public void onFailed(int taskId, BaseResource res)
		{
			if(callback != null) callback.onFailed(taskId, res);

			// A failed item counts as finished; a single failure turns the whole batch into
			// onAllFailed.
			failed = true;
			updateProgress();
		}

		@Override
		public void onComplete(int taskId, BaseResource res)
		{
			if(callback != null) callback.onComplete(taskId, res);

			synchronized (ResourceLoader.this)
			{
				if(res instanceof BaseRes)
				{
					int type = ((BaseRes) res).m_resType;
					for(ResListener l : listeners)
					{
						// Unlike CallbackWrapper, listeners get the batch taskId here, not the
						// resource's m_id.
						l.onComplete(type, this.taskId, res);
					}
				}
			}

			updateProgress();
		}

		@Override
		public void onProgress(int taskId, BaseResource res, int progress)
		{
			if(callback != null) callback.onProgress(taskId, res, progress);
		}

		protected void updateProgress()
		{
			this.count++;
			if(callback != null && resources.length > 0)
			{
				// Percentage of items finished. For example, with 3 resources and count 2 it is
				// 200 / 3 = 66. It is then clamped to 0..100.
				int value = ((count * 100) / resources.length);
				if(value >= 0) { if(value > 100) value = 100; }
				else value = 0;

				callback.onBatchProgress(taskId, resources, value);
			}

			// Runs once the count reaches the array length, so a 3-item batch settles on its third
			// finished item.
			if(this.count >= resources.length)
			{
				if(!failed)
				{
					if(callback != null) callback.onAllComplete(taskId, resources);

					// Used as a set of distinct resource types, so each listener gets one
					// onAllComplete per type. Types 4, 4, 7 give two calls per listener.
					SparseIntArray types = new SparseIntArray();
					for(int i = 0, imax = resources.length; i < imax; ++i)
					{
						if(resources[i] instanceof BaseRes)
						{
							types.put(((BaseRes) resources[i]).m_resType, 0);
						}
					}

					int size = types.size();
					for(int i = 0; i < size; ++i)
					{
						int type = types.keyAt(i);
						synchronized (ResourceLoader.this)
						{
							for (ResListener l : listeners)
							{
								l.onAllComplete(type, taskId, resources);
							}
						}
					}
				}
				else
				{
					// A failed batch reaches only the callback; listeners hear nothing.
					if(callback != null) callback.onAllFailed(taskId, resources);
				}
			}
		}
	}

	//////////////////////////////////////////////////////////////////////////////////////

	public interface BatchCallback extends Callback2
	{
		void onAllComplete(int taskId, BaseResource[] resources);
		void onAllFailed(int taskId, BaseResource[] resources);
		void onBatchProgress(int taskId, BaseResource[] resources, int progress);
	}

	//////////////////////////////////////////////////////////////////////////////////////

	public interface ResListener
	{
		void onComplete(int type, int id, BaseResource res);
		void onAllComplete(int type, int id, BaseResource[] res);
	}

	//////////////////////////////////////////////////////////////////////////////////////

	public ResourceLoader(Context context, String cacheDir)
	{
		// The lists are created before init so that init can use them.
		tasks = new ArrayList<DownloadQueue.DownloadTask>();
		listeners = new ArrayList<ResListener>();

		// A failure to create the directory or in init is only logged. Construction continues, and
		// the queue is still created with 3 threads.
		try
		{
			FileUtils2.makeDirs(cacheDir);
			init(context);
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
		downloader = this.createDownloadQueue(context, cacheDir, 3, this.createHandler());
	}

	protected abstract void init(Context context);

	protected DownloadQueue createDownloadQueue(Context context, String cacheDir, int maxThreads, DownloadQueue.DownloadCallback handler)
	{
		return new DownloadQueue(context, cacheDir, maxThreads, handler);
	}

	protected DownloadQueue.DownloadCallback createHandler()
	{
		return new DownloadQueue.DownloadCallback(Looper.getMainLooper())
		{
			@Override
			public void onResult(DownloadQueue.DownloadTask task, boolean downloaded)
			{
				if(task != null)
				{
					// The task leaves tasks before any callback runs, so isLoaded no longer counts
					// it by the time callers are told.
					removeTask(task.id);

					onLoadSuccess(task, downloaded);
				}
			}

			@Override
			public void onRemoved(DownloadQueue.DownloadTask task)
			{
				if(task != null)
				{
					removeTask(task.id);

					onLoadFailed(task);
				}
			}

			@Override
			public void onProgress(DownloadQueue.DownloadTask task, int progress)
			{
				if(task != null && task.callback != null)
				{
					task.callback.onProgress(task.id, task.resource, progress);
				}
			}
		};
	}

	protected void onLoadFailed(DownloadQueue.DownloadTask task)
	{
		if(task.callback != null) task.callback.onFailed(task.id, task.resource);
	}

	/**
	 * downloaded is false when every file was on disk already.
	 */
	protected void onLoadSuccess(DownloadQueue.DownloadTask task, boolean downloaded)
	{
		// The resource handles its own completion before the caller's callback runs.
		if(task.resource != null) task.resource.OnDownloadComplete(task, downloaded);

		if(task.callback != null)
		{
			task.callback.onComplete(task.id, task.resource);
		}
	}

	/**
	 * Removes only the first task with this id and returns its former index, or -1 when none
	 * matched.
	 */
	protected synchronized int removeTask(int id)
	{
		int ret = -1;
		for(int i = 0, imax = tasks.size(); i < imax; ++i)
		{
			DownloadQueue.DownloadTask task = tasks.get(i);
			if(task != null)
			{
				if(task.id == id)
				{
					ret = i;
					tasks.remove(i);
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * Returns the new task id, or 0 when there is no queue or res is null. isFirst puts the task
	 * at the front of both the queue and tasks. The public load paths always pass false for
	 * isCache and isFirst.
	 */
	protected synchronized int enqueueTask(BaseResource res, boolean forceReload, boolean isCache, boolean isFirst, Callback2 callback)
	{
		int ret = 0;
		if(downloader != null && res != null)
		{
			DownloadQueue.DownloadTask task = new DownloadQueue.DownloadTask();
			task.callback = callback;
			task.resource = res;
			task.forceRefresh = forceReload;
			task.fromCache = isCache;
			ret = task.id;

			downloader.enqueue(task, isFirst);

			if(isFirst) tasks.add(0, task);
			else tasks.add(task);
		}
		return ret;
	}

	protected int enqueueForced(BaseResource res, Callback2 callback)
	{
		return this.enqueueWith(res, true, callback);
	}

	protected int enqueueDefault(BaseResource res, Callback2 callback)
	{
		return this.enqueueWith(res, false, callback);
	}

	protected int enqueueWith(BaseResource res, boolean forceReload, Callback2 callback)
	{
		return enqueueTask(res, forceReload, false, false, callback);
	}

	public void cancel(int finalTaskId)
	{
		if(downloader != null)
		{
			downloader.removeTask(finalTaskId);
		}
	}

	/**
	 * Static path, on the app's queue (ResourceCache2): the task has no callback and is not
	 * tracked in tasks or by isLoaded. False when that queue is not made yet.
	 */
	public static boolean enqueue(BaseResource res, boolean forceReload)
	{
		DownloadQueue.DownloadTask task = new DownloadQueue.DownloadTask();
		task.resource = res;
		task.forceRefresh = forceReload;
		ResourceLoader loader = ResourceCache2.getInstance();
		// Returns false without queueing when the shared loader or its queue is missing.
		if(loader == null || loader.downloader == null) return false;
		loader.downloader.enqueue(task, false);
		return true;
	}

	public int loadForced(BaseResource res, Callback2 callback)
	{
		return enqueueForced(res, new CallbackWrapper(callback));
	}

	public boolean loadSync(BaseResource res, boolean forced)
	{
		return new SyncWaiter().load(res, forced);
	}

	public int loadAsync(BaseResource res, boolean forceReload, Callback2 callback)
	{
		return enqueueWith(res, forceReload, new CallbackWrapper(callback));
	}

	public int loadAsync(BaseResource res, Callback2 callback)
	{
		return enqueueDefault(res, new CallbackWrapper(callback));
	}

	public BatchResult loadBatch(BaseResource[] resources, boolean useCache, BatchCallback callback)
	{
		BatchResult r = null;
		if(resources != null && resources.length > 0)
		{
			BatchLoader loader = new BatchLoader(resources, callback);

			r = new BatchResult();
			r.taskId = loader.taskId;
			r.resIds = new int[resources.length];
			for(int i = 0; i < resources.length; ++i)
			{
				// Every item gets the same BatchLoader as its callback, so all results funnel into
				// one counter. An entry of 0 means that item was not queued.
				r.resIds[i] = enqueueWith(resources[i], useCache, loader);
			}
		}
		return r;
	}

	public boolean loadSyncBatch(BaseResource[] resources, boolean forced)
	{
		return new SyncWaiter().loadAll(resources, forced);
	}

	public static class BatchResult
	{
		public int taskId;
		public int[] resIds;
	}

	/**
	 * 内部包含此资源的task，还没下载等待/正在下载都算
	 */
	public synchronized int isLoaded(int id, Class<? extends BaseRes> clazz)
	{
		// Returns 1 when tasks holds a non-forced task whose resource is clazz or a subclass and
		// whose m_id equals id, otherwise 0. Forced reloads are never reported.
		int ret = 0;
		for(int i = 0, imax = tasks.size(); i < imax; ++i)
		{
			DownloadQueue.DownloadTask task = tasks.get(i);
			if(task != null)
			{
				if(!task.forceRefresh)
				{
					if(task.resource != null)
					{
						if(clazz.isAssignableFrom(task.resource.getClass()))
						{
							if(((BaseRes)task.resource).m_id == id)
							{
								ret = 1;
								break;
							}
						}
					}
				}
			}
		}
		return ret;
	}

	synchronized public void addListener(ResListener listener)
	{
		if(listener != null)
		{
			listeners.add(listener);
		}
	}

	synchronized public void removeListener(ResListener listener)
	{
		if(listener != null)
		{
			// Removes every entry identical to listener. Stepping i and size back after a removal
			// makes the next element, which shifted into slot i, be checked too.
			for(int i = 0, size = listeners.size(); i < size; ++i)
			{
				if(listeners.get(i) == listener)
				{
					listeners.remove(i);
					i--;
					size--;
				}
			}
		}
	}

	/**
	 * An ad may show once all its media are on disk: then mAdm points at them and mShowOk is set.
	 * An ad already shown ready is checked again only when recheck is set.
	 */
	public static void updateShowState(AbsAdRes res, boolean recheck)
	{
		// A null ad, or one already ready when recheck is false, is left unchanged.
		if(res == null || (res.mShowOk && !recheck)) return;
		DownloadQueue.DownloadTask task = new DownloadQueue.DownloadTask();
		// OnBuildPath fills task.paths. The ad is ready only if paths is non-null and every entry
		// is non-null and exists on disk; an empty array counts as ready.
		res.OnBuildPath(task);
		boolean ok = task.paths != null;
		for(int i = 0; ok && i < task.paths.length; i++)
		{
			ok = task.paths[i] != null && new File(task.paths[i]).exists();
		}
		if(ok) res.OnBuildData(task);
		res.mShowOk = ok;
	}

	public static String hashFileName(String url)
	{
		String fileName = null;
		if(url != null)
		{
			int end = url.length();

			// Hashes only the last path segment, so "a/b/c.png" hashes "c.png". A URL ending in
			// '/' gives null.
			int start = url.lastIndexOf('/') + 1;
			if(end > start)
			{
				fileName = HttpClient.hash(url.substring(start, end));
			}
		}
		return fileName;
	}

	public static String hashFileNameWithSuffix(String url)
	{
		String fileName = null;
		if(url != null)
		{
			int start = url.lastIndexOf('/') + 1;
			int suffixStart = url.lastIndexOf('.');
			if(suffixStart <= start) suffixStart = url.length();

			if(suffixStart > start)
			{
				fileName = HttpClient.hash(url.substring(start, suffixStart) + imageSuffix);
			}
		}
		return fileName;
	}
}
