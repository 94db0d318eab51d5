/*
 * Handles finished camera captures for a media picker: video, saved-image and bitmap results each
 * become a file placed in the gallery, then a paths array with mediaType 2 for video or 1 for
 * images goes to the host MediaActivity's onSelectedFinish. A video whose measured length exceeds
 * the limit in params2 goes to VideoSelectSite for trimming instead. Copy and gallery errors are
 * printed and do not stop the hand-off.
 */
package app.navigation;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garmevio.camera3.VideoClipList;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.imagecore.ImageUtils;
import cn.garmevio.media.activity.MediaActivity;
import cn.garmevio.video.encoder2.SegmentFiles;

import app.common.MediaStoreUtils;
import app.patch.PatchInfo;
import app.patch.PhotoItem;
import app.util3.FileUtils2;
import app.videoselect.VideoSelectSite;
import ui.settings.UserInfo2;

import java.io.File;
import java.util.HashMap;

import org.apache.commons.io.FileUtils;

public class CameraResultSite extends BaseSite2
{
	@Override
	public void onVideoFinish(Context context, HashMap<String, Object> result)
	{
		// -1 means no limit; it is used when params2 is absent or its videoDuration entry is not
		// an Integer, so a stored Long also leaves -1.
		int maxDragTime;
		// 裁剪的最大时间
		if(this.params2 != null)
		{
			Object obj = this.params2.get("videoDuration");
			if(obj != null && obj instanceof Integer)
			{
				maxDragTime = (int)obj;
			}
			else
			{
				maxDragTime = -1;
			}
		}
		else
		{
			maxDragTime = -1;
		}
		// segmentFiles may hold either of two recorder outputs; anything else leaves path null and
		// nothing further happens.
		Object obj = result.get("segmentFiles");
		long videoDuration = 0L;
		String path = null;
		if(obj instanceof SegmentFiles)
		{
			SegmentFiles mgr = (SegmentFiles)obj;
			if(mgr.getOutputPath() != null)
			{
				try
				{
					path = mgr.getOutputPath();
					videoDuration = mgr.getByteCount();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		else if(obj instanceof VideoClipList)
		{
			VideoClipList mgr = (VideoClipList)obj;
			if(mgr.getCount() > 0 && mgr.getClips() != null)
			{
				try
				{
					path = mgr.getClip(0).path;
					videoDuration = mgr.getTotalDuration();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		if(path != null)
		{
			// The copy gets a timestamped name in the user save directory, so successive captures
			// get distinct files.
			String newPath = UserInfo2.getSaveDir() + File.separator + "zaldeZo_" + System.currentTimeMillis() + ".mp4";
			try
			{
				FileUtils.copyFile(new File(path), new File(newPath));
				MediaStoreUtils.insertVideo(context, newPath);
			}
			catch(Throwable throwable)
			{
				throwable.printStackTrace();
			}

			// 打开视频裁剪
			if(maxDragTime != -1 && videoDuration > maxDragTime)
			{
				HashMap<String, Object> params = new HashMap<>();
				params.put("video_path", newPath);
				params.put("clip_duration", maxDragTime);
				PageNavigator.openPage(context, VideoSelectSite.class, params, 0);
			}
			else
			{
				HashMap<String, Object> params = new HashMap<>();
				params.put("paths", new String[]{newPath});
				params.put("mediaType", 2);
				// Hosts other than MediaActivity get no callback, so the selection is not
				// delivered.
				if(context instanceof MediaActivity)
				{
					((MediaActivity) context).onSelectedFinish(params);
				}
			}
		}
	}

	@Override
	public void onImageFinish(Context context, HashMap<String, Object> result)
	{
		PhotoItem item = null;
		String path = null;
		if(result.containsKey("img_file"))
		{
			item = (PhotoItem)result.get("img_file");
		}
		if(item != null)
		{
			// The first saved patch's tag holds the image file path; a null or empty patch array
			// ends the method with no output.
			PatchInfo[] patchs = item.getInfoAfterSave(context);
			if(patchs != null && patchs.length > 0)
			{
				path = (String)patchs[0].tag;
			}
		}
		if(path != null)
		{
			try
			{
				// The gallery copy goes to a fresh path whose folders are created first; the
				// picker still receives the original path.
				String newPath = MediaStoreUtils.getNewFilePath(context, 0.0f);
				FileUtils2.makeDirs(newPath);
				FileUtils.copyFile(new File(path), new File(newPath));
				MediaStoreUtils.addImageToGalleryOnUi(context, newPath);
			}
			catch(Throwable throwable)
			{
				throwable.printStackTrace();
			}
			HashMap<String, Object> params = new HashMap<>();
			params.put("paths", new String[]{path});
			params.put("mediaType", 1);
			if(context instanceof MediaActivity)
			{
				((MediaActivity) context).onSelectedFinish(params);
			}
		}
	}

	@Override
	public void onBitmapFinish(Context context, HashMap<String, Object> result)
	{
		Bitmap bmp = null;
		if(result.containsKey("bmp"))
		{
			bmp = (Bitmap)result.get("bmp");
		}
		if(bmp == null)
		{
			return;
		}
		String path = MediaStoreUtils.getNewFilePath(context, 0.0f);
		FileUtils2.makeDirs(path);
		// WriteJpg at quality 100 returning 0 counts as success; any other code skips gallery
		// registration and the callback.
		int rt = ImageUtils.WriteJpg(bmp, 100, path);
		if(path != null && rt == 0)
		{
			try
			{
				MediaStoreUtils.addImageToGalleryOnUi(context, path);
			}
			catch(Throwable throwable)
			{
				throwable.printStackTrace();
			}
			HashMap<String, Object> params = new HashMap<>();
			params.put("paths", new String[]{path});
			params.put("mediaType", 1);
			if(context instanceof MediaActivity)
			{
				((MediaActivity) context).onSelectedFinish(params);
			}
		}
	}
}
