/*
 * Implements a brush view over a zoomable image: a circle marks the brush position, and a square
 * magnifier bitmap shows the image around that point. Touch callbacks clamp the finger position
 * into the displayed image rect, store it in touchPoint and lastX/lastY, and invalidate. While
 * dragging is set, onDraw draws the circle and calls renderMask, which repaints the reused mask
 * bitmap and hands it, with its corner offset, to the listener. Ending a gesture passes a null
 * mask, and setBrushScale shows a centred size preview for 500 ms.
 */
package cn.garmevio.view.beauty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;

import app.view.transform.TransformableImageView;
import app.util3.ScreenUtils;

public class MaskBrushView extends BaseTouchView
{
	protected MaskBrushView.OnBrushListener listener;
	protected int margin;
	protected float radius;
	protected float baseRadius;
	protected long hideTime;

	public int color = 0xFFFFFFFF;
	public int strokeWidth = 2;
	/**
	 * Set on every touch down; while set, onTouchMove ignores movement and onTouchEnd only clears
	 * it and returns.
	 */
	protected boolean suppressed = false;
	/**
	 * Forces anti-aliasing and bitmap filtering on the mask canvas, whatever the paint's own flags
	 * are.
	 */
	PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private MaskBrushView.TouchPointHolder touchPoint;
	/**
	 * Created once as a 2*halfSize square and reused; the listener receives this same instance
	 * each time, so its pixels change on the next render.
	 */
	private Bitmap maskBitmap;
	private int halfSize;
	private int inset;
	private int roundRadius;
	private float lastX;
	private float lastY;
	private int offsetX = 0;
	private int offsetY = 0;
	private boolean dragging = false;

	public MaskBrushView(Context context, MaskBrushView.OnBrushListener listener)
	{
		super(context);
		this.listener = listener;
	}

	@Override
	protected void initDefaults()
	{
		super.initDefaults();
		this.maxZoom = 15f;

		// The magnifier side is twice this value; on a 1080-pixel-wide screen, (int)(156.6) gives
		// 156, so the mask is 312 pixels square.
		this.halfSize = (int) (ScreenUtils.screenWidth * 0.145f);
		this.inset = ScreenUtils.scale(10);
		this.roundRadius = ScreenUtils.scale(5);

		// Adding 0.5 before the int cast rounds to nearest; 1080 * 0.013 = 14.04 gives 14.
		this.baseRadius = (int) (ScreenUtils.screenWidth * 0.013f + 0.5f);
		touchPoint = new MaskBrushView.TouchPointHolder();
		this.radius = this.baseRadius;
		this.margin = ScreenUtils.scale(20);

	}

	/**
	 * Builds the magnifier in three layers: a white rounded square, the image clipped to it, then
	 * the brush circle at the centre.
	 */
	private void renderMask() {
		int w = this.halfSize * 2;
		if (this.maskBitmap == null) {
			this.maskBitmap = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
		}
		Canvas canvas = new Canvas(this.maskBitmap);
		canvas.setDrawFilter(this.drawFilter);

		// 抹除现有效果
		canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);

		// 绘制白色圆角
		paint.reset();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFFFFFFFF);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		// The inset leaves a transparent border around the rounded square.
		RectF bgRect = new RectF(this.inset, this.inset, w - this.inset, w - this.inset);
		canvas.drawRoundRect(bgRect, this.roundRadius * 2, this.roundRadius * 2, paint);

		// 绘制原图
		canvas.save();
		canvas.translate(canvasOffsetX, canvasOffsetY);
		canvas.concat(baseState.matrix);
		paint.reset();
		// SRC_IN keeps image pixels only where the white square was drawn, so the image takes the
		// rounded shape.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);

		Matrix matrix = new Matrix();
		float[] oPoint = new float[4];
		oPoint[0] = w / 2.0f;
		oPoint[1] = w / 2.0f;
		oPoint[2] = this.lastX;
		oPoint[3] = this.lastY;
		float[] oResultPoint = new float[4];
		// Maps the mask centre and the touch point through the base matrix so their difference is
		// in the same space as the canvas.
		transformPoints(oResultPoint, oPoint, new Matrix[]{baseState.matrix});
		matrix.set(imageState.matrix);
		// Shifting the image by this difference moves the touched area of the image under the mask
		// centre.
		matrix.postTranslate(oResultPoint[0] - oResultPoint[2], oResultPoint[1] - oResultPoint[3]);
		canvas.drawBitmap(imageState.bitmap, matrix, paint);
		canvas.restore();

		// 绘制圆圈
		canvas.save();
		paint.reset();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(this.color);
		paint.setStrokeWidth(this.strokeWidth);
		canvas.drawCircle(w / 2.0f, w / 2.0f, this.radius, paint);
		canvas.restore();

		if (listener != null)
		{
			listener.onMaskUpdated(this.maskBitmap, this.offsetX, this.offsetY);
		}

		// Detaches the bitmap from the temporary canvas.
		canvas.setBitmap(null);
	}

	private void setPoint(float x, float y)
	{
		touchPoint.point.set(x, y);
	}

	@Override
	protected void onTouchDown(MotionEvent event) {
		this.suppressed = true;
		this.dragging = false;

		super.onTouchDown(event);

		if (this.listener != null) {
			this.offsetX = 0;
			this.offsetY = 0;
			// A null bitmap tells the listener to hide the magnifier until a new render.
			this.listener.onMaskUpdated(null, 0, 0);

			int n = event.getPointerCount();
			this.listener.onPointerCount(n);
		}
	}

	@Override
	protected void onMultiTouchMove(MotionEvent event)
	{
		this.dragging = false;
		super.onMultiTouchMove(event);
	}

	@Override
	protected void onTouchUp(MotionEvent event)
	{
		this.dragging = true;
		// Adopts the pending transform state before using it to clamp the point.
		currentState = tempState;

		this.lastX = this.downX;
		this.lastY = this.downY;
		float[] temp = new float[2];
		temp[0] = this.downX;
		temp[1] = this.downY;
		// Keeps the brush inside the displayed image; the zero offsets leave the rect unshifted.
		this.clampPoints(temp, 0, 0);
		this.lastX = temp[0];
		this.lastY = temp[1];
		setPoint(lastX, lastY);

		this.updateOffset(this.downX, this.downY);

		invalidate();

		if (listener != null)
		{
			int n = event.getPointerCount();
			listener.onPointerCount(n);
		}
	}

	@Override
	protected void onTouchMove(MotionEvent event) {
		if (this.suppressed) {
			return;
		}
		float[] temp = new float[2];
		temp[0] = event.getX();
		temp[1] = event.getY();
		this.clampPoints(temp, 0, 0);
		this.lastX = temp[0];
		this.lastY = temp[1];
		setPoint(lastX, lastY);
		this.updateOffset(event.getX(), event.getY());
		invalidate();
	}

	@Override
	protected void onTouchEnd(MotionEvent event)
	{
		if (this.suppressed)
		{
			this.suppressed = false;
			this.dragging = false;
			invalidate();
			return;
		}

		// Exact float equality: the up point must be the same value stored for the brush point.
		if (this.isAtPoint(new PointF(upX, upY)) && clickEnabled)
		{
			if (listener != null)
			{
				PointF vPoint = new PointF(touchPoint.point.x, touchPoint.point.y);
				viewToImage(vPoint, vPoint);

				RectF rect = getCurImgShowRect();
				// The radius is sent as a fraction of the displayed image width, so it does not
				// depend on zoom; radius 14 over a width of 700 gives 0.02.
				listener.onCircleReleased(vPoint.x, vPoint.y, radius / rect.width());
			}

		}

		if (listener != null)
		{
			this.offsetX = 0;
			this.offsetY = 0;
			this.listener.onMaskUpdated(null, 0, 0);
			listener.onGestureEnd();
		}

		this.dragging = false;
		invalidate();
	}

	protected boolean isAtPoint(PointF point)
	{
		return point.x == touchPoint.point.x && point.y == touchPoint.point.y;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		if (this.dragging) {
			canvas.save();
			paint.reset();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setColor(this.color);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(this.strokeWidth);
			canvas.drawCircle(touchPoint.point.x, touchPoint.point.y, this.radius, paint);
			canvas.restore();

			this.renderMask();
		}


		// Draws a centred circle that previews the brush size until hideTime has passed.
		if (imageState != null && !this.dragging && this.hideTime > System.currentTimeMillis()) {
			paint.reset();
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(this.color);
			paint.setStrokeWidth(this.strokeWidth);
			canvas.drawCircle(this.getWidth() / 2.0f, this.getHeight() / 2.0f, this.radius, paint);
			// Requests another frame so the preview disappears on its own once the time runs out.
			super.invalidate();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h)
	{
		super.onSizeChanged(w, h);
		// A resize cancels any drag in progress and adopts the pending state.
		currentState = tempState;

		this.dragging = false;

		if (listener != null)
		{
			listener.onViewChanged();
		}
	}

	// Moves the magnifier preview to the opposite top corner when the finger covers it
	protected void updateOffset(float x, float y)
	{
		int h = this.halfSize * 2;
		// With a 1080-pixel-wide view and a 312-pixel mask, a touch at (100, 100) sets offsetX to
		// 768; a touch outside both top squares keeps the previous offset.
		if (x < h && y < h)
		{
			this.offsetX = this.getWidth() - h;
			this.offsetY = 0;
		}
		else if (x > this.getWidth() - h && y < h)
		{
			this.offsetX = 0;
			this.offsetY = 0;
		}
	}

	protected void clampPoints(float[] points, float rotateOffsetX, float rotateOffsetY)
	{
		RectF rect = getCurImgShowRect();
		rect = new RectF(rect.left - rotateOffsetX, rect.top - rotateOffsetY, rect.right - rotateOffsetX, rect.bottom - rotateOffsetY);
		float left = rect.left;
		float top = rect.top;
		float right = rect.right;
		float buttom = rect.bottom;
		// Points come as x,y pairs, so the array length must be even; with a rect left of 50, an x
		// of 20 becomes 50.
		for (int i = 0, c = points.length; i < c; i = i + 2)
		{
			if (points[i] < left) points[i] = left;
			else if (points[i] > right) points[i] = right;
			if (points[i + 1] < top) points[i + 1] = top;
			else if (points[i + 1] > buttom) points[i + 1] = buttom;
		}
	}

	public void setBrushScale(float scale)
	{
		this.radius = scale * this.baseRadius;
		// A radius below one pixel is raised to 1; scale 0.05 on base 14 gives 0.7, which becomes
		// 1.
		if (this.radius < 1) this.radius = 1;

		this.hideTime = System.currentTimeMillis() + 500;

		super.invalidate();
	}

	public interface OnBrushListener
	{
		void onMaskUpdated(Bitmap bitmap, int offsetX, int offsetY);

		void onPointerCount(int count);

		void onCircleReleased(float cx, float cy, float scale);

		void onViewChanged();

		void onGestureEnd();
	}

	/**
	 * Of the inherited state, only the added point is used here, as the brush centre in view
	 * coordinates.
	 */
	public static class TouchPointHolder extends TransformableImageView.ImageState
	{
		private PointF point = new PointF();
	}
}
