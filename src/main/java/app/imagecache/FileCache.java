/*
 * Keeps downloaded files in one directory, naming each by a cleaned tail of its URL plus the URL's
 * hash, and bounds the total size by deleting the oldest files. submitLoad runs each request as a
 * FetchTask on a lazily created pool: cached files go to a single-thread pool and downloads to a
 * pool of threadCount threads. FetchTask checks activeTasks so a second request for a URL already
 * in flight waits for the first. After a successful download, trim updates the in-memory entry
 * list and evicts. fetchFile and fetchWithListener check the cache and download synchronously on
 * the calling thread without trimming.
 */
package app.imagecache;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <pre>
 * 文件缓存器：下载网络文件缓存到本地，缓存控制，异步主线程回调加载等
 * FileCache cache=new FileCache();
 * </pre>
 * 
 */
public class FileCache {

	private static String defaultDir = null;
	private static int defaultMaxSize = 10444800;// 约10M
	private static int defaultThreads = 3;

	private String path;
	/**
	 * Bytes allowed before trim evicts; size is the running total over the entries list.
	 */
	private long maxSize;// 缓存大小
	private long size;// 总大小
	private int threadCount = 3;// 并行加载线程数（共用）

	private boolean initialized = false;
	private ExecutorService executor = null;// 异步加载线程池
	private ExecutorService singleExecutor = null;// 已缓存文件的单线程加载池
	private ArrayList<CacheEntry> entries = new ArrayList<CacheEntry>();// 缓存文件
	private ArrayList<Downloader> activeTasks = new ArrayList<Downloader>();// 正在执行的下载任务，同时作为锁对象

	/**
	 * 缓存文件
	 */
	private class CacheEntry {
		public String path;// 文件地址
		public long lastModified;// 最后更新时间
		public long size;// 文件大小
	}

	/**
	 * 初始化缓存文件，按照时间从旧到新（数组靠前都是旧的缓存文件）
	 */
	private void loadEntries() {
		// Builds the list once per instance; the first scan happens inside trim, so the
		// just-written file is picked up from the directory listing.
		if (initialized)
			return;

		initialized = true;
		size = 0;
		File d = new File(path);
		File[] files = d.listFiles();
		if (files != null && files.length > 0) {
			// add
			ArrayList<CacheEntry> entries = new ArrayList<CacheEntry>();
			for (int i = 0; i < files.length; i++) {
				CacheEntry e = new CacheEntry();
				e.path = files[i].getAbsolutePath();
				e.lastModified = files[i].lastModified();
				e.size = files[i].length();

				entries.add(e);
				size += e.size;
			}

			// sort
			CacheEntry[] array = entries.toArray(new CacheEntry[entries.size()]);
			// Ascending lastModified puts the oldest file at index 0, which trim removes first.
			Arrays.sort(array, new Comparator<CacheEntry>() {
				@Override
				public int compare(CacheEntry a, CacheEntry b) {
					return a.lastModified == b.lastModified ? 0 : (a.lastModified > b.lastModified ? 1 : -1);
				}
			});

			// load
			synchronized (this.entries) {
				for (int i = 0; i < array.length; i++) {
					this.entries.add(array[i]);
				}
			}
		}
	}

	/**
	 * 控制缓存大小，超出时从最旧的缓存文件开始删除（至少保留一个），首次调用时初始化缓存文件列表
	 * 
	 * @param excludePath 新缓存文件的绝对地址，文件存在时才进行处理
	 */
	private void trim(String excludePath) {
		File f = new File(excludePath);
		if (f.exists()) {
			// Once the list exists, the file is moved to the end as newest, and any earlier entry
			// for the same path is dropped so its size isn't counted twice.
			if (initialized) {
				synchronized (entries) {
					for (int i = entries.size() - 1; i >= 0; i--) {
						if (f.getAbsolutePath().equals(entries.get(i).path)) {
							size -= entries.remove(i).size;
						}
					}
					CacheEntry added = new CacheEntry();
					added.path = f.getAbsolutePath();
					added.lastModified = f.lastModified();
					added.size = f.length();
					entries.add(added);
					size += added.size;
				}
			}
			loadEntries();

			// Evicts from index 0 until the total fits, but stops while one entry remains, so a
			// single file larger than maxSize stays. With maxSize 100 and entries of 40, 50 and
			// 30, only the 40 is removed.
			while (size > maxSize) {
				CacheEntry e;
				synchronized (entries) {
					if (entries.size() <= 1)
						return;

					e = entries.remove(0);

					size -= e.size;
				}

				if (e.path != null) {// 删除最旧
					new File(e.path).delete();
				}
			}
		}
	}

	/**
	 * 设置默认缓存路径
	 * 
	 * @param path
	 */
	public static void setDefaultDir(String path) {
		defaultDir = path;
	}

	/**
	 * 设置默认缓存容量
	 * 
	 * @param size
	 */
	public static void setDefaultMaxSize(int size) {
		defaultMaxSize = size;
	}

	/**
	 * 设置默认加载线程数
	 * 
	 * @param count 线程数
	 */
	public static void setDefaultThreads(int count) {
		defaultThreads = count;
	}

	public FileCache() {
		path = defaultDir;
		maxSize = defaultMaxSize;
		threadCount = defaultThreads;

		// The no-argument constructor needs setDefaultDir to have been called first.
		if (path == null)
			throw new IllegalArgumentException("the default cache path can't be null");
	}

	/**
	 * 参数化制定缓存地址，缓存文件大小（近似约束），异步加载线程数
	 * 
	 * @param savePath 缓存地址
	 * @param maxCacheSize 缓存大小
	 * @param threads 异步加载额线程数
	 */
	public FileCache(String savePath, long maxCacheSize, int threads) {
		path = savePath;
		maxSize = maxCacheSize;
		threadCount = threads;
	}

	/**
	 * 加载指示地址下的文件，（实现文件缓存，防止重复下载），返回缓存地址
	 * 
	 * @param url 地址
	 * @return 缓存地址
	 */
	public String fetchFile(String url) {
		if (url == null)
			return null;

		String path = getFilePath(url);
		boolean cached = isCached(url);
		if (cached)
			return path;

		Downloader task = new Downloader(url, path, false);
		if (task.download())
			return path;
		else
			return null;
	}

	/**
	 * 主线程异步加载文件（带缓存），监听接口回调
	 * 
	 * @param url 地址
	 * @param listener 主线程接口
	 */
	public void loadAsync(String url, Downloader.DownloadListener2 listener) {
		loadAsyncWithFlag(url, listener, true);
	}

	/**
	 * 主线程异步加载文件，监听接口回调（始终按缓存方式加载）
	 * 
	 * @param url 地址
	 * @param listener 主线程接口
	 * @param cache 是否缓存（当前未使用）
	 */
	public void loadAsyncWithFlag(String url, Downloader.DownloadListener2 listener, boolean cache) {
		submitLoad(url, listener, true, false);
	}
	
	/**
	 * 异步加载文件指定缓存策略
	 * @param url 地址
	 * @param listener 回调接口（主线程）
	 * @param cache 是否实现cache缓存
	 * @param compress 是否使用compress
	 */
	public void submitLoad(String url, Downloader.DownloadListener2 listener, boolean cache, boolean compress) {
		if (url == null) {
			// A null url is reported at once on the calling thread.
			listener.onComplete(url, null);
			return;
		}

		// Pools are created on the first submit; cached files queue on the one-thread pool, apart
		// from downloads in the larger pool.
		if (executor == null)
			executor = Executors.newFixedThreadPool(threadCount);
		if (singleExecutor == null)
			singleExecutor = Executors.newFixedThreadPool(1);

		// attr
		String path = buildFilePath(url, compress);
		Downloader task = new Downloader(url, path, compress);
		task.setListener(listener);

		boolean cached = isFileCached(url, compress);

		if (cached && cache) {
			singleExecutor.submit(new FetchTask(task, listener, cache));
		} else {
			executor.submit(new FetchTask(task, listener, cache));
		}
	}

	/**
	 * 加载网络文件，返回缓存路径，并支持下载进度回调
	 * 
	 * @param url 地址
	 * @param listener 下载进度回调
	 * @return 缓存路径
	 */
	public String fetchWithListener(String url, Downloader.DownloadListener2 listener) {
		String path = getFilePath(url);
		boolean cached = isCached(url);
		if (cached)
			return path;

		Downloader task = new Downloader(url, path, false);
		task.setListener(listener);
		if (task.download())
			return path;
		else
			return null;
	}

	/**
	 * 返回地址对应的文件作为缓存地址
	 * 
	 * @param url 地址
	 * @return 文件路径
	 */
	protected String getFilePath(String url) {
		return buildFilePath(url, false);
	}

	protected String buildFilePath(String url, boolean compress) {
		if (url == null)
			return null;

		String root = path;
		File d = new File(root);
		if (!d.exists())
			d.mkdirs();

		int pos = url.lastIndexOf('/');
		String name = (pos == -1) ? url : url.substring(pos);
		name = name.replace("?", "");
		name = name.replace("&", "");
		name = name.replace("=", "");
		name = name.replace(".", "");
		name = name.replace(":", "");
		name += url.hashCode();

		name += (compress ? ".cmp4" : ".img");

		return root + name;
	}

	/**
	 * 是否已经存在缓存文件
	 * 
	 * @param url 地址
	 * @return
	 */
	public boolean isCached(String url) {
		return isFileCached(url, false);
	}
	
	/**
	 * 是否已经存在缓存文件
	 * @param url 地址
	 * @param compress 是否压缩
	 * @return
	 */
	public boolean isFileCached(String url, boolean compress) {
		String path = buildFilePath(url, compress);
		File f = new File(path);
		return f.exists();
	}

	/**
	 * 异步加载线程
	 */
	private class FetchTask implements Runnable {
		private Downloader.DownloadListener2 listener;
		private Downloader task;// 下载执行器
		private boolean allowCache;// 是否缓存（不影响下载过程的缓存行为）

		public FetchTask(Downloader task, Downloader.DownloadListener2 listener, boolean cache) {
			this.task = task;
			this.listener = listener;
			this.allowCache = cache;// 是否直接使用已有缓存
		}

		@Override
		public void run() {
			// Each task is registered in activeTasks under its lock after searching for an earlier
			// task with the same URL; a match means this task will not download.
			boolean reused = false;
			Downloader reuseTask = null;

			synchronized (activeTasks) {
				for (int i = 0; i < activeTasks.size(); i++) {
					reuseTask = activeTasks.get(i);
					if (reuseTask.getUrl().equals(task.getUrl())) {
						reused = true;
						break;
					}
				}

				activeTasks.add(task);

			}

			if (!reused) {
				// Holding this task's monitor through the cache check or download is what lets a
				// duplicate request block on it below. A cache hit calls the listener directly.
				synchronized (task) {
					if (allowCache && isFileCached(task.getUrl(), task.isCompressed())) {
						// 已经缓存，直接回调
						task.setCompleted(true);
						if (listener != null) {
							listener.onComplete(task.getUrl(), task.getFilePath());
						}
					} else {
						// Here the listener hears from download() itself, since submitLoad set it
						// on the Downloader; trim runs only after success.
						if (task != null && task.download()) {// 下载是否完成
							// trim
							trim(task.getFilePath());
						}
					}
				}
			} else {
				synchronized (task) {
					// Blocks until the earlier task releases its monitor, then copies its outcome
					// and reports the shared path or null.
					synchronized (reuseTask) {// 等待相同URL的任务结束
						task.setCompleted(reuseTask.isCompleted());// 采用该任务完成后的状态
					}
				}

				if (listener != null) {
					listener.onComplete(task.getUrl(), task.isCompleted() ? task.getFilePath() : null);
				}
			}

			// Removed at the end whichever branch ran, so later requests for the URL start fresh.
			synchronized (activeTasks) {
				activeTasks.remove(task);
			}
		}

	}
}
