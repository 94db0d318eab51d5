/*
 * Decodes frame images on the looper passed in and posts each finished task back to a reply
 * handler. A DecodeTask arrives under message code 64. handleMessage sets a decode size limit,
 * renders a bitmap according to the source type, and sends the same task object back with code 64.
 * For FrameExRes sources, pickFrameImages chooses the aspect-ratio variant nearest the task's
 * ratio, and renderFrame tints that image and then draws the matching second image over it.
 */
package app.frame.decode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.evtaren.util.BitmapTintUtils;
import app.evtaren.util.ListUtils;
import app.util3.BitmapUtils;
import app.util3.ScreenUtils;

import cn.garmevio.imagecore.Utils;
import cn.garmevio.resource.FrameExRes;
import cn.garmevio.resource.FrameRes;

import com.elnenor.zaldeZo.R;

import java.util.ArrayList;

public class FrameDecodeHandler extends Handler {

	protected Context context;
	/**
	 * Reply handler; it receives every code-64 task, whether or not decoding succeeded.
	 */
	protected Handler mHandler;

	public FrameDecodeHandler(Looper looper, Context context, Handler handler)
	{
		super(looper);
		this.context = context;
		mHandler = handler;
	}

	/**
	 * Returns {tinted bitmap, bounds RectF}, or null when no ratio variant is picked or the main
	 * image fails to decode. The ratio is w/h; for example, 1080x1440 gives 0.75, which is the 3:4
	 * value.
	 */
	@Nullable
	public static Object[] renderFrame(Context context, FrameExRes source, int color, int w, int h, int maxW, int maxH)
	{
		Object[] result = null;
		// The cast makes this a float division; an h of zero gives an infinite or NaN ratio.
		final float ratio = (float)w / h;
		Object[] pair = pickFrameImages(source, ratio);
		if(pair != null)
		{
			Bitmap bitmap = Utils.DecodeImage(context, pair[0], 0, -1, maxW, maxH);
			if(bitmap == null) return null;
			Canvas canvas = new Canvas(bitmap);
			// SRC_IN keeps the decoded image's alpha and replaces its colours with the given
			// colour, so the frame shape comes out in one solid tint.
			canvas.drawColor(color, PorterDuff.Mode.SRC_IN);
			if(pair[1] != null)
			{
				// The second image is drawn unscaled at the origin over the tint and recycled
				// straight afterwards, because only its pixels on the canvas are needed.
				Bitmap mask = Utils.DecodeImage(context, pair[1], 0, -1, maxW, maxH);
				if(mask != null) {
					canvas.drawBitmap(mask, 0, 0, null);
					mask.recycle();
				}
			}

			// pair[2] is the RectF from pickFrameImages, passed through unchanged.
			result = new Object[]{bitmap, pair[2]};
		}
		return result;
	}
	
	/**
	 * Builds four parallel lists of the variants present, in 4:3, 1:1, 3:4 order. Each branch adds
	 * to all four lists, so the indices stay aligned. Returns {image, companion f-image, bounds}
	 * at the index that findClosestIndex returns, or null when that index is negative. Bounds turn
	 * x, y, w, h into left, top, right, bottom; for example, x=10, y=20, w=100, h=50 gives (10,
	 * 20, 110, 70).
	 */
	public static Object[] pickFrameImages(FrameExRes source, float ratio)
	{
		ArrayList<Object> images = new ArrayList<>();
		ArrayList<Object> thumbs = new ArrayList<>();
		ArrayList<RectF> boundsList = new ArrayList<>();
		ArrayList<Float> ratioList = new ArrayList<>();

		if(!ListUtils.isNullOrEmpty(source.m4_3))
		{
			images.add(source.m4_3);
			thumbs.add(source.f4_3);
			boundsList.add(new RectF(source.m4_3_x, source.m4_3_y, source.m4_3_x + source.m4_3_w, source.m4_3_y + source.m4_3_h));
			ratioList.add(4 / 3f);
		}

		if(!ListUtils.isNullOrEmpty(source.m1_1))
		{
			images.add(source.m1_1);
			thumbs.add(source.f1_1);
			boundsList.add(new RectF(source.m1_1_x, source.m1_1_y, source.m1_1_x + source.m1_1_w, source.m1_1_y + source.m1_1_h));
			ratioList.add(1f);
		}

		if(!ListUtils.isNullOrEmpty(source.m3_4))
		{
			images.add(source.m3_4);
			thumbs.add(source.f3_4);
			boundsList.add(new RectF(source.m3_4_x, source.m3_4_y, source.m3_4_x + source.m3_4_w, source.m3_4_y + source.m3_4_h));
			ratioList.add(3 / 4f);
		}

		int index = BitmapUtils.findClosestIndex(ratio, ratioList);
		if(index >= 0) return new Object[]{images.get(index), thumbs.get(index), boundsList.get(index)};
		else return null;
	}

	public static class DecodeTask {
		public Bitmap bitmap;
		public boolean ready;
		public int width;
		public int height;
		public RectF bounds;
		public Object source;
		public Integer maskColor;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		// Only code 64 is handled; other codes are ignored.
		if(msg.what == 64)
		{
			DecodeTask task = (DecodeTask)msg.obj;
			// Clears the incoming message's reference to the task, which travels back in a new
			// message instead.
			msg.obj = null;
			int maxSize;
			if(task.width > task.height) maxSize = task.width;
			else maxSize = task.height;
			// The limit is the larger task side, but never below four thirds of the screen width.
			// For example, a screen width of 1080 gives a floor of 1440, so a 1000x800 task
			// decodes up to 1440.
			maxSize = (maxSize >= ScreenUtils.screenWidth * 4 / 3)? maxSize : ScreenUtils.screenWidth * 4 / 3;
			if(task.source instanceof FrameExRes)
			{
				int color;
				// An explicit task colour overrides the frame's own mask colour.
				if(task.maskColor != null) color = task.maskColor;
				else color = ((FrameExRes)task.source).mMaskColor;
				Object[] result = renderFrame(context, (FrameExRes)task.source, color, task.width, task.height, maxSize, maxSize);
				if(result != null)
				{
					task.bitmap = (Bitmap)result[0];
					task.bounds = (RectF)result[1];
				}
				else {
					// On failure the bitmap and bounds stay unset and a short toast is shown
					// through the application context; the task is still sent back below.
					if(context != null) {
						Context c = context.getApplicationContext();
						Toast.makeText(c, R.string.res_not_exist, Toast.LENGTH_SHORT).show();
					}

				}
			}
			else if (task.source instanceof FrameRes) {
				// Plain frames skip ratio picking and tinting, and bounds are left unset.
				task.bitmap = BitmapTintUtils.decodeFrameBitmap(context, task.source, task.width, task.height, maxSize, maxSize);
			}
			// A new message from the reply handler carries the task back under the same code 64.
			Message msgTmp = mHandler.obtainMessage();
			msgTmp.obj = task;
			msgTmp.what = 64;
			mHandler.sendMessage(msgTmp);
		}
	}
}
