/*
 * Shows a bitmap inside a centred clip rectangle, lets the user pan it with one finger and zoom it
 * with two, and renders the chosen crop into a new bitmap. setImageBitmap, setMode,
 * setOriginalSize, setClipParams and onMeasure all lead to updateLayout. updateLayout rebuilds a
 * SourceImage that holds the base scale and offset fitting the bitmap into the clip rectangle.
 * clipParams holds the user's pan (view pixels), zoom and mode, and both onDraw and
 * createClipBitmap apply the base transform and then clipParams, so the preview and the output
 * follow the same chain. Mode 1 fits the whole bitmap on a grey background; any other mode covers
 * and crops to the imageWidth:imageHeight aspect.
 */
package com.velrivex.common.iamgeclip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.communitylib.R;
import cn.garmevio.statisticlibs.StatAgent;

import java.io.Serializable;

public class OpusClipView extends View
{
	/**
	 * Bounds for clipParams.scale during a pinch; the minimum of 1 keeps the image at least at its
	 * fitted base size.
	 */
	private final static float MAX_SCALE = 10f;
	private final static float MIN_SCALE = 1f;


	private PorterDuffXfermode srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
	private PorterDuffXfermode dstOutMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
	private PorterDuffXfermode dstOverMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OVER);
	private PathEffect dashEffect = new DashPathEffect(new float[]{10f, 10f}, 1f);

	private int viewWidth;
	private int viewHeight;
	/**
	 * Size of the clip rectangle in view pixels, centred in the view and recomputed by
	 * updateLayout.
	 */
	private int clipWidth;
	private int clipHeight;
	/**
	 * 自适应大小
	 */
	private int fitWidth;
	/**
	 * fitWidth and fitHeight start equal to the clip size; in mode 1 a pinch grows them with the
	 * zoom, capped at the view size. They bound the pan and give the mode 1 output aspect.
	 */
	private int fitHeight;

	/**
	 * Target crop aspect for modes other than 1, set by setOriginalSize; onMeasure replaces a zero
	 * with the view size.
	 */
	private int imageWidth;
	private int imageHeight;

	float lastTouchX;
	float lastTouchY;

	/**
	 * Recorded at ACTION_POINTER_DOWN; getPinchScale compares later finger spacing with the
	 * first/second distance, and the midpoint anchors the zoom.
	 */
	float midX;
	float midY;
	float firstX;
	float firstY;
	float secondX;
	float secondY;

	/**
	 * Snapshot of clipParams when the second finger lands, so each move is computed from the
	 * gesture start rather than accumulated.
	 */
	private float startScale;
	private int startX;
	private int startY;

	boolean dragging = false;


	private Matrix matrix = new Matrix();
	private Paint paint = new Paint();

	/**
	 * The caller's bitmap; clipImage wraps this same object, so releaseBitmap recycles it too.
	 */
	private Bitmap sourceBitmap;
	private SourceImage clipImage;
	/**
	 * Baseline that hasChanged compares against; only setClipParams updates it, not resetClip.
	 */
	private ClipParams originalParams;
	private ClipParams clipParams;

	private OnStateChangedListener stateListener;

	public OpusClipView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	/**
	 * As with the XML constructor, the size comes from onMeasure; w and h are not stored.
	 */
	public OpusClipView(Context zhis, int w, int h)
	{
		super(zhis);
		init();
	}

	private void init()
	{
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		originalParams = new ClipParams();
		clipParams = new ClipParams();
	}

	/**
	 * Value holder; copyParams and setParams copy field by field, so getClipParams hands out a
	 * copy rather than the view's own instance.
	 */
	public static class ClipParams implements Serializable{
		int x = 0;
		int y = 0;
		float scale = 1;
		int mode = 1;

		public ClipParams copyParams(){
			ClipParams params = new ClipParams();
			params.x = this.x;
			params.y = this.y;
			params.scale = this.scale;
			params.mode = this.mode;
			return params;
		}

		public boolean myEquals(ClipParams o) {
			// Scale is compared exactly, so any pinch that changes it counts as a change.
			boolean ret = (x == o.x && y == o.y && scale == o.scale && mode == o.mode);
			return ret;
		}

		public void setParams(ClipParams params){
			this.x = params.x;
			this.y = params.y;
			this.scale = params.scale;
			this.mode = params.mode;
		}
	}

	/**
	 * Ratio of the current finger distance to the distance at pointer-down, e.g. 100 px apart at
	 * first and 150 px now gives 1.5.
	 */
	public float getPinchScale(float x0, float y0, float x1, float y1)
	{
		float originLen = (float)Math.sqrt(
				(firstX - secondX) * (firstX - secondX) + (firstY - secondY) * (firstY - secondY));
		float nowLen = (float)Math.sqrt((x0 - x1) * (x0 - x1) + (y0 - y1) * (y0 - y1));
		float scale = nowLen / originLen;
		return scale;
	}

	/**
	 * 判断裁剪是否已更改
	 */
	public boolean hasChanged(){
		return !clipParams.myEquals(originalParams);
	}

	/**
	 * 获取生成bitmap需要的裁剪参数
	 */
	public ClipParams getClipParams(){
		return clipParams.copyParams();
	}

	/**
	 * Chooses the longer output side. It scales the crop aspect to an area of size squared, unless
	 * that area reaches the area of the source fitted to the crop aspect, in which case the
	 * source-sized side wins. Example: size 1000, image 400x300 gives w 1154 and h 865; with an
	 * 800x600 bitmap tempW 800 and tempH 600, and 998210 ≥ 480000, so the target is 800.
	 */
	public Bitmap getClipBitmap(int size){
		if(sourceBitmap == null || sourceBitmap.isRecycled()){
			return null;
		}

		// Modes other than 1 take the output aspect from imageWidth/imageHeight; mode 1 uses
		// fitWidth/fitHeight, which follow the zoom.
		if(clipParams.mode != 1){
			int w = imageWidth;
			int h = imageHeight;
			int targetSize;
			float scale = (float)Math.sqrt(size * 1f * size / w / h);
			w *= scale;
			h *= scale;
			targetSize = w > h ? w : h;
			int tempW, tempH, temp;
			if(clipImage.getWidth() < clipImage.getHeight()){
				tempW = clipImage.getWidth();
				tempH = (int)(tempW * 1f * imageHeight / imageWidth);
				temp = tempW > tempH ? tempW : tempH;
			}else{
				tempH = clipImage.getHeight();
				tempW = (int)(tempH * 1f * imageWidth / imageHeight);
				temp = tempW > tempH ? tempW : tempH;
			}
			if(w * h >= tempW * tempH){
				targetSize = temp;
			}
			return createClipBitmap(targetSize);
		}else{
			int w = fitWidth;
			int h = fitHeight;
			int targetSize;
			float scale = (float)Math.sqrt(size * 1f * size / w / h);
			w *= scale;
			h *= scale;
			targetSize = w > h ? w : h;
			int tempW, tempH, temp;
			if(clipImage.getWidth() < clipImage.getHeight()){
				tempW = clipImage.getWidth();
				tempH = (int)(tempW * 1f * fitHeight / fitWidth);
				temp = tempW > tempH ? tempW : tempH;
			}else{
				tempH = clipImage.getHeight();
				tempW = (int)(tempH * 1f * fitWidth / fitHeight);
				temp = tempW > tempH ? tempW : tempH;
			}
			if(w * h >= tempW * tempH){
				targetSize = temp;
			}
			return createClipBitmap(targetSize);
		}
	}

	/**
	 * maxSize becomes the longer output side; returns null if the clip bitmap is missing or
	 * recycled.
	 */
	private Bitmap createClipBitmap(int maxSize){
		if(clipImage.getBitmap() != null && !clipImage.getBitmap().isRecycled()) {
			Bitmap result = null;
			if(clipParams.mode != 1){
				int w = imageWidth;
				int h = imageHeight;

				// Example: 400x300 with maxSize 800 gives ratio 1.33, so w is 800 and h is 600.
				float ratio = w * 1f / h;
				if(ratio > 1){
					w = maxSize;
					h = (int)(w / ratio);
				}else{
					h = maxSize;
					w = (int)(h * ratio);
				}

				boolean flag = false;
				// On OutOfMemoryError both sides are halved and the allocation is retried; if a
				// side reaches zero the loop stops and result stays null.
				while(!flag) {
					try
					{
						result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
						flag = true;
					}
					catch(OutOfMemoryError e)
					{
						w /= 2;
						h /= 2;
						e.printStackTrace();
					}
					if(w <= 0 || h <= 0) {
						break;
					}
				}
				if(result != null)
				{
					Canvas canvas = new Canvas(result);
					canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
					// Mirrors onDraw at output size. It centres the source, scales it to cover
					// (max) with a 2 px margin, applies the user zoom about the output centre,
					// then converts the pan from clip to output pixels. Example: clipWidth 500, w
					// 1000, x 20 gives a 40 px shift.
					int offsetX = (w - clipImage.getWidth()) / 2;
					int offsetY = (h - clipImage.getHeight()) / 2;
					float sx = (w + 2) * 1f / clipImage.getWidth();
					float sy = (h + 2) * 1f / clipImage.getHeight();
					float scale = sx > sy ? sx : sy;
					matrix.reset();
					matrix.postTranslate(offsetX, offsetY);
					matrix.postScale(scale * clipParams.scale, scale * clipParams.scale, w / 2, h / 2);
					matrix.postTranslate(clipParams.x * 1f * w / clipWidth, clipParams.y * 1f * h / clipHeight);
					paint.reset();
					paint.setAntiAlias(true);
					paint.setFilterBitmap(true);
					canvas.drawBitmap(clipImage.getBitmap(), matrix, paint);
				}
			}else{
				int w, h;
				// The long side is chosen by source orientation, and the other side follows the
				// fit aspect.
				if(clipImage.getWidth() < clipImage.getHeight()){
					w = fitWidth * maxSize / fitHeight;
					h = maxSize;
				}else{
					w = maxSize;
					h = fitHeight * maxSize / fitWidth;
				}
				result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(result);
				canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

				int offsetX = (int)Math.ceil((w - clipImage.getWidth()) / 2f);
				int offsetY = (int)Math.ceil((h - clipImage.getHeight()) / 2f);
				float sx = w * 1f / clipImage.getWidth();
				float sy = h * 1f / clipImage.getHeight();
				// Fit scale (min) so the whole source shows, matching mode 1 in updateLayout.
				float scale = sx < sy ? sx : sy;
				matrix.reset();
				matrix.postTranslate(offsetX, offsetY);
				matrix.postScale(scale * clipParams.scale, scale * clipParams.scale, w / 2, h / 2);
				matrix.postTranslate(clipParams.x * 1f * w / fitWidth, clipParams.y * 1f * h / fitHeight);
				paint.reset();
				paint.setAntiAlias(true);
				paint.setFilterBitmap(true);
				canvas.drawBitmap(clipImage.getBitmap(), matrix, paint);
			}
			return result;
		}else {
			return null;
		}
	}

	/**
	 * Output long side equals the source's shorter side.
	 */
	public Bitmap getProfileBmp(){
		if(sourceBitmap == null || sourceBitmap.isRecycled()){
			return null;
		}

		int size = Math.min(sourceBitmap.getWidth(), sourceBitmap.getHeight());
		return createClipBitmap(size);
	}

	/**
	 * Recycles the shared bitmap. After this, sourceBitmap reports recycled, so drawing, touch,
	 * layout and getClipBitmap all skip or return null.
	 */
	public void releaseBitmap(){
		if(clipImage != null && clipImage.getBitmap() != null){
			clipImage.getBitmap().recycle();
			clipImage.setBitmap(null);
			invalidate();
		}
	}

	/**
	 * Keeps the mode, zeroes pan and zoom, and rebuilds the base transform; it neither notifies
	 * the listener nor moves the baseline.
	 */
	public void resetClip()
	{
		clipParams.scale = 1;
		clipParams.x = 0;
		clipParams.y = 0;
		updateLayout();
		invalidate();
	}

	/**
	 * Sets the crop aspect for modes other than 1 and resets the clip to match it.
	 */
	public void setOriginalSize(int w, int h) {
		imageWidth = w;
		imageHeight = h;
		resetClip();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		canvas.save();
		// Mode 1 fills the whole view grey without clipping; other modes clip to the crop
		// rectangle, so only the crop is visible.
		if(clipParams.mode == 1){
			canvas.drawColor(0xfff0f0f0, PorterDuff.Mode.SRC_OVER);
		}else{
			canvas.clipRect((viewWidth - clipWidth) / 2f, (viewHeight - clipHeight) / 2f,
					(viewWidth - clipWidth) / 2f + clipWidth, (viewHeight - clipHeight) / 2f + clipHeight);
		}
		if(clipImage != null && clipImage.getBitmap() != null && !clipImage.getBitmap().isRecycled()) {
			// Centres the unscaled bitmap in a clip-sized box at the origin, scales it by base
			// times user zoom about the box centre, then moves the box to the view centre plus the
			// pan.
			matrix.reset();
			matrix.postTranslate(clipImage.getOffsetX(), clipImage.getOffsetY());
			matrix.postScale(clipImage.getScale() * clipParams.scale, clipImage.getScale() * clipParams.scale,
					clipWidth / 2f, clipHeight / 2f);
			matrix.postTranslate((viewWidth - clipWidth) / 2f + clipParams.x , (viewHeight - clipHeight) / 2f + clipParams.y);
			paint.reset();
			paint.setFilterBitmap(true);
			paint.setAntiAlias(true);
			canvas.drawBitmap(clipImage.getBitmap(), matrix, paint);
		}
		canvas.restore();
	}

	/**
	 * Restores saved state as both the current value and the baseline, so hasChanged is false
	 * afterwards; the layout is rebuilt for the restored mode.
	 */
	public void setClipParams(ClipParams params){
		clipParams.setParams(params);
		originalParams.setParams(params);
		updateLayout();
		invalidate();
		if(stateListener != null){
			stateListener.onScaleChanged(clipParams.scale);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int w = measureWidth(widthMeasureSpec);
		int h = measureHeight(heightMeasureSpec);
		viewWidth = w;
		viewHeight = h;
		// With no size from setOriginalSize, the crop aspect defaults to the view's.
		if(imageWidth == 0){
			imageWidth = viewWidth;
		}
		if(imageHeight == 0){
			imageHeight = viewHeight;
		}
		updateLayout();
		setMeasuredDimension(w, h);
	}

	/**
	 * EXACTLY uses the spec size; otherwise the bitmap width plus padding, capped under AT_MOST,
	 * or just the padding when no live bitmap exists.
	 */
	private int measureWidth(int spec){
		int ret = 0;
		int mode = MeasureSpec.getMode(spec);
		int size = MeasureSpec.getSize(spec);
		if(mode == MeasureSpec.EXACTLY)
		{
			ret = size;
		}
		else
		{
			int bmpW = 0;
			if(sourceBitmap != null && !sourceBitmap.isRecycled())
			{
				bmpW = sourceBitmap.getWidth();
			}
			ret = bmpW + getPaddingLeft() + getPaddingRight();
			if(mode == MeasureSpec.AT_MOST)
			{
				ret = Math.min(ret, size);
			}
		}
		return ret;
	}

	private int measureHeight(int spec){
		int ret = 0;
		int mode = MeasureSpec.getMode(spec);
		int size = MeasureSpec.getSize(spec);
		if(mode == MeasureSpec.EXACTLY)
		{
			ret = size;
		}
		else
		{
			int bmpH = 0;
			if(sourceBitmap != null && !sourceBitmap.isRecycled())
			{
				bmpH = sourceBitmap.getHeight();
			}
			ret = bmpH + getPaddingTop() + getPaddingBottom();
			if(mode == MeasureSpec.AT_MOST)
			{
				ret = Math.min(ret, size);
			}
		}
		return ret;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int action = event.getActionMasked();
		// Without a live bitmap, touches are ignored but still consumed, since the method returns
		// true.
		if(clipImage != null && clipImage.getBitmap() != null && !clipImage.getBitmap().isRecycled()) {
			switch (action) {
				case MotionEvent.ACTION_DOWN: {
					lastTouchX = event.getX();
					lastTouchY = event.getY();
					dragging = true;
					StatAgent.onEventResId(getContext(), R.string.秀发布_编辑图片页面_缩放图片);
					break;
				}
				case MotionEvent.ACTION_UP: {
					dragging = false;
					break;
				}
				case MotionEvent.ACTION_MOVE: {
					if (event.getPointerCount() > 1) {
						float scale = getPinchScale(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
						clipParams.scale = startScale * scale;
						if(clipParams.scale < MIN_SCALE){
							clipParams.scale  = MIN_SCALE;
						}
						if(clipParams.scale > MAX_SCALE){
							clipParams.scale = MAX_SCALE;
						}
						Log.d("clipView", "scale--->" + clipParams.scale);
						if(clipParams.mode == 1)
						{
							// In mode 1 the pan bounds grow with the zoom, up to the view size.
							fitWidth = (int)(clipWidth * clipParams.scale) > viewWidth ? viewWidth : (int)(clipWidth * clipParams.scale);
							fitHeight = (int)(clipHeight * clipParams.scale) > viewHeight ? viewHeight : (int)(clipHeight * clipParams.scale);
						}
						// Keeps the content under the pinch midpoint roughly in place by pushing
						// the pan away from the midpoint by its offset times the zoom change.
						// Example: startX 0, clipWidth 400, midX 150, scale 1.5, midpoint unmoved
						// gives x = 50 × 0.5 = 25, before the clamp.
						float scaleDx = clipWidth / 2 + startX - midX;
						float scaleDy = clipHeight / 2 + startY - midY;
						clipParams.x = (int)(startX + (event.getX(0) + event.getX(1)) / 2 - midX + scaleDx * (scale - 1));
						clipParams.y = (int)(startY + (event.getY(0) + event.getY(1)) / 2 - midY + scaleDy * (scale - 1));

						// The pan is limited to half the gap between the displayed image size and
						// the fit size, in either direction. Example: width 400, base scale 1.25,
						// zoom 2 is 1000 px; against a fit width of 500, x stays within ±250.
						int dx = (int)Math.abs((fitWidth - clipImage.getWidth() * clipImage.getScale() * clipParams.scale) / 2f);
						int dy = (int)Math.abs((fitHeight - clipImage.getHeight() * clipImage.getScale() * clipParams.scale) / 2f);
						if(clipParams.x < -dx){
							clipParams.x = -dx;
						}
						if(clipParams.x > dx){
							clipParams.x = dx;
						}

						if(clipParams.y < -dy){
							clipParams.y = -dy;
						}
						if(clipParams.y > dy){
							clipParams.y = dy;
						}

						if(stateListener != null){
							stateListener.onScaleChanged(clipParams.scale);
						}
						invalidate();
					} else {
						// After any finger lifts during multi-touch, dragging stays false until a
						// new ACTION_DOWN, so the remaining finger does not pan.
						if (dragging) {
							clipParams.x += event.getX() - lastTouchX;
							clipParams.y += event.getY() - lastTouchY;
							int dx = (int)Math.abs((fitWidth - clipImage.getWidth() * clipImage.getScale() * clipParams.scale) / 2f);
							int dy = (int)Math.abs((fitHeight - clipImage.getHeight() * clipImage.getScale() * clipParams.scale) / 2f);
							if(clipParams.x < -dx){
								clipParams.x = -dx;
							}
							if(clipParams.x > dx){
								clipParams.x = dx;
							}

							if(clipParams.y < -dy){
								clipParams.y = -dy;
							}
							if(clipParams.y > dy){
								clipParams.y = dy;
							}

							lastTouchX = event.getX();
							lastTouchY = event.getY();
							invalidate();

						}
					}
					break;
				}
				case MotionEvent.ACTION_POINTER_DOWN: {
					// Pointers 0 and 1 are taken as the pinch pair.
					firstX = event.getX(0);
					firstY = event.getY(0);
					secondX = event.getX(1);
					secondY = event.getY(1);
					midX = (firstX + secondX) / 2;
					midY = (firstY + secondY) / 2;
					startScale = clipParams.scale;
					startX = clipParams.x;
					startY = clipParams.y;
					break;
				}
				case MotionEvent.ACTION_POINTER_UP: {
					dragging = false;
					break;
				}
			}
		}
		return true;
	}

	/**
	 * 初始化布局
	 */
	private void updateLayout(){
		// Does nothing without a live bitmap; otherwise it builds a fresh SourceImage and leaves
		// clipParams untouched.
		if(sourceBitmap != null && !sourceBitmap.isRecycled()) {
			if(clipParams.mode == 1){
				clipImage = new SourceImage();
				clipImage.setBitmap(sourceBitmap);
				clipImage.setWidth(clipImage.getBitmap().getWidth());
				clipImage.setHeight(clipImage.getBitmap().getHeight());
				clipImage.setCenterX(clipImage.getWidth() / 2);
				clipImage.setCenterY(clipImage.getHeight() / 2);
				// Mode 1 uses the largest rectangle of the bitmap's aspect that fits the view.
				// Example: view 1080x1500 with a 4000x3000 bitmap gives 1080x810 and a scale of
				// 0.27.
				if(clipImage.getWidth() >= clipImage.getHeight()){
					clipWidth = viewWidth;
					clipHeight = (int)(clipWidth * 1f * clipImage.getHeight() / clipImage.getWidth());
					if(clipHeight > viewHeight){
						clipHeight = viewHeight;
						clipWidth = (int)(clipHeight * 1f * clipImage.getWidth() / clipImage.getHeight());
					}
				}else{
					clipHeight = viewHeight;
					clipWidth = (int)(clipHeight * 1f * clipImage.getWidth() / clipImage.getHeight());
					if(clipWidth > viewWidth){
						clipWidth = viewWidth;
						clipHeight = (int)(clipWidth * 1f * clipImage.getHeight() / clipImage.getWidth());
					}
				}
				fitWidth = clipWidth;
				fitHeight = clipHeight;

				float scaleX = clipWidth * 1f / clipImage.getWidth();
				float scaleY = clipHeight * 1f / clipImage.getHeight();
				clipImage.setScale(scaleX < scaleY ? scaleX : scaleY);
				clipImage.setOffsetX((int)((clipWidth - clipImage.getWidth()) / 2f));
				clipImage.setOffsetY((int)((clipHeight - clipImage.getHeight() - 2) / 2f));

			}else{
				clipImage = new SourceImage();
				clipImage.setBitmap(sourceBitmap);
				clipImage.setWidth(clipImage.getBitmap().getWidth());
				clipImage.setHeight(clipImage.getBitmap().getHeight());
				clipImage.setCenterX(clipImage.getWidth() / 2);
				clipImage.setCenterY(clipImage.getHeight() / 2);

				// The largest rectangle of imageWidth:imageHeight that fits the view; the max
				// scale makes the bitmap cover it. Example: view 1080x1500, aspect 1:1, bitmap
				// 4000x3000 gives a 1080x1080 clip and a scale of 0.36, which crops the sides.
				float scale = Math.min(viewWidth * 1f / imageWidth, viewHeight * 1f / imageHeight);
				clipWidth = (int)(imageWidth * scale);
				clipHeight = (int)(clipWidth * 1f * imageHeight / imageWidth);
				fitWidth = clipWidth;
				fitHeight = clipHeight;

				float scaleX = clipWidth * 1f / clipImage.getWidth();
				float scaleY = clipHeight * 1f / clipImage.getHeight();
				clipImage.setScale(Math.max(scaleX, scaleY));
				clipImage.setOffsetX((int)((clipWidth - clipImage.getWidth()) / 2f));
				clipImage.setOffsetY((int)((clipHeight - clipImage.getHeight() - 2) / 2f));
			}
		}
	}

	public void setImageBitmap(final Bitmap bitmap)
	{
		// A null bitmap is ignored and keeps the current image.
		if(bitmap == null){
			return;
		}
		sourceBitmap = bitmap;
		resetClip();
	}

	/**
	 * Any mode other than 1 uses cover-and-crop; the change also resets pan and zoom.
	 */
	public void setMode(int mode){
		clipParams.mode = mode;
		resetClip();
	}

	/**
	 * 图片的一些参数
	 */
	public class SourceImage{
		/**
		 * 图片bitmap对象
		 */
		private Bitmap bitmap;
		/**
		 * 图片宽高
		 */
		private int width;
		private int height;
		/**
		 * 图片"位置中心"坐标
		 */
		private int centerX;
		private int centerY;
		/**
		 * 图片初始时缩放比例
		 */
		private float scale = 1;
		/**
		 * 图片偏移量
		 */
		private int offsetX;
		private int offsetY;

		public Bitmap getBitmap() {
			return bitmap;
		}

		public void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		/**
		 * 获取图片宽度
		 */
		public int getWidth(){
			return width;
		}

		public void setWidth(int width){
			this.width = width;
		}

		/**
		 * 获取图片高度
		 */
		public int getHeight(){
			return height;
		}

		public void setHeight(int height){
			this.height = height;
		}

		public void setCenterX(int centerX) {
			this.centerX = centerX;
		}

		public void setCenterY(int centerY) {
			this.centerY = centerY;
		}

		/**
		 * 获取图片scale缩放比例
		 */
		public float getScale() {
			return scale;
		}

		public void setScale(float scale) {
			this.scale = scale;
		}

		/**
		 * 获取图片X方向偏移量
		 */
		public int getOffsetX() {
			return offsetX;
		}

		public void setOffsetX(int offsetX) {
			this.offsetX = offsetX;
		}

		/**
		 * 获取图片Y方向偏移量
		 */
		public int getOffsetY() {
			return offsetY;
		}

		public void setOffsetY(int offsetY) {
			this.offsetY = offsetY;
		}
	}



	/**
	 * Scale changes are reported from pinch moves and setClipParams.
	 */
	public void setOnStateChangedListener(OnStateChangedListener listener){
		stateListener = listener;
	}

	public interface OnStateChangedListener{
		void onScaleChanged(float scale);
	}
}
