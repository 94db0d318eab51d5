package cn.garmevio.share;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.elnenor.sharelib.Share;
import com.elnenor.sharelib.content.MediaContentType;
import com.elnenor.sharelib.content.MediaObj;
import com.elnenor.sharelib.listener.ShareListener;
import com.elnenor.sharelib.platform.Channel;

import java.io.ByteArrayOutputStream;

import app.common.MediaStoreUtils;
import cn.garmevio.framework.TempFileManager;

/**
 * The screen as a picture (for the share panels' background), and the share-to-unlock post: the
 * material's text and link with its picture, to WeChat Moments.
 */
public class ScreenshotUtil
{
	/** The activity's screen drawn into a bitmap of that size (white when there is no screen). */
	public static Bitmap capture(Context context, int width, int height)
	{
		Bitmap bmp = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawColor(Color.WHITE);
		Activity activity = findActivity(context);
		View root = activity != null && activity.getWindow() != null ? activity.getWindow().getDecorView() : null;
		if(root != null && root.getWidth() > 0 && root.getHeight() > 0)
		{
			canvas.scale(bmp.getWidth() / (float)root.getWidth(), bmp.getHeight() / (float)root.getHeight());
			root.draw(canvas);
		}
		return bmp;
	}

	/**
	 * Posts to WeChat Moments: a link post (text, link, the picture as its thumb) when there is a
	 * link, else the picture itself with the text. The listener gets the result.
	 */
	public static void shareWithImage(Context context, String content, String url, Bitmap bmp, ShareListener listener)
	{
		MediaObj obj = new MediaObj();
		obj.setContent(content).setTitle(content);
		if(!TextUtils.isEmpty(url))
		{
			obj.setContentType(MediaContentType.TEXT_LINK).setLink(url);
			if(bmp != null)
			{
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
				obj.setThumbData(out.toByteArray());
			}
		}
		else
		{
			String path = TempFileManager.getFrameworkPath(context);
			if(bmp != null && MediaStoreUtils.writeBitmapJpg(bmp, path))
			{
				obj.setPath(path);
			}
			obj.setContentType(MediaContentType.IMAGE);
		}
		Share.getInstance().addShareListener(listener).send(context, Channel.WX_MOMENTS, obj);
	}

	private static Activity findActivity(Context context)
	{
		while(context instanceof ContextWrapper && !(context instanceof Activity))
		{
			context = ((ContextWrapper)context).getBaseContext();
		}
		return context instanceof Activity ? (Activity)context : null;
	}
}
