/*
 * Shows one bitmap scaled to fit and centred in the view, and paints into that same bitmap as the
 * user drags. Touch events go through onPointerDown or onPointerMove to the PathSmoother, whose
 * points are mapped from screen to image coordinates and passed to drawStamp. drawStamp draws a
 * randomly chosen brush bitmap there with random scale and rotation and SCREEN blending, onto the
 * canvas that wraps the shown bitmap. setImage must be called before touches have any effect, and
 * setBitmaps before any stamp appears.
 */
package drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import cn.garmevio.graphics.ScaledShape;

public class StampView extends View
{
	/**
	 * Receives the shown bitmap when a stroke begins and when it ends.
	 */
	public interface StampListener
	{
		void onStampStart(Bitmap bitmap);
		void onStampEnd(Bitmap bitmap);
	}

	public ScaledShape shape;

	protected boolean touchEnabled;
	protected Bitmap[] bitmaps;
	protected int minRotation;
	protected int maxRotation;
	protected float minScale;
	protected float maxScale;
	protected float baseScale;
	protected Canvas canvas;
	protected boolean dirty = false;
	protected PathSmoother pathSmoother;
	protected PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
	/**
	 * SCREEN blending can only lighten the image under each stamp.
	 */
	protected PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SCREEN);
	protected Matrix matrix = new Matrix();
	protected Paint paint = new Paint();
	protected int viewWidth;
	protected int viewHeight;
	protected StampListener listener;

	public StampView(Context context, int viewWidth, int viewHeight, StampListener listener)
	{
		super(context);

		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		this.listener = listener;

		this.pathSmoother = new PathSmoother();
		// Smoothed stamp positions are about 10 screen pixels apart; scale 1 and rotation 0 mean
		// stamps are not varied until the ranges are changed.
		this.setSmoothing(10);
		this.setScaleRange(1, 1);
		this.setRotationRange(0, 0);
		this.setTouchEnabled(true);
	}

	/**
	 * Clearing shape makes touches ignored and onDraw draw nothing until setImage is called again.
	 */
	public void recycleBitmaps()
	{
		if (bitmaps != null) {
			for (int i = 0; i < bitmaps.length; i++) {
				Bitmap bitmap = bitmaps[i];
				if (bitmap != null)
					bitmap.recycle();
			}
			bitmaps = null;
		}

		shape = null;
	}

	/**
	 * x and y are in image coordinates. The stamp is scaled and rotated about its own centre, then
	 * moved so that the centre lands on (x, y): a 40x40 stamp at (100, 50) is translated by (80,
	 * 30).
	 */
	protected void drawStamp(float x, float y)
	{
		Bitmap bitmap = randomBitmap();
		if (bitmap == null || bitmap.isRecycled())
			return;

		float x0 = bitmap.getWidth() / 2f;
		float y0 = bitmap.getHeight() / 2f;

		paint.reset();
		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);
		paint.setXfermode(xfermode);
		matrix.reset();
		float scale = randomScale() * baseScale;
		matrix.postScale(scale, scale, x0, y0);
		matrix.postRotate(randomRotation(), x0, y0);
		matrix.postTranslate(x - x0, y - y0);
		canvas.drawBitmap(bitmap, matrix, paint);
	}

	protected Bitmap randomBitmap()
	{
		Bitmap ret = null;
		if (bitmaps != null && bitmaps.length > 0) {
			// Math.random() is below 1, so the index stays within 0 to length-1.
			int i = (int)(Math.random() * bitmaps.length);
			ret = bitmaps[i];
		}
		return ret;
	}

	protected int randomRotation()
	{
		// Picks a value from [min, max) and truncates it toward zero; when min equals max it
		// returns min.
		return (int)(Math.random() * (maxRotation - minRotation) + minRotation);
	}

	protected float randomScale()
	{
		return (float)(Math.random() * (maxScale - minScale) + minScale);
	}

	protected float screenToImageX(float screenX)
	{
		// Inverts the onDraw mapping, where screen = (image - centerX) * scaleX + centerX + x.
		// With a 540-wide image in a 1080-wide view (x 270, scale 2), screen 540 maps back to
		// image 270.
		return (screenX - shape.x - shape.centerX) / shape.scaleX + shape.centerX;
	}

	protected float screenToImageY(float screenY)
	{
		return (screenY - shape.y - shape.centerY) / shape.scaleY + shape.centerY;
	}

	public void setSmoothing(float value)
	{
		pathSmoother.setMinDistance(value);
	}

	public void setImage(Bitmap bitmap)
	{
		this.shape = new ScaledShape();
		this.shape.bitmap = bitmap;
		this.shape.width = bitmap.getWidth();
		this.shape.height = this.shape.bitmap.getHeight();
		this.shape.centerX = this.shape.width / 2f;
		this.shape.centerY = this.shape.height / 2f;
		// Centres the image unscaled, then scales it about its centre by the smaller ratio so all
		// of it fits. A 540x540 image in a 1080x1920 view gets scale 2 (not 3.56) with x 270 and y
		// 690, putting its centre at screen (540, 960).
		this.shape.x = (viewWidth - this.shape.width) / 2f;
		this.shape.y = (viewHeight - this.shape.height) / 2f;
		float scaleX = viewWidth / (float)this.shape.width;
		float scaleY = viewHeight / (float)this.shape.height;
		float scale = scaleX < scaleY ? scaleX : scaleY;
		this.shape.scaleX = scale;
		this.shape.scaleY = scale;

		// Wraps the bitmap in a drawing canvas so strokes paint into it.
		setShapeBitmap(shape.bitmap);
	}

	public void setBitmaps(Bitmap[] bitmaps, float baseScale)
	{
		this.bitmaps = bitmaps;
		this.baseScale = baseScale;
	}

	public void setRotationRange(int minDegrees, int maxDegrees)
	{
		minRotation = minDegrees;
		maxRotation = maxDegrees;
	}

	public void setScaleRange(float minScale, float maxScale)
	{
		this.minScale = minScale;
		this.maxScale = maxScale;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (this.shape != null && this.shape.bitmap != null && !this.shape.bitmap.isRecycled()) {
			canvas.save();
			canvas.setDrawFilter(drawFilter);

			matrix.reset();
			matrix.postScale(shape.scaleX, shape.scaleY, shape.centerX, shape.centerY);
			matrix.postTranslate(shape.x, shape.y);

			paint.reset();
			paint.setFilterBitmap(true);
			paint.setAntiAlias(true);
			canvas.drawBitmap(shape.bitmap, matrix, paint);

			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Returns true even when ignoring the event, so the view still consumes the gesture.
		if (!touchEnabled || shape == null)
			return true;

		// The mask strips the pointer index bits, so secondary-pointer actions match their base
		// constants.
		int action = event.getAction() & MotionEvent.ACTION_MASK;

		switch (action) {
			case MotionEvent.ACTION_DOWN:
				if (listener != null && shape != null)
					listener.onStampStart(shape.bitmap);
				onPointerDown(event.getX(0), event.getY(0));
				break;

			case MotionEvent.ACTION_MOVE:
				onPointerMove(event.getX(0), event.getY(0));
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: // end of parent view track
			case MotionEvent.ACTION_OUTSIDE:
				onPointerUp(event.getX(0), event.getY(0));
				if (listener != null && shape != null)
					listener.onStampEnd(shape.bitmap);
				break;

			// When the first finger lifts, the stroke restarts from the second finger, at index 1
			// in this event, which later events report as index 0.
			case MotionEvent.ACTION_POINTER_UP:
				int upPointIndex = event.getActionIndex();
				if (upPointIndex == 0) {
					// first finger is up, the second is now active
					onPointerUp(event.getX(upPointIndex), event.getY(upPointIndex));
					int index = 1;
					onPointerDown(event.getX(index), event.getY(index));
				}
				break;

			case MotionEvent.ACTION_SCROLL:
			case MotionEvent.ACTION_HOVER_ENTER:
			case MotionEvent.ACTION_HOVER_EXIT:
			case MotionEvent.ACTION_HOVER_MOVE:
			case MotionEvent.ACTION_POINTER_DOWN:
				break;
		} // switch

		return true;
	}

	public void setTouchEnabled(boolean enabled)
	{
		touchEnabled = enabled;
	}

	public void setShapeBitmap(Bitmap bitmap)
	{
		if (shape != null) {
			shape.bitmap = bitmap;
			// Canvas requires a mutable bitmap, so setImage and this method must be given one.
			canvas = new Canvas(shape.bitmap);
		}
	}

	protected void onPointerDown(float x, float y)
	{
		// Resetting the smoother keeps a new stroke from joining the last one; its first point is
		// the touch itself, so a single tap leaves one stamp.
		pathSmoother.reset();
		dirty = false;
		ArrayList<PointF> points = pathSmoother.smooth(x, y);
		if (points != null && points.size() > 0) {
			for (PointF point : points) {
				drawStamp(screenToImageX(point.x), screenToImageY(point.y));
			}
		}
		invalidate();
	}

	protected void onPointerMove(float x, float y)
	{
		ArrayList<PointF> points = pathSmoother.smooth(x, y);
		if (points != null && points.size() > 0) {
			for (PointF point : points) {
				drawStamp(screenToImageX(point.x), screenToImageY(point.y));
			}
		}
		invalidate();
	}

	/**
	 * Nothing is stamped on lift; the stroke ends at the last midpoint the smoother returned.
	 */
	protected void onPointerUp(float x, float y)
	{
		invalidate();
	}
}
