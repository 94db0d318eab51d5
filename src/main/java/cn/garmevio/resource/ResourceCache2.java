/*
 * A resource loader held as a single shared instance, whose root directory and many working
 * directories come from AppConfig. Its public download, load, request, cancel and state methods
 * are aliases that forward to the base loader's loadAsync, loadBatch, cancel and isLoaded.
 * requestThumb wraps a resource so that only its first file is fetched and recorded as its
 * thumbnail. The download queue it creates uses LoaderTask downloaders, which get a
 * UrlResolvingManager as their HTTP client. init2 has to run before getInstance returns anything
 * but null.
 */
package cn.garmevio.resource;

import android.content.Context;
import app.common.UrlResolvingManager;
import app.util3.FileUtils2;
import app.util3.HttpClient;

public class ResourceCache2 extends ResourceLoader {
	public String fileDir;
	public String baseDir;
	public String imageDir;
	public String thumbDir;
	public String fontDir;
	public String bgDir;
	public String stickerDir;
	public String frameDir;
	public String maskDir;
	public String filterDir;
	public String materialDir;
	public String tempDir;
	public String previewDir;
	public String videoDir;
	public String audioDir;
	public String configDir;
	public String textureDir;
	public String brushDir;
	public String shapeDir;
	public String borderDir;
	public String logoDir;
	public String sourceDir;
	public String cropDir;
	public String unzipDir;
	public String zipDir;
	public String backupDir;
	public String dataDir;
	public String sdkDir;
	public String extraCacheDir;
	public String adDir;

	/**
	 * Stays null until init2 runs, and is set only once after that.
	 */
	private static ResourceCache2 instance;

	public ResourceCache2(Context context) {
		// The root directory is read from AppConfig before this object exists, so the config must
		// be obtainable for this context.
		super(context, AppConfig.getInstance(context).rootDir);
	}

	/**
	 * Synchronized so that racing first calls build only one instance. Once the instance exists,
	 * later calls and their contexts are ignored.
	 */
	public static synchronized void init2(Context context) {
		if (instance == null) {
			instance = new ResourceCache2(context);
		}
	}

	/**
	 * Not synchronized, and it returns null if init2 has not run yet.
	 */
	public static ResourceCache2 getInstance() {
		return instance;
	}

	// The names the pages call the loader's methods by.

	public int download(BaseResource res, Callback2 callback) {
		return loadAsync(res, callback);
	}

	/**
	 * This overload, downloadBatch and loadResources all forward the same arguments, including
	 * forced, to loadBatch.
	 */
	public BatchResult download(BaseResource[] resources, boolean forced, BatchCallback callback) {
		return loadBatch(resources, forced, callback);
	}

	public BatchResult downloadBatch(BaseResource[] resources, boolean forced, BatchCallback callback) {
		return loadBatch(resources, forced, callback);
	}

	public BatchResult loadResources(BaseResource[] resources, boolean forced, BatchCallback callback) {
		return loadBatch(resources, forced, callback);
	}

	public int loadResource(BaseResource res, Callback2 callback) {
		return loadAsync(res, callback);
	}

	public int loadRes(BaseResource res, Callback2 callback) {
		return loadAsync(res, callback);
	}

	public int requestRes(BaseResource res, Callback2 callback) {
		return loadAsync(res, callback);
	}

	/** The resource's thumbnail alone (slot 0 of its files), which then is its m_thumb; the resource stays to download. */
	public int requestThumb(BaseResource res, Callback2 callback) {
		// If res is not a BaseRes, this cast throws ClassCastException before any task is queued.
		final BaseRes owner = (BaseRes) res;
		// The anonymous wrapper gets only the owner's path building, so the owner's own
		// OnBuildData and OnDownloadComplete never run for this task.
		return loadAsync(new BaseResource() {
			@Override
			public void OnBuildPath(DownloadQueue.DownloadTask task) {
				owner.OnBuildPath(task);
				// Keeps only slot 0. For example, paths {thumb, pack} become {thumb}. An owner
				// that builds empty arrays makes these lines throw.
				task.paths = new String[]{task.paths[0]};
				task.urls = new String[]{task.urls[0]};
			}

			@Override
			public void OnBuildData(DownloadQueue.DownloadTask task) {
				// A null first path leaves the owner's existing m_thumb as it was.
				if (task.paths[0] != null) owner.m_thumb = task.paths[0];
			}

			@Override
			public void OnDownloadComplete(DownloadQueue.DownloadTask task, boolean download) {
			}
		}, callback);
	}

	public void cancelRequest(int taskId) {
		// cancelRequest and cancelDownload are the same call.
		cancel(taskId);
	}

	public void cancelDownload(int taskId) {
		cancel(taskId);
	}

	/** 1 while a task for the resource waits or runs, else 0. */
	public int getDownloadState(int id, Class<? extends BaseRes> clazz) {
		return isLoaded(id, clazz);
	}

	public int getTaskId(int id, Class<? extends BaseRes> clazz) {
		// Returns exactly what getDownloadState returns, the isLoaded value.
		return isLoaded(id, clazz);
	}

	// Takes the directory paths from the config; all but videoDir and dataDir are created here
	@Override
	protected void init(Context context) {
		AppConfig config = AppConfig.getInstance(context);
		baseDir = config.baseDir;
		imageDir = config.imageDir;
		thumbDir = config.thumbDir;
		fontDir = config.fontDir;
		bgDir = config.bgDir;
		stickerDir = config.stickerDir;
		frameDir = config.frameDir;
		maskDir = config.maskDir;
		filterDir = config.filterDir;
		materialDir = config.materialDir;
		tempDir = config.tempDir;
		previewDir = config.previewDir;
		videoDir = config.videoDir;
		audioDir = config.audioDir;
		configDir = config.configDir;
		textureDir = config.textureDir;
		brushDir = config.brushDir;
		shapeDir = config.shapeDir;
		borderDir = config.borderDir;
		logoDir = config.logoDir;
		sourceDir = config.sourceDir;
		cropDir = config.cropDir;
		unzipDir = config.unzipDir;
		zipDir = config.zipDir;
		backupDir = config.backupDir;
		dataDir = config.dataDir;
		sdkDir = config.sdkDir;
		fileDir = config.fileDir;
		extraCacheDir = config.extraCacheDir;
		// Built from baseDir, not read from the config. For example, baseDir "/r" gives "/r" +
		// separator + "ad", which is "/r/ad" on Android.
		adDir = config.baseDir + java.io.File.separator + "ad";

		// baseDir is made first and adDir, which sits inside it, is made last.
		FileUtils2.makeDirs(baseDir);
		FileUtils2.makeDirs(imageDir);
		FileUtils2.makeDirs(thumbDir);
		FileUtils2.makeDirs(fontDir);
		FileUtils2.makeDirs(bgDir);
		FileUtils2.makeDirs(stickerDir);
		FileUtils2.makeDirs(frameDir);
		FileUtils2.makeDirs(maskDir);
		FileUtils2.makeDirs(filterDir);
		FileUtils2.makeDirs(materialDir);
		FileUtils2.makeDirs(tempDir);
		FileUtils2.makeDirs(previewDir);
		FileUtils2.makeDirs(audioDir);
		FileUtils2.makeDirs(configDir);
		FileUtils2.makeDirs(textureDir);
		FileUtils2.makeDirs(brushDir);
		FileUtils2.makeDirs(shapeDir);
		FileUtils2.makeDirs(borderDir);
		FileUtils2.makeDirs(logoDir);
		FileUtils2.makeDirs(sourceDir);
		FileUtils2.makeDirs(cropDir);
		FileUtils2.makeDirs(unzipDir);
		FileUtils2.makeDirs(zipDir);
		FileUtils2.makeDirs(backupDir);
		FileUtils2.makeDirs(sdkDir);
		FileUtils2.makeDirs(fileDir);
		FileUtils2.makeDirs(extraCacheDir);
		FileUtils2.makeDirs(adDir);
	}

	@Override
	protected DownloadQueue createDownloadQueue(Context context, String tag, int msg, DownloadQueue.DownloadCallback callback) {
		// Returning the subclass here is what makes this queue's downloaders LoaderTask.
		return new LoaderFactory(context, tag, msg, callback);
	}

	/**
	 * Overrides nothing but downloader creation. Everything else is queue behaviour from
	 * DownloadQueue.
	 */
	private static class LoaderFactory extends DownloadQueue {
		public LoaderFactory(Context context, String tag, int msg, DownloadQueue.DownloadCallback callback) {
			super(context, tag, msg, callback);
		}

		@Override
		protected ResourceDownloader createDownloader(Context context, String queueTag, ResourceDownloader.DownloadHandler handler) {
			return new LoaderTask(context, queueTag, handler);
		}
	}

	private static class LoaderTask extends ResourceDownloader {
		public LoaderTask(Context context, String queueTag, ResourceDownloader.DownloadHandler handler) {
			super(context, queueTag, handler);
		}

		@Override
		protected HttpClient createClient(Context context) {
			// Each downloader gets its own UrlResolvingManager as its HTTP client.
			return new UrlResolvingManager(context);
		}
	}
}
