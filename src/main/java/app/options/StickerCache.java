/*
 * Resolves where each sticker's files live on disk, keeps a small in-memory cache of loaded
 * stickers, and loads sticker resources on a handler's looper thread. A what-1 message carrying a
 * LoadRequest makes handleMessage copy asset-based stickers into the save directory, load the
 * resource from that directory into sticker.mStickerRes, and post the same request back to the
 * callback handler as what 1. cacheSticker tracks at most five stickers and releases a sticker's
 * loaded resource when it is evicted, while clearCache releases every tracked one.
 */
package app.options;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.sticker.sound.StickerSoundGroup;

import cn.garmevio.resource.VideoStickerRes;

import com.elnenor.gl.filter.data.sticker.StickerRes;

import loader.StickerFileLoader;
import app.util3.FileUtils2;

import java.io.File;
import java.util.ArrayList;

public class StickerCache
{
	//资源路径
	static String getStickerRelativePath(VideoStickerRes sticker)
	{
		if(sticker != null)
		{
			// Relative asset path used as the copy source, e.g. m_res_name "a.zip" gives
			// "stickers/a.zip" with a '/' separator.
			return "stickers" + File.separator + sticker.m_res_name;
		}
		return null;
	}

	static String getStickerSaveDir(VideoStickerRes sticker)
	{
		if(sticker != null)
		{
			// The directory is created as a side effect, so the loader and the asset copy can
			// write into it; the mkdirs result is not checked.
			String path= sticker.GetSaveParentPath() + File.separator + sticker.m_id;
			File folder= new File(path);
			if(!folder.exists())
			{
				folder.mkdirs();
			}
			return path;
		}
		return null;
	}

	static String getStickerFilePath(VideoStickerRes sticker)
	{
		if(sticker != null)
		{
			String path= getStickerSaveDir(sticker);
			if(path != null)
			{
				// The save directory is non-null whenever sticker is non-null, so this path is
				// sticker-dir/m_res_name.
				return path + File.separator + sticker.m_res_name;
			}
		}
		return null;
	}

	//贴纸缓存
	private static ArrayList<VideoStickerRes> cachedStickers;

	public synchronized static void cacheSticker(VideoStickerRes sticker)
	{
		if(cachedStickers == null)
		{
			cachedStickers= new ArrayList<>();
		}
		// Oldest-first eviction: with five entries, adding a sixth removes index 0 and drops its
		// loaded resource. Duplicates are not checked, so one sticker can take several slots.
		if(cachedStickers.size() >= 5)
		{
			VideoStickerRes removed= cachedStickers.remove(0);
			if(removed != null)
			{
				removed.mStickerRes= null;
			}
		}
		cachedStickers.add(sticker);
	}

	public synchronized static void clearCache()
	{
		if(cachedStickers != null)
		{
			for(VideoStickerRes sticker : cachedStickers)
			{
				if(sticker != null)
				{
					//释放对应缓存
					sticker.mStickerRes= null;
				}
			}
			// After the loop every tracked sticker's resource is null; the empty list is kept for
			// reuse.
			cachedStickers.clear();
		}
	}

	static boolean isAssetPath(String path)
	{
		// Null or empty paths are never treated as assets.
		return !TextUtils.isEmpty(path) && path.startsWith("file:///android_asset");
	}

	public static class StickerLoadHandler extends Handler
	{
		private Context context;
		private Handler callback;
		/**
		 * Volatile because setSuppressCallback and isLoading can be called from threads other than
		 * this handler's looper.
		 */
		private volatile boolean suppressCallback= false;
		private volatile boolean loading= false;

		public StickerLoadHandler(Looper looper, Context context, Handler callback)
		{
			super(looper);
			this.context= context;
			this.callback= callback;
		}

		public void release()
		{
			// Only queued load requests are dropped; a load already running finishes but finds a
			// null callback and posts nothing.
			removeMessages(1);
			context= null;
			callback= null;
		}

		public boolean isLoading()
		{
			return loading;
		}

		public void setSuppressCallback(boolean disable)
		{
			suppressCallback= disable;
		}

		@Override
		public void handleMessage(Message msg)
		{
			if(msg != null)
			{
				switch(msg.what)
				{
					case 1: //加载贴纸资源到内存并回调
						if(msg.obj != null)
						{
							LoadRequest current= (LoadRequest)msg.obj;
							// Detaches the request from the Message before the Message is
							// recycled.
							msg.obj= null;
							VideoStickerRes sticker= current.sticker;
							if(sticker != null)
							{
								loading= true;
								// Computed before the copy so the destination directory already
								// exists.
								String saveDir= getStickerSaveDir(sticker);
								if(isAssetPath(sticker.m_res_path))
								{
									//assets中的资源，先拷贝到磁盘
									FileUtils2.copyAssetFile(context, getStickerRelativePath(sticker), getStickerFilePath(sticker), true);
								}
								//从磁盘载入到内存
								StickerRes res= StickerFileLoader.loadStickerRes(saveDir, sticker.m_res_name, false);
								sticker.mStickerRes= res;
								if(res != null)
								{
									if(res.getSoundRes() != null)
									{
										// The sound resource is treated as a StickerSoundGroup and
										// its selectedIndex is set to the sticker's id.
										Object sound= sticker.mStickerRes.getSoundRes();
										((StickerSoundGroup)sound).selectedIndex= sticker.m_id;
									}
								}
								loading= false;
								// A suppressed callback skips only the load that just finished,
								// because the flag is reset right after.
								if(!suppressCallback)
								{
									Handler callback= this.callback;
									if(callback != null)
									{
										// The callback gets what 1 with the original request
										// object, so it can tell which request completed.
										callback.obtainMessage(1, current).sendToTarget();
									}
								}
								suppressCallback= false;
							}
						}
						break;
				}
			}
		}

		/**
		 * handleMessage reads only sticker; the other fields are for the code that sends and
		 * receives the request.
		 */
		public static class LoadRequest
		{
			public boolean cancelled;
			public boolean success;
			public boolean loaded;
			public int position;
			public VideoStickerRes sticker;
			public boolean updated;
			public boolean reload;
			public boolean enabled;
		}
	}
}
