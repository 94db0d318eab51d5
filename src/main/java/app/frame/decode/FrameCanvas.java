package app.frame.decode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

import app.sticker2.StickerView;
import cn.garmevio.graphics.ScaledShape;

/**
 * The frame page's canvas: the photo is the primary item and the frame its stamp. A frame comes
 * with its window (where the photo shows, as fractions of the frame) and the photo is fitted into
 * it; savedPrimary keeps the photo's place from before the first frame, which "no frame" restores.
 */
public class FrameCanvas extends StickerView
{
	public ScaledShape savedPrimary;

	public FrameCanvas(Context context, int width, int height)
	{
		super(context, width, height);
	}

	/**
	 * Makes frame the stamp (for source) and fits the photo to cover the frame's window (the whole
	 * frame when bounds is null). With ready false (a recolour of the same frame) the photo stays
	 * where the user moved it.
	 */
	public void setPrimaryWithBounds(Object source, Bitmap frame, RectF bounds, boolean ready)
	{
		addStamp(source, frame);
		if(primaryItem == null || stampItem == null) return;
		if(savedPrimary == null)
		{
			savedPrimary = (ScaledShape)primaryItem.copy();
		}
		if(!ready) return;
		RectF window = bounds != null ? bounds : new RectF(0, 0, 1, 1);
		float frameW = stampItem.width * stampItem.scaleX;
		float frameH = stampItem.height * stampItem.scaleY;
		float left = stampItem.x + stampItem.centerX - frameW / 2.0f + window.left * frameW;
		float top = stampItem.y + stampItem.centerY - frameH / 2.0f + window.top * frameH;
		float winW = window.width() * frameW;
		float winH = window.height() * frameH;
		float scale = Math.max(winW / primaryItem.width, winH / primaryItem.height);
		primaryItem.scaleX = primaryItem.scaleY = primaryItem.defaultScale = scale;
		primaryItem.rotation = 0;
		primaryItem.x = left + winW / 2.0f - primaryItem.centerX;
		primaryItem.y = top + winH / 2.0f - primaryItem.centerY;
	}
}
