package cn.garmevio.view.beauty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import anim.Tween;
import app.view.transform.TransformableImageView;

/**
 * Base of the face and beauty views: shows one image that fingers pan and pinch, and converts
 * points between its spaces. The bitmap goes through imageState.matrix and baseState.matrix into
 * logic space, a viewport the image is fitted to; the screen is logic space moved by
 * canvasOffsetX/Y, which centres the viewport in the view. Gesture hooks: onTouchUp (first finger
 * down), onTouchMove, onTouchEnd (last finger up), onTouchDown (second finger down),
 * onMultiTouchMove, onTouchCancel (second finger up), onTouchFling (gesture cancelled).
 */
public class BaseTouchView extends TransformableImageView
{
	protected float canvasOffsetX, canvasOffsetY;
	protected int viewportWidth, viewportHeight;
	protected boolean viewportSet;
	protected ImageState zoomState;
	protected Tween tween;
	protected float scale = 1f;
	protected boolean settled = true;
	protected boolean clickEnabled = true;
	private int sizeW = -1, sizeH = -1;
	private final Matrix fitTarget = new Matrix();
	private final Runnable fitRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			stepFit();
		}
	};

	public BaseTouchView(Context context)
	{
		super(context);
		initDefaults();
	}

	protected void initDefaults()
	{
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (locked || imageState.bitmap == null)
		{
			return true;
		}
		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				cancelled = false;
				downX = event.getX();
				downY = event.getY();
				touchActive = true;
				onTouchUp(event);
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				firstX = event.getX(0);
				firstY = event.getY(0);
				secondX = event.getX(1);
				secondY = event.getY(1);
				onTouchDown(event);
				break;
			case MotionEvent.ACTION_MOVE:
				if (event.getPointerCount() > 1)
				{
					onMultiTouchMove(event);
				}
				else
				{
					moveX = event.getX();
					moveY = event.getY();
					onTouchMove(event);
				}
				break;
			case MotionEvent.ACTION_UP:
				upX = event.getX();
				upY = event.getY();
				onTouchEnd(event);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				onTouchCancel(event);
				break;
			case MotionEvent.ACTION_OUTSIDE:
			case MotionEvent.ACTION_CANCEL:
				cancelled = true;
				onTouchFling(event);
				break;
		}
		updateMatrices();
		return true;
	}

	// First finger down: the state under the finger follows it
	@Override
	protected void onTouchUp(MotionEvent event)
	{
		currentState = getImageState(downX, downY);
		beginTranslate(currentState, downX, downY);
	}

	@Override
	protected void onTouchMove(MotionEvent event)
	{
		if (currentState != tempState)
		{
			resetTranslate(currentState, event.getX(), event.getY());
			invalidate();
		}
	}

	protected void onTouchEnd(MotionEvent event)
	{
		currentState = tempState;
		invalidate();
	}

	// Second finger down: pinch and move the image
	@Override
	protected void onTouchDown(MotionEvent event)
	{
		stopAnim();
		currentState = getImageState(firstX, firstY, secondX, secondY);
		beginRotateZoom(currentState, firstX, firstY, secondX, secondY);
	}

	@Override
	protected void onMultiTouchMove(MotionEvent event)
	{
		if (currentState != tempState)
		{
			transformMatrix(currentState, event.getX(0), event.getY(0), event.getX(1), event.getY(1));
			if (currentState == imageState)
			{
				// Keeps the zoom between minZoom and maxZoom of the fitted size.
				float zoom = getScaleByW();
				float limit = zoom > maxZoom ? maxZoom : (zoom < minZoom ? minZoom : zoom);
				if (limit != zoom)
				{
					PointF pivot = new PointF((event.getX(0) + event.getX(1)) / 2f, (event.getY(0) + event.getY(1)) / 2f);
					screenPointToLogic(pivot, pivot);
					transformPoint(pivot, pivot, new Matrix[]{baseState.matrix});
					imageState.matrix.postScale(limit / zoom, limit / zoom, pivot.x, pivot.y);
				}
			}
			invalidate();
		}
	}

	// Second finger up: the gesture stops until the next first finger
	protected void onTouchCancel(MotionEvent event)
	{
		currentState = tempState;
	}

	protected void onTouchFling(MotionEvent event)
	{
		if (event.getPointerCount() > 1)
		{
			onTouchCancel(event);
		}
		onTouchEnd(event);
	}

	@Override
	protected void onSecondPointerDown(MotionEvent event)
	{
		onTouchDown(event);
	}

	@Override
	protected void onPointerUp(MotionEvent event)
	{
		onTouchCancel(event);
	}

	// Pinch without turning: the face points stay upright
	@Override
	protected void transformMatrix(ImageState state, float x1, float y1, float x2, float y2)
	{
		state.matrix.set(baseMatrix);
		scaleMatrix(state, x1, y1, x2, y2);
		translateMatrix(state.matrix, (x1 + x2) / 2f, (y1 + y2) / 2f);
	}

	@Override
	protected void onSizeChange(int w, int h)
	{
		if (w != sizeW || h != sizeH)
		{
			sizeW = w;
			sizeH = h;
			onSizeChanged(w, h);
		}
	}

	protected void onSizeChanged(int w, int h)
	{
		if (!viewportSet || viewportWidth <= 0)
		{
			viewportWidth = w;
			viewportHeight = h;
			resetImageState();
		}
		canvasOffsetX = (w - viewportWidth) / 2f;
		canvasOffsetY = (h - viewportHeight) / 2f;
	}

	/**
	 * Fits the image to a toW x toH area while the view itself is still fromW x fromH, so it
	 * keeps its size while the view is resized to the area.
	 */
	public void setViewport(int fromW, int fromH, int toW, int toH)
	{
		viewportSet = true;
		viewportWidth = toW;
		viewportHeight = toH;
		resetImageState();
		canvasOffsetX = ((getWidth() > 0 ? getWidth() : fromW) - toW) / 2f;
		canvasOffsetY = ((getHeight() > 0 ? getHeight() : fromH) - toH) / 2f;
		invalidate();
	}

	/**
	 * A new image of another size is fitted to the viewport; one of the same size (an effect of
	 * the same photo) keeps the zoom.
	 */
	@Override
	public void setImage(Bitmap bitmap)
	{
		Bitmap old = imageState.bitmap;
		super.setImage(bitmap);
		if (old == null || bitmap == null || old.getWidth() != bitmap.getWidth() || old.getHeight() != bitmap.getHeight())
		{
			resetImageState();
		}
	}

	// Fits the image to the viewport, centred, and clears the canvas matrix
	public void resetImageState()
	{
		stopAnim();
		baseState.matrix.reset();
		fitMatrix(imageState.matrix, viewportWidth, viewportHeight);
		invalidate();
	}

	private void fitMatrix(Matrix matrix, float w, float h)
	{
		matrix.reset();
		Bitmap bmp = imageState.bitmap;
		if (bmp != null && viewportWidth > 0 && viewportHeight > 0)
		{
			float s = Math.min(w / bmp.getWidth(), h / bmp.getHeight());
			matrix.postScale(s, s);
			matrix.postTranslate((viewportWidth - bmp.getWidth() * s) / 2f, (viewportHeight - bmp.getHeight() * s) / 2f);
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (imageState.bitmap != null && !imageState.bitmap.isRecycled())
		{
			canvas.save();
			canvas.translate(canvasOffsetX, canvasOffsetY);
			canvas.concat(baseState.matrix);
			paint.reset();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			canvas.drawBitmap(imageState.bitmap, imageState.matrix, paint);
			canvas.restore();
		}
	}

	/**
	 * Starts the tween that the zoom animations read: from the state's matrix now (kept in
	 * baseMatrix) towards the target that scale describes.
	 */
	protected void animateTo(ImageState state, float from, float to, int duration, int type)
	{
		if (tween == null)
		{
			tween = new Tween();
		}
		zoomState = state;
		baseMatrix.set(state.matrix);
		settled = false;
		tween.start(from, to, duration);
		tween.setInterpolation(type);
	}

	// Animates the state back to a w x h size centred in the viewport
	protected void fitState(ImageState state, float w, float h, int type)
	{
		stopAnim();
		fitMatrix(fitTarget, w, h);
		animateTo(state, 0, 1, 300, type);
		post(fitRunnable);
	}

	private void stepFit()
	{
		if (zoomState == null)
		{
			return;
		}
		float t = tween.getValue();
		float[] from = new float[9];
		float[] to = new float[9];
		baseMatrix.getValues(from);
		fitTarget.getValues(to);
		for (int i = 0; i < 9; i++)
		{
			from[i] += (to[i] - from[i]) * t;
		}
		zoomState.matrix.setValues(from);
		invalidate();
		if (!tween.isFinished())
		{
			postDelayed(fitRunnable, 1);
		}
		else
		{
			settled = true;
		}
	}

	public void stopAnim()
	{
		removeCallbacks(fitRunnable);
		if (tween != null && !tween.isFinished())
		{
			tween.finish();
		}
		settled = true;
	}

	protected void resetState()
	{
		stopAnim();
		currentState = tempState;
	}

	// Ends the change of the current state: nothing moves until the next touch picks a state
	protected void commitState()
	{
		currentState = tempState;
		invalidate();
	}

	public void release()
	{
		stopAnim();
		clearImages();
	}

	// The image's rect in logic space
	public RectF getCurImgLogicRect()
	{
		RectF rect = new RectF();
		if (imageState.bitmap != null)
		{
			mapRect(rect, new RectF(0, 0, imageState.bitmap.getWidth(), imageState.bitmap.getHeight()), new Matrix[]{baseState.matrix, imageState.matrix});
		}
		return rect;
	}

	// The image's rect on the screen now
	public RectF getCurImgShowRect()
	{
		RectF rect = getCurImgLogicRect();
		rect.offset(canvasOffsetX, canvasOffsetY);
		return rect;
	}

	// The image's rect on the screen when fitted, unzoomed
	public RectF getOrgImgShowRect()
	{
		RectF rect = new RectF();
		if (imageState.bitmap != null)
		{
			Matrix matrix = new Matrix();
			fitMatrix(matrix, viewportWidth, viewportHeight);
			matrix.mapRect(rect, new RectF(0, 0, imageState.bitmap.getWidth(), imageState.bitmap.getHeight()));
			rect.offset(canvasOffsetX, canvasOffsetY);
		}
		return rect;
	}

	// Zoom now against the fitted size, by width
	public float getScaleByW()
	{
		float org = getOrgImgShowRect().width();
		return org > 0 ? getCurImgShowRect().width() / org : 1f;
	}

	// The image at ratio times its pixel size, centred in the viewport (logic space)
	protected RectF computeRectForRatio(float ratio)
	{
		RectF rect = new RectF();
		if (imageState.bitmap != null)
		{
			float w = imageState.bitmap.getWidth() * ratio;
			float h = imageState.bitmap.getHeight() * ratio;
			rect.set((viewportWidth - w) / 2f, (viewportHeight - h) / 2f, (viewportWidth + w) / 2f, (viewportHeight + h) / 2f);
		}
		return rect;
	}

	// Clamps src to the viewport (logic space)
	protected void clampRect(RectF dst, RectF src)
	{
		dst.set(Math.max(src.left, 0), Math.max(src.top, 0), Math.min(src.right, viewportWidth), Math.min(src.bottom, viewportHeight));
	}

	public void screenPointToLogic(PointF dst, PointF src)
	{
		dst.set(src.x - canvasOffsetX, src.y - canvasOffsetY);
	}

	public void logicPointToScreen(PointF dst, PointF src)
	{
		dst.set(src.x + canvasOffsetX, src.y + canvasOffsetY);
	}

	public void logicPointsToScreen(float[] dst, float[] src)
	{
		for (int i = 0; i + 1 < src.length; i += 2)
		{
			dst[i] = src[i] + canvasOffsetX;
			dst[i + 1] = src[i + 1] + canvasOffsetY;
		}
	}

	// Screen points to image-relative ones (0..1 across the image)
	public void screenToImagePoints(float[] dst, float[] src)
	{
		RectF rect = getCurImgShowRect();
		for (int i = 0; i + 1 < src.length; i += 2)
		{
			dst[i] = (src[i] - rect.left) / rect.width();
			dst[i + 1] = (src[i + 1] - rect.top) / rect.height();
		}
	}

	public void viewToImage(PointF dst, PointF src)
	{
		float[] pts = {src.x, src.y};
		screenToImagePoints(pts, pts);
		dst.set(pts[0], pts[1]);
	}

	// The matrices as one: the last is applied first, as a canvas concatenates them
	private static Matrix chain(Matrix[] matrices, boolean invert)
	{
		Matrix matrix = new Matrix();
		for (Matrix m : matrices)
		{
			matrix.preConcat(m);
		}
		if (invert)
		{
			Matrix inverse = new Matrix();
			matrix.invert(inverse);
			return inverse;
		}
		return matrix;
	}

	protected void mapRect(RectF dst, RectF src, Matrix[] matrices)
	{
		chain(matrices, false).mapRect(dst, src);
	}

	protected void transformPoints(float[] dst, float[] src, Matrix[] matrices)
	{
		chain(matrices, false).mapPoints(dst, src);
	}

	// The inverse mappings: from after the matrices back to before them
	protected void invertMapPoints(float[] dst, float[] src, Matrix[] matrices)
	{
		chain(matrices, true).mapPoints(dst, src);
	}

	protected void transformPoint(PointF dst, PointF src, Matrix[] matrices)
	{
		float[] pts = {src.x, src.y};
		invertMapPoints(pts, pts, matrices);
		dst.set(pts[0], pts[1]);
	}

	protected void transformRect(RectF dst, RectF src, Matrix[] matrices)
	{
		chain(matrices, true).mapRect(dst, src);
	}
}
