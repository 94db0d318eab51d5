package app.navigation;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garmevio.imagecore.ImageUtils;
import cn.garmevio.push.activity.PushNewActivity;
import cn.garmevio.video.encoder2.SegmentFiles;

import app.common.MediaStoreUtils;
import app.patch.PatchInfo;
import app.patch.PhotoItem;
import app.util3.FileUtils2;

import java.util.HashMap;

/**
 * The camera site of a capture for another app (PushNewActivity started with IMAGE_CAPTURE,
 * STILL_IMAGE_CAMERA or VIDEO_CAPTURE): the photo taken or the video recorded goes back to that
 * app (PushNewActivity.onCaptured) instead of on to the editor or the video preview.
 */
public class CaptureSite extends BaseSite2
{
	@Override
	public void onImageFinish(Context context, HashMap<String, Object> result)
	{
		Object item = result.get("img_file");
		PatchInfo[] saved = item instanceof PhotoItem ? ((PhotoItem)item).getInfoAfterSave(context) : null;
		if(saved != null && saved.length > 0)
		{
			captured(context, (String)saved[0].tag, false);
		}
	}

	@Override
	public void onBitmapFinish(Context context, HashMap<String, Object> result)
	{
		Object bmp = result.get("bmp");
		String path = MediaStoreUtils.getNewFilePath(context, 0.0f);
		FileUtils2.makeDirs(path);
		if(bmp instanceof Bitmap && ImageUtils.WriteJpg((Bitmap)bmp, 100, path) == 0)
		{
			captured(context, path, false);
		}
	}

	@Override
	public void onVideoFinish(Context context, HashMap<String, Object> result)
	{
		Object files = result.get("segmentFiles");
		if(files instanceof SegmentFiles && ((SegmentFiles)files).getOutputPath() != null)
		{
			captured(context, ((SegmentFiles)files).getOutputPath(), true);
		}
	}

	private static void captured(Context context, String path, boolean video)
	{
		if(context instanceof PushNewActivity)
		{
			((PushNewActivity)context).onCaptured(path, video);
		}
	}
}
