/*
 * An Android view that shows one picture fitted and centred in its bounds, lets two fingers zoom
 * and pan it, and lets one finger paint on a mutable copy with mosaic blocks, a material shader
 * brush, or a rubber that brings back pixels from a saved snapshot. onTouchEvent routes
 * single-finger strokes to onTouchDown and onTouchMove, which map view coordinates to image pixels
 * and edit the bitmap. It routes pinches to onPointerDown, onPinchZoom and onPointerUp, which
 * change the view transform and end in an animated clamp. A copy taken at touch down lets a stroke
 * be dropped when a second finger joins early. While a finger draws, onDraw also renders a
 * magnifier and passes it to the listener, and a stroke that changed the image hands a copy on at
 * lift.
 */
package cn.garmevio.mosaic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.evtaren.util.BitmapTintUtils;
import cn.garmevio.resource.MosaicRes;
import app.mosaic.MosaicRenderer;
import app.util3.BitmapUtils;
import app.util3.ScreenUtils;
import anim.Tween;
import makeup.MosaicEffects;

public class MosaicView extends View
{
	/**
	 * One Paint shared by every drawing step; each user resets it and sets its own style, so the
	 * stroke helpers depend on the caller having configured it first.
	 */
	private Paint paint;
	/**
	 * Kept so onSizeChanged can fit the image again; strokes are drawn on the copy held in
	 * imageState.bitmap.
	 */
	private Bitmap sourceBitmap;// 原图
	/**
	 * Snapshot that the mosaic effect reads and the rubber redraws under erased pixels; a
	 * same-size copy of the working image, taken by refreshMosaic, and by setMosaicType only when
	 * leaving material or rubber mode.
	 */
	private Bitmap mosaicSource;
	/**
	 * Reused by onDraw for the image and by drawCursor for the magnifier; both reset it before
	 * use.
	 */
	private Matrix drawMatrix;
	/**
	 * The fitted picture: working bitmap, its pixel size, pivot at its centre, the offset that
	 * centres it in the view and the fit scale.
	 */
	private ImageState imageState;// 原图bmp
	/**
	 * The user's zoom and pan over the fitted picture; a pinch keeps its scale between 1 and 4,
	 * and scaleY is set equal to scaleX wherever it changes.
	 */
	private ImageState viewState;
	/**
	 * Anti-aliasing and bitmap filtering for every canvas this view draws on.
	 */
	PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private boolean rubberMode;
	/**
	 * Copy of the image taken at touch down so commitBackup can undo a stroke that turns into a
	 * pinch.
	 */
	private Bitmap backupBitmap;
	public int animationDuration = 400;
	public int animationInterpolation = 66;
	/**
	 * Start values and deltas of the running tween; onDraw moves viewState between them each
	 * frame.
	 */
	protected float offsetXDelta, offsetYDelta, scaleDelta;
	protected float startOffsetX, startOffsetY, startScale;
	protected Tween tween = new Tween();
	/**
	 * True between a single-finger down and the next second finger or lift; gates painting in
	 * onTouchMove and the magnifier in onDraw.
	 */
	boolean drawing = false;
	/**
	 * Set once a move advanced the path by at least one image pixel; commitBackup reads it.
	 */
	boolean moved = false;
	/**
	 * Pointer positions and their midpoint when the pinch began, the base for pinchRatio and
	 * onPinchZoom.
	 */
	float pointer0X = 0.0f;
	float pointer0Y = 0.0f;
	float pointer1X = 0.0f;
	float pointer1Y = 0.0f;
	float midX = 0.0f;
	float midY = 0.0f;
	/**
	 * viewState values when the pinch began, so each move scales from the same base instead of
	 * compounding.
	 */
	private float pinchStartScale;
	private float pinchStartOffsetX;
	private float pinchStartOffsetY;
	private Matrix inverseMatrix;
	/**
	 * 0 paints mosaic blocks, 1 paints the material shader; rubberMode overrides both during a
	 * stroke.
	 */
	private int mode = 0;
	private int mosaicType = -1;// 马赛克类型
	/**
	 * Set when a stroke touched the image; cleared when the copy goes to onDrawFinish or the
	 * backup is restored.
	 */
	private boolean dirty = false;
	private int cursorColor = BitmapTintUtils.getColorOrDefault(0xffe75988);
	/**
	 * Brush diameter before ScreenUtils.scale; strokes divide the scaled value by the total zoom
	 * so the brush keeps its on-screen width at any zoom.
	 */
	private int paintSize;
	private int mosaicSize = 50;
	/**
	 * The magnifier is a square a third of the screen wide; edgeMargin is half of that side.
	 */
	private int cursorSize;
	private int cursorStrokeWidth;
	private int cursorMargin;
	private int cursorRadius;
	private int edgeMargin;
	private boolean cursorVisible = false;
	/**
	 * Created on first use and redrawn in place, so the listener receives the same bitmap object
	 * each time.
	 */
	private Bitmap cursorBitmap;
	/**
	 * cursorX/Y and touchX/Y are view coordinates of the finger; pathX/Y below is the last path
	 * point in image pixels.
	 */
	private float cursorX, cursorY;
	private float touchX, touchY;
	private float downX, downY;
	private float moveX, moveY;
	private float pathX, pathY;
	/**
	 * Where the listener should show the magnifier; updateEdge sets it, and a lift or second
	 * finger puts it back to 0,0.
	 */
	private int bitmapOffsetX = 0, bitmapOffsetY = 0;
	private int viewWidth, viewHeight;
	/**
	 * Stroke path in image pixel coordinates, reset at each touch down.
	 */
	private Path path;
	/**
	 * Material shader from setMosaicMaterial, applied by drawPathStroke and drawPointStroke.
	 */
	private Shader shader;
	/**
	 * When false, onTouchEvent ignores input but still consumes it.
	 */
	private boolean uiEnabled = true;

	/**
	 * What the page hears: a finished stroke (the edited image), touch down and up, and the loupe
	 * image with where to show it (null hides it).
	 */
	public interface TouchListener
	{
		void onDrawFinish(Bitmap bmp);

		void onTouchDown();

		void onTouchUp();

		void onShowSonWindow(Bitmap bmp, int offsetX, int offsetY);
	}

	private TouchListener touchListener;

	/**
	 * Position, size, pivot and scale for one layer of the transform; the view keeps two, one
	 * fitting the bitmap and one for the user's zoom.
	 */
	public class ImageState
	{
		public float offsetX, offsetY;
		public int width, height;
		public float pivotX, pivotY;
		public float scaleX, scaleY;
		public float maxScale;
		public float defaultScale;
		public float minScale;
		public Bitmap bitmap;

		public ImageState()
		{
			offsetX = 0.0f;
			offsetY = 0.0f;
			scaleX = 1.0f;
			scaleY = 1.0f;
			maxScale = 2.0f;
			defaultScale = 1.0f;
			minScale = 0.5f;
			bitmap = null;
		}
	}

	public MosaicView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		paint = new Paint();
		drawMatrix = new Matrix();
		viewState = new ImageState();
		viewState.maxScale = 4.0f;
		viewState.minScale = 1.0f;
		// Magnifier sizes come from the screen width, not the view width.
		cursorSize = ScreenUtils.screenWidth / 3;
		cursorStrokeWidth = ScreenUtils.scale(3);
		cursorMargin = ScreenUtils.scale(10);
		cursorRadius = ScreenUtils.scale(10);
		edgeMargin = cursorSize / 2;
	}

	public MosaicView(Context context)
	{
		this(context, null);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = viewState.width = w;
		viewHeight = viewState.height = h;
		viewState.pivotX = w / 2.0f;
		viewState.pivotY = h / 2.0f;
		// Refits by rebuilding imageState from the original, then puts the edited bitmap back so
		// strokes survive a resize; viewState zoom and pan are left as they were.
		if(sourceBitmap != null)
		{
			Bitmap edited = imageState.bitmap;
			setImageViewBitmap(sourceBitmap);
			if(edited != null)
			{
				imageState.bitmap = edited;
			}
		}
	}

	/** The shown height of the image at the fitted scale. */
	public float getImgHeight()
	{
		return imageState != null ? imageState.height * imageState.scaleY : 0;
	}

	public void release()
	{
		touchListener = null;
		if(mosaicSource != null)
		{
			mosaicSource.recycle();
			mosaicSource = null;
		}
		recycleBackup();
	}

	public void setMosaicPaintSize(int siz) {
		mosaicSize = siz;
	}

	public void setPaintSize(int siz) {
		paintSize = siz;
	}

	public void setMyTouchListener(TouchListener listener)
	{
		touchListener = listener;
	}

	public void setUiEnabled(boolean value)
	{
		uiEnabled = value;
	}

	/**
	 * The scale is the smaller of viewWidth/width and viewHeight/height, and the offset puts the
	 * image centre on the view centre. A 2000x1000 image in a 1080x1920 view gets min(0.54, 1.92)
	 * = 0.54 and offset (-460, 460), so the pivot (1000, 500) lands at (540, 960). Before layout
	 * viewWidth is 0, giving scale 0, and onSizeChanged repeats the fit once the size is known.
	 */
	public void setImageViewBitmap(Bitmap bitmap)
	{
		if (bitmap != null)
		{
			sourceBitmap = bitmap;
			imageState = new ImageState();
			// Mutable because every stroke draws into it through a Canvas.
			imageState.bitmap = sourceBitmap.copy(Config.ARGB_8888, true);
			imageState.width = imageState.bitmap.getWidth();
			imageState.height = imageState.bitmap.getHeight();
			imageState.pivotX = imageState.width / 2.0f;
			imageState.pivotY = imageState.height / 2.0f;
			imageState.offsetX = (viewWidth - imageState.width) / 2.0f;
			imageState.offsetY = (viewHeight - imageState.height) / 2.0f;

			float scaleX = 1.0f * viewWidth / imageState.width;
			float scaleY = 1.0f * viewHeight / imageState.height;
			imageState.scaleX = imageState.scaleY = scaleX < scaleY ? scaleX : scaleY;
			invalidate();

			path = new Path();
			inverseMatrix = new Matrix();
			drawMatrix.reset();
			drawMatrix.postScale(imageState.scaleX * viewState.scaleX, imageState.scaleY * viewState.scaleY, imageState.pivotX, imageState.pivotY);
			drawMatrix.postTranslate(imageState.offsetX + viewState.offsetX, imageState.offsetY + viewState.offsetY);
			drawMatrix.invert(inverseMatrix);
		}
	}

	public void setMosaicType(int type) {
		// Leaving material or rubber mode retakes the snapshot from the current image so mosaic
		// blocks include what was painted meanwhile; this branch needs an image loaded. rubberMode
		// itself is not cleared here.
		if (mode != 0 || rubberMode) {
			if (mosaicSource != null) {
				mosaicSource.recycle();
				mosaicSource = null;
			}
			mosaicSource = imageState.bitmap.copy(Config.ARGB_8888, true);
		}
		mode = 0;
		mosaicType = type;
	}

	/**
	 * Draws the whole path since touch down, not only the newest segment, with the width the
	 * caller set on the paint.
	 */
	private void drawPathStroke() {// 动态路径 绘制
		Canvas canvas = new Canvas(imageState.bitmap);
		canvas.setDrawFilter(drawFilter);
		paint.setShader(shader);
		canvas.drawPath(path, paint);
		canvas.setBitmap(null);
	}

	/**
	 * One dot at touch down so a tap without movement still leaves a mark; the round cap makes it
	 * a disc.
	 */
	private void drawPointStroke() {// 静态单点
		Canvas canvas = new Canvas(imageState.bitmap);
		canvas.setDrawFilter(drawFilter);
		paint.setShader(shader);
		canvas.drawPoint(pathX, pathY, paint);
		canvas.setBitmap(null);
	}

	/**
	 * DST_OUT clears the path from the image, then DST_OVER draws the snapshot only where the
	 * image is now transparent, so erased pixels show the snapshot. The identity matrix lines both
	 * bitmaps up pixel for pixel since they share a size; later users reset the paint, dropping
	 * the xfermode left on it.
	 */
	private void erasePath() {// 动态
		Canvas canvas = new Canvas(imageState.bitmap);
		canvas.setDrawFilter(drawFilter);
		Matrix matrix = new Matrix();
		paint.setXfermode(new PorterDuffXfermode(Mode.DST_OUT));
		canvas.drawPath(path, paint);
		paint.setXfermode(new PorterDuffXfermode(Mode.DST_OVER));
		canvas.drawBitmap(mosaicSource, matrix, paint);
		canvas.setBitmap(null);
	}

	/**
	 * Same two-step erase as erasePath, for the single point at touch down.
	 */
	private void erasePoint() {// 静态单点
		Canvas canvas = new Canvas(imageState.bitmap);
		canvas.setDrawFilter(drawFilter);
		Matrix matrix = new Matrix();
		paint.setXfermode(new PorterDuffXfermode(Mode.DST_OUT));
		canvas.drawPoint(pathX, pathY, paint);
		paint.setXfermode(new PorterDuffXfermode(Mode.DST_OVER));
		canvas.drawBitmap(mosaicSource, matrix, paint);
		canvas.setBitmap(null);
	}

	/**
	 * Current finger distance over the distance at pinch start: fingers that began 200 px apart
	 * and are now 300 px apart give 1.5.
	 */
	private float pinchRatio(float x0, float y0, float x1, float y1)
	{
		float d = (float) Math.sqrt((pointer0X - pointer1X) * (pointer0X - pointer1X) + (pointer0Y - pointer1Y) * (pointer0Y - pointer1Y));
		float D = (float) Math.sqrt((x0 - x1) * (x0 - x1) + (y0 - y1) * (y0 - y1));
		return D / d;
	}

	private void recycleBackup()
	{
		if (backupBitmap != null && !backupBitmap.isRecycled())
		{
			backupBitmap.recycle();
			backupBitmap = null;
		}
	}

	/**
	 * Runs when a second finger lands. If the first finger had not moved, or BitmapUtils.hypot of
	 * half its x and y travel is under 50, the image is swapped back to the touch-down copy,
	 * dropping the dot or short stroke made before the pinch; either way the backup is then
	 * released.
	 */
	private void commitBackup()
	{
		if (!moved || BitmapUtils.hypot(Math.abs((downX - moveX) / 2.0f), Math.abs((downY - moveY) / 2.0f)) < 50.0f)
		{
			if (backupBitmap != null && !backupBitmap.isRecycled())
			{
				if (imageState.bitmap != null && !imageState.bitmap.isRecycled())
				{
					imageState.bitmap.recycle();
					imageState.bitmap = null;
				}
				imageState.bitmap = backupBitmap;
				backupBitmap = null;
				dirty = false;
			}
		}
		recycleBackup();
	}

	private void onTouchDown(MotionEvent event) {
		float touchX = event.getX();
		float touchY = event.getY();
		downX = touchX;
		downY = touchY;
		cursorX = touchX;
		cursorY = touchY;
		this.touchX = touchX;
		this.touchY = touchY;

		// Path and effects work in image pixels.
		pathX = toImageX(this.touchX);
		pathY = toImageY(this.touchY);

		path.reset();
		path.moveTo(pathX, pathY);

		drawing = true;
		moved = false;

		// Only mosaic strokes start the effect helper; onTouchUp stops it under the same
		// condition.
		if (mode == 0) {
			MosaicEffects.start(getContext(), mosaicType);
		}

		if (drawing) {
			recycleBackup();
			try {
				// A failed copy, such as running out of memory, is only logged and leaves
				// backupBitmap null, so commitBackup has nothing to restore.
				backupBitmap = imageState.bitmap.copy(Config.ARGB_8888, true);
			} catch (Throwable e) {
				e.printStackTrace();
			}

			if (rubberMode || mode == 1) {
				paint.reset();
				paint.setAntiAlias(true);
				paint.setFilterBitmap(true);
				paint.setStyle(Style.STROKE);
				paint.setStrokeCap(Cap.ROUND);
				paint.setStrokeJoin(Join.ROUND);
				// Screen width over total zoom gives image pixels: a scaled size of 60 with fit
				// 0.5 and zoom 2 is 60 image pixels, at zoom 1 it is 120, so the line looks
				// equally wide on screen.
				paint.setStrokeWidth(ScreenUtils.scale(paintSize) / (this.viewState.scaleX * this.imageState.scaleX));
				if (rubberMode) {
					erasePoint();
				} else {
					drawPointStroke();
				}
			} else {// 马赛克
				// The mosaic size is converted to image pixels the same way and truncated to int.
				MosaicRenderer.applyPaintEffect(imageState.bitmap, mosaicSource, (int) pathX, (int) pathY, (int) (ScreenUtils.scale(mosaicSize) / (this.viewState.scaleX * this.imageState.scaleX)), mosaicType);
			}

			dirty = true;
		}

		// Moves the magnifier if the touch starts in a top corner.
		updateEdge(touchX, touchY);

		invalidate();
		if (touchListener != null) {
			touchListener.onTouchDown();
		}
	}

	private void onCursorChanged(Bitmap bitmap, int offsetX, int offsetY) {
		if (touchListener != null) {
			touchListener.onShowSonWindow(bitmap, offsetX, offsetY);
		}
	}

	/**
	 * Transform image to fit bounds
	 */
	public void animateTo(RectF bounds, int interpolation, int duration)
	{
		float x0 = bounds.left, x1 = bounds.right;
		if (x0 > x1)
		{
			x0 = bounds.right;
			x1 = bounds.left;
		}
		float y0 = bounds.top, y1 = bounds.bottom;
		if (y0 > y1)
		{
			y0 = bounds.bottom;
			y1 = bounds.top;
		}
		if (imageState != null)
		{
			// Bounds are fractions of the image. w0 and h0 are the region's on-screen size at the
			// fit scale, with 1 standing in for an empty region so the division below cannot be by
			// zero.
			float w0 = (x1 - x0) * imageState.width * imageState.scaleX;
			if (w0 <= 0.0f) w0 = 1.0f;
			float h0 = (y1 - y0) * imageState.height * imageState.scaleY;
			if (h0 <= 0.0f) h0 = 1.0f;
			float scaleX = viewState.width / w0;
			float scaleY = viewState.height / h0;
			// The zoom that fits the region, kept within viewState's limits.
			float scale = scaleX < scaleY ? scaleX : scaleY;
			if (scale > viewState.maxScale) scale = viewState.maxScale;
			else if (scale < viewState.minScale) scale = viewState.minScale;
			w0 *= scale;
			h0 *= scale;
			// Target viewState offsets. With bounds 0,0,1,1 and the 2000x1000 image fitted at 0.54
			// in 1080x1920, scale is 1 and both offsets come out 0, the unzoomed view.
			float pivotX = x0 * imageState.width * imageState.scaleX * scale;
			float pivotY = y0 * imageState.height * imageState.scaleY * scale;
			float offsetX = (imageState.offsetX + imageState.pivotX - imageState.pivotX * imageState.scaleX) * scale - viewState.pivotX * scale;
			float offsetY = (imageState.offsetY + imageState.pivotY - imageState.pivotY * imageState.scaleY) * scale - viewState.pivotY * scale;
			offsetX = (viewState.width - w0) / 2.0f - pivotX - offsetX - viewState.pivotX;// 翻转中心对图像偏移的修正
			offsetY = (viewState.height - h0) / 2.0f - pivotY - offsetY - viewState.pivotY;
			// The tween runs from 0 to 1; onDraw sets viewState to these start values plus t times
			// each delta.
			startScale = viewState.scaleX;
			startOffsetX = viewState.offsetX;
			startOffsetY = viewState.offsetY;
			scaleDelta = scale - startScale;
			offsetXDelta = offsetX - startOffsetX;
			offsetYDelta = offsetY - startOffsetY;
			tween.start(0.0f, 1.0f, duration);
			tween.setInterpolation(interpolation);
		}
	}

	/**
	 * Inverse of the onDraw transform: remove both offsets, then undo the total scale about the
	 * image pivot. In the 2000x1000 example with no zoom or pan, view x 540 gives (540 + 460 -
	 * 1000) / 0.54 + 1000 = 1000, the image's centre column.
	 */
	protected float toImageX(float vx)
	{
		float vmx = vx - viewState.offsetX;
		vmx -= imageState.offsetX;
		vmx -= imageState.pivotX;
		float scaleX = viewState.scaleX * imageState.scaleX;
		vmx /= scaleX;
		vmx += imageState.pivotX;
		return vmx;
	}

	protected float toImageY(float vy)
	{
		float vmy = vy - viewState.offsetY;
		vmy -= imageState.offsetY;
		vmy -= imageState.pivotY;
		float scaleY = viewState.scaleY * imageState.scaleY;
		vmy /= scaleY;
		vmy += imageState.pivotY;
		return vmy;
	}

	/**
	 * Applies only viewState, scaling about the view centre and adding its offset; values are x,y
	 * pairs, a trailing odd value is skipped, and dst must be at least as long as src.
	 */
	protected void mapPoints(float[] dst, float[] src)
	{
		for (int i = 0, imax = src.length / 2 * 2; i < imax; i += 2)
		{
			dst[i] = src[i] - viewState.pivotX;
			dst[i] *= viewState.scaleX;
			dst[i] += viewState.pivotX;
			dst[i] += viewState.offsetX;
			dst[i + 1] = src[i + 1] - viewState.pivotY;
			dst[i + 1] *= viewState.scaleY;
			dst[i + 1] += viewState.pivotY;
			dst[i + 1] += viewState.offsetY;
		}
	}

	/**
	 * A touch in the top-left square of side 2 * edgeMargin sends the magnifier to the top right,
	 * x = width - 2 * edgeMargin; the top-right square sends it to the top left; elsewhere it
	 * stays put. With width 1080 and edgeMargin 180, a touch at (100, 300) puts it at x 720.
	 */
	protected void updateEdge(float vx, float vy) {
		if (vx < 2 * edgeMargin && vy < 2 * edgeMargin) {
			bitmapOffsetX = viewState.width - 2 * edgeMargin;
			bitmapOffsetY = 0;
		} else if (vx > (viewState.width - 2 * edgeMargin) && vy < 2 * edgeMargin) {
			bitmapOffsetX = 0;
			bitmapOffsetY = 0;
		}
	}

	/**
	 * A copy for the caller; the view keeps editing its own bitmap.
	 */
	public Bitmap getOutBmp() {
		return imageState.bitmap.copy(Config.ARGB_8888, true);
	}

	/**
	 * Hands over the working bitmap itself and clears the reference, so onDraw stops drawing the
	 * image.
	 */
	public Bitmap getOutSaveBmp() {
		Bitmap bitmap = imageState.bitmap;
		imageState.bitmap = null;
		return bitmap;
	}


	/**
	 * Renders the magnifier; onDraw calls it on every frame while drawing.
	 */
	public void drawCursor() {
		if (cursorBitmap == null) {
			cursorBitmap = Bitmap.createBitmap(cursorSize, cursorSize, Config.ARGB_8888);
		}
		Canvas canvas = new Canvas(cursorBitmap);
		canvas.setDrawFilter(drawFilter);
		// Clears the last frame; the white rounded square then acts as a mask, as SRC_IN below
		// keeps image pixels only where it is opaque.
		canvas.drawColor(0x00000000, Mode.CLEAR);
		paint.reset();
		paint.setStyle(Style.FILL);
		paint.setColor(0xffffffff);
		canvas.drawRoundRect(new RectF(cursorMargin, cursorMargin, cursorSize - cursorMargin, cursorSize - cursorMargin), cursorRadius << 1, cursorRadius << 1, paint);

		if (imageState.bitmap != null) {
			drawMatrix.reset();
			// The translation puts the touched image pixel at the square's centre, and scaling
			// about that centre keeps it there while magnifying 1.1 times the on-screen zoom;
			// viewState.scaleX serves both axes since scaleY equals it.
			drawMatrix.postTranslate(cursorSize / 2.0f - toImageX(this.touchX), cursorSize / 2.0f - toImageY(this.touchY));
			drawMatrix.postScale(viewState.scaleX * imageState.scaleX * 1.1f, viewState.scaleX * imageState.scaleY * 1.1f, cursorSize / 2.0f, cursorSize / 2.0f);
			paint.reset();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
			canvas.drawBitmap(imageState.bitmap, drawMatrix, paint);
		}

		paint.reset();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setColor(cursorColor);
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(cursorStrokeWidth);
		// Brush outline at 1.1 times its on-screen radius to match the magnification; paintSize /
		// 2 is integer division, so 15 gives 7.
		canvas.drawCircle(cursorSize / 2.0f, cursorSize / 2.0f, 1.1f * ScreenUtils.scale(paintSize / 2), paint);
		onCursorChanged(cursorBitmap, bitmapOffsetX, bitmapOffsetY);
		canvas.setBitmap(null);
	}

	/**
	 * Edge clamp
	 */
	public void clampTransform()
	{
		// Zoom below 1 snaps back to the whole image.
		if (viewState.scaleX < 1.0f || viewState.scaleY < 1.0f)
		{
			animateTo(new RectF(0, 0, 1, 1), animationInterpolation, animationDuration);
		}
		else
		{
			float[] src = new float[2];
			// Image centre in fitted view coordinates, mapped through viewState to where it now
			// sits on screen.
			src[0] = imageState.offsetX + imageState.pivotX;
			src[1] = imageState.offsetY + imageState.pivotY;
			float[] dst = new float[2];
			mapPoints(dst, src);
			float width = viewState.scaleX * imageState.scaleX * imageState.width;
			boolean xClamped = false;
			// A picture wider than the view keeps its centre between viewWidth - width/2 and
			// width/2 so no gap shows at either edge; a narrower one is centred, which always
			// counts as clamped.
			if (width > viewState.width)
			{
				float min = viewState.width - width / 2.0f;
				if (dst[0] < min)
				{
					xClamped = true;
					dst[0] = min;
				}
				else if (dst[0] > width / 2.0f)
				{
					xClamped = true;
					dst[0] = width / 2.0f;
				}
			}
			else
			{
				dst[0] = viewState.width / 2.0f;
				xClamped = true;
			}
			float height = viewState.scaleY * imageState.scaleY * imageState.height;
			boolean yClamped = false;
			if (height > viewState.height)
			{
				float min = viewState.height - height / 2.0f;
				if (dst[1] < min)
				{
					yClamped = true;
					dst[1] = min;
				}
				else if (dst[1] > height / 2.0f)
				{
					yClamped = true;
					dst[1] = height / 2.0f;
				}
			}
			else
			{
				dst[1] = viewState.height / 2.0f;
				yClamped = true;
			}
			if (xClamped || yClamped)
			{
				// Turns the clamped placement into the visible fraction of the image. With view
				// 1080 and on-screen width 2160, a centre of 1200 clamps to 1080, the edges fall
				// at 0 and 2160, and x spans 0 to 0.5, which animateTo fits at zoom 2 if the
				// height allows.
				float imageMinX = (dst[0] - width / 2.0f) > 0.0f ? 0.0f : -((dst[0] - width / 2.0f)) / width;
				float imageMaxX = (dst[0] + width / 2.0f) < viewState.width ? 1.0f : (width - ((dst[0] + width / 2.0f) - viewState.width)) / width;
				float imageMinY = (dst[1] - height / 2.0f) > 0.0f ? 0.0f : -((dst[1] - height / 2.0f)) / height;
				float imageMaxY = (dst[1] + height / 2.0f) < viewState.height ? 1.0f : (height - ((dst[1] + height / 2.0f) - viewState.height)) / height;
				RectF rect = new RectF(imageMinX, imageMinY, imageMaxX, imageMaxY);
				animateTo(rect, animationInterpolation, animationDuration);
			}
		}
	}

	public void onPointerDown(MotionEvent event)
	{
		bitmapOffsetX = 0;
		bitmapOffsetY = 0;
		onCursorChanged(null, bitmapOffsetX, bitmapOffsetY);
		drawing = false;
		moved = false;
		// Only the first two pointers are used.
		pointer0X = event.getX(0);
		pointer0Y = event.getY(0);
		pointer1X = event.getX(1);
		pointer1Y = event.getY(1);
		midX = (pointer0X + pointer1X) / 2.0f;
		midY = (pointer0Y + pointer1Y) / 2.0f;
		pinchStartScale = viewState.scaleX;
		pinchStartOffsetX = viewState.offsetX;
		pinchStartOffsetY = viewState.offsetY;
		invalidate();
	}

	public void onPinchZoom(MotionEvent event)
	{
		moved = false;
		float scale = pinchRatio(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
		viewState.scaleX = pinchStartScale * scale;
		if (viewState.scaleX < viewState.minScale)
		{
			viewState.scaleX = viewState.minScale;
			// The ratio is recomputed from the clamped zoom so the offsets below match the zoom
			// actually applied.
			scale = viewState.scaleX / pinchStartScale;
		}
		if (viewState.scaleX > viewState.maxScale)
		{
			viewState.scaleX = viewState.maxScale;
			scale = viewState.scaleX / pinchStartScale;
		}
		viewState.scaleY = viewState.scaleX;
		// dx keeps the image point under the starting midpoint under the fingers while the image
		// scales about its centre at pivot plus offset; the midpoint's own travel pans. With pivot
		// 540, start offset 0, midpoint 740 and ratio 2, dx is -200: the centre moves to 340 and a
		// point once 200 px right of it is now 400 px right, still at 740.
		float dx = (pinchStartOffsetX + viewState.pivotX - midX) * (scale - 1.0f);
		float dy = (pinchStartOffsetY + viewState.pivotY - midY) * (scale - 1.0f);
		viewState.offsetX = pinchStartOffsetX + (event.getX(0) + event.getX(1)) / 2.0f - midX + dx;
		viewState.offsetY = pinchStartOffsetY + (event.getY(0) + event.getY(1)) / 2.0f - midY + dy;
		invalidate();
	}

	public void onPointerUp(MotionEvent event)
	{
		// The remaining finger does not draw until a new touch down sets drawing again.
		drawing = false;
		moved = false;
		clampTransform();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		canvas.save();
		canvas.setDrawFilter(drawFilter);
		if (imageState != null && imageState.bitmap != null)
		{
			// Scales by fit times zoom about the image centre, then translates by both offsets;
			// toImageX and toImageY invert exactly this.
			drawMatrix.reset();
			drawMatrix.postScale(viewState.scaleX * imageState.scaleX, viewState.scaleY * imageState.scaleY, imageState.pivotX, imageState.pivotY);
			drawMatrix.postTranslate(viewState.offsetX + imageState.offsetX, viewState.offsetY + imageState.offsetY);
			paint.reset();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			canvas.drawBitmap(imageState.bitmap, drawMatrix, paint);
		}
		// Brush outline at screen size around the finger, or at the last cursorX/Y while
		// showPaintSize is on.
		if (cursorVisible || drawing) {
			paint.reset();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setColor(cursorColor);
			paint.setStyle(Style.STROKE);
			paint.setStrokeWidth(cursorStrokeWidth);
			canvas.drawCircle(cursorX, cursorY, ScreenUtils.scale(paintSize / 2), paint);
		}

		if (drawing) {
			drawCursor();
		}

		// Advances the tween after drawing, so new viewState values show next frame; invalidate
		// keeps frames coming until it finishes.
		if (!tween.isFinished())
		{
			float t = tween.getValue();
			viewState.scaleX = startScale + scaleDelta * t;
			viewState.scaleY = viewState.scaleX;
			viewState.offsetX = startOffsetX + offsetXDelta * t;
			viewState.offsetY = startOffsetY + offsetYDelta * t;
			invalidate();
		}

		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (uiEnabled)
		{
			switch (event.getActionMasked())
			{
				case MotionEvent.ACTION_DOWN:
				{
					onTouchDown(event);
				}
				break;
				case MotionEvent.ACTION_POINTER_DOWN:
				{
					// commitBackup must run before onPointerDown, which resets the moved flag it
					// reads.
					commitBackup();
					onPointerDown(event);
				}
				break;
				case MotionEvent.ACTION_MOVE:
				{
					// Any move with more than one pointer down is treated as a pinch.
					if (event.getPointerCount() > 1) onPinchZoom(event);
					else onTouchMove(event);
				}
				break;
				case MotionEvent.ACTION_POINTER_UP:
				{
					onPointerUp(event);
				}
				break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_OUTSIDE:
				case MotionEvent.ACTION_CANCEL:
				{
					onTouchUp(event);
					// After the lift the touch-down copy is no longer needed.
					recycleBackup();
				}
				break;
			}
		}
		// Events are consumed even when input is disabled.
		return true;
	}

	public void onTouchUp(MotionEvent event)
	{
		bitmapOffsetX = 0;
		bitmapOffsetY = 0;
		onCursorChanged(null, bitmapOffsetX, bitmapOffsetY);
		drawing = false;
		moved = false;
		// Centres the outline so showPaintSize draws it mid-view after a stroke.
		cursorX = viewWidth / 2;
		cursorY = viewHeight / 2;
		invalidate();

		if (mode == 0) {
			MosaicEffects.stop();
		}
		if (touchListener != null) {
			touchListener.onTouchUp();
			// A stroke that changed the image hands a copy of it on (the page's undo history).
			if (dirty && imageState != null && imageState.bitmap != null) {
				dirty = false;
				touchListener.onDrawFinish(getOutBmp());
			}
		}
	}

	public void onTouchMove(MotionEvent event) {
		if (drawing) {
			float moveX = event.getX();
			float moveY = event.getY();
			float x = toImageX(moveX);
			float y = toImageY(moveY);
			this.moveX = moveX;
			this.moveY = moveY;

			float dx = Math.abs(x - pathX);
			float dy = Math.abs(y - pathY);
			// Moves under one image pixel on both axes are ignored, so pathX/Y stays the anchor
			// until the finger has moved enough.
			if (dx >= 1 || dy >= 1) {
				moved = true;
				this.touchX = moveX;
				this.touchY = moveY;
				this.cursorX = moveX;
				this.cursorY = moveY;

				if (rubberMode || mode == 1) {
					// The previous point is the control and the midpoint the end: from (10,10)
					// toward (14,12) the curve ends at (12,11), and the next move continues from
					// there.
					path.quadTo(pathX, pathY, (x + pathX) / 2f, (y + pathY) / 2f);
					paint.reset();
					paint.setAntiAlias(true);
					paint.setFilterBitmap(true);
					paint.setStyle(Style.STROKE);
					paint.setStrokeCap(Cap.ROUND);
					paint.setStrokeJoin(Join.ROUND);
					paint.setStrokeWidth(ScreenUtils.scale(paintSize) / (this.viewState.scaleX * this.imageState.scaleX));
					if (rubberMode) {
						erasePath();
					} else {
						drawPathStroke();
					}
				} else {// 马赛克
					// Mosaic is applied only at the new point, sized in image pixels like the
					// stroke width.
					MosaicRenderer.applyPaintEffect(imageState.bitmap, mosaicSource, (int) x, (int) y, (int) (ScreenUtils.scale(mosaicSize) / (this.viewState.scaleX * this.imageState.scaleX)), mosaicType);
				}

				pathX = x;
				pathY = y;

				dirty = true;

				updateEdge(moveX, moveY);

				invalidate();
			}
		}
	}

	/**
	 * A material brush: strokes paint the material bitmap (tiled along the axes the material
	 * fills, else stretched to the image) instead of the mosaic blocks.
	 */
	public void setMosaicMaterial(Bitmap material, MosaicRes res) {
		if (material == null || imageState == null || imageState.bitmap == null) return;
		// An axis the resource fills is tiled, otherwise clamped; no resource means clamp on both.
		Shader.TileMode tx = res != null && res.horizontal_fill != 0 ? Shader.TileMode.REPEAT : Shader.TileMode.CLAMP;
		Shader.TileMode ty = res != null && res.vertical_fill != 0 ? Shader.TileMode.REPEAT : Shader.TileMode.CLAMP;
		shader = new BitmapShader(material, tx, ty);
		// Shader space is image pixels since strokes draw on the image bitmap; with both axes
		// clamped, a 500x500 material on a 2000x1000 image is scaled 4 by 2 to cover it once.
		if (tx == Shader.TileMode.CLAMP && ty == Shader.TileMode.CLAMP) {
			Matrix m = new Matrix();
			m.setScale(1.0f * imageState.width / material.getWidth(), 1.0f * imageState.height / material.getHeight());
			shader.setLocalMatrix(m);
		}
		// Used from the next stroke; setMosaicType sets mode back to 0.
		mode = 1;
	}

	/** Takes the current image as what the mosaic blocks and the rubber restore from. */
	public void refreshMosaic() {
		if (imageState == null || imageState.bitmap == null) return;
		if (mosaicSource != null) {
			mosaicSource.recycle();
		}
		mosaicSource = imageState.bitmap.copy(Config.ARGB_8888, true);
	}

	/** Shows another state of the image (undo/redo) at the same place and zoom. */
	public void replaceImage(Bitmap bitmap) {
		if (bitmap == null || imageState == null) return;
		// A Canvas needs a mutable bitmap, so an immutable one is copied; a mutable one is used
		// directly and edited in place from then on.
		imageState.bitmap = bitmap.isMutable() ? bitmap : bitmap.copy(Config.ARGB_8888, true);
		refreshMosaic();
		invalidate();
	}

	/** Shows the brush circle at the view centre while the size slider moves. */
	public void showPaintSize(boolean show) {
		cursorVisible = show;
		invalidate();
	}

	public void setRubberMode(boolean mode) {
		// Takes effect at the next touch down and erases toward mosaicSource; it stays on across
		// setMosaicType until set false.
		rubberMode = mode;
	}
}
