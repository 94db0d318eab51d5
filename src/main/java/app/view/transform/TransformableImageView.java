/*
 * An abstract Android view that holds an image with its transform matrix and turns touch gestures
 * into matrix changes. onTouchEvent stores pointer coordinates in fields, passes the event to an
 * abstract hook that a subclass implements, then calls updateMatrices to read the view size and
 * copy baseState's matrix into savedMatrix. At the start of a gesture a subclass calls
 * beginTranslate or beginRotateZoom, which copy the state's matrix into baseMatrix and record the
 * reference focus, angle and distance. Later moves rebuild the matrix from that copy through
 * resetTranslate or transformMatrix. While locked, events are taken but not handled.
 */
package app.view.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.tianutils.SimpleHorizontalListView;

import app.util3.BitmapUtils;
import app.util3.ScreenUtils;

public abstract class TransformableImageView extends View {

	/**
	 * down, move and up hold the last single-pointer positions; first and second hold both
	 * pointers as the second finger lands and give the rotate and scale pivot; focus is the origin
	 * for translation offsets.
	 */
	protected float upX, upY, moveX, moveY, downX, downY, firstX, firstY, secondX, secondY, focusX, focusY;
	protected Paint paint;
	protected ImageState savedState, imageState, baseState;
	protected ImageState currentState, tempState;
	protected Matrix baseMatrix = new Matrix();
	protected Matrix savedMatrix = new Matrix();
	/**
	 * Reference values from beginRotateZoom; rotateMatrix and scaleMatrix measure the current
	 * pointers against them.
	 */
	protected float baseRotation;
	protected float baseDistance;
	protected int viewWidth, viewHeight;
	protected BitmapLoader bitmapLoader = null;
	protected boolean cancelled, touchActive = false, locked = false;
	protected float maxZoom = 2.5f;
	protected float minZoom = 0.5f;

	public TransformableImageView(Context context) {
		super(context);
		ScreenUtils.init(context);
		initStates();
	}

	protected void initStates() {
		baseState = new ImageState();
		imageState = new ImageState();
		savedState = new ImageState();
		currentState = new ImageState();
		tempState = new ImageState();
		paint = new Paint();
	}

	/**
	 * Call this before transformMatrix, because transformMatrix restarts from baseMatrix and
	 * compares against baseRotation and baseDistance.
	 */
	protected void beginRotateZoom(ImageState state, float x1, float y1, float x2, float y2) {
		baseMatrix.set(state.matrix);
		computeAngle(x1, y1, x2, y2);
		computeDistance(x1, y1, x2, y2);
		setFocus((x1 + x2) / 2, (y1 + y2) / 2);
	}

	protected void beginTranslate(ImageState state, float x, float y) {
		baseMatrix.set(state.matrix);
		setFocus(x, y);
	}

	// Angle in degrees of the line through both points, stored as the reference rotation
	protected void computeAngle(float x1, float y1, float x2, float y2) {
		// Vertical and horizontal lines get fixed angles, so dy/dx never divides by zero. For
		// (0,0) and (10,10), atan(1) gives 45, and x1 < x2 adds 180, so the result is 225.
		float dx = x1 - x2;
		float dy = y1 - y2;
		if (dx == 0.0F) {
			if (y1 >= y2) {
				this.baseRotation = 90.0F;
			} else {
				this.baseRotation = -90.0F;
			}
		} else if (dy == 0.0F) {
			if (x1 >= x2) {
				this.baseRotation = 0.0F;
			} else {
				this.baseRotation = 180.0F;
			}
		} else {
			this.baseRotation = (float) Math.toDegrees(Math.atan((double) dy / dx));
			if (x1 < x2) {
				this.baseRotation += 180.0F;
			}
		}
	}

	protected void computeDistance(float x1, float y1, float x2, float y2) {
		baseDistance = BitmapUtils.hypot(x1 - x2, y1 - y2);
	}

	protected void setFocus(float x, float y) {
		focusX = x;
		focusY = y;
	}

	/**
	 * Locking points currentState at tempState; unlocking only clears the flag.
	 */
	public void setLocked(boolean locked) {
		if (locked) {
			currentState = tempState;
			this.locked = locked;
		} else {
			this.locked = locked;
		}
	}

	/**
	 * Only a state that holds a bitmap loses its matrix and bitmap; a state without a bitmap keeps
	 * its matrix.
	 */
	public void clearImages() {
		if (imageState != null && imageState.bitmap != null) {
			imageState.matrix = null;
			imageState.bitmap = null;
		}
		if (savedState != null && savedState.bitmap != null) {
			savedState.matrix = null;
			savedState.bitmap = null;
		}
		if (currentState != null && currentState.bitmap != null) {
			currentState.matrix = null;
			currentState.bitmap = null;
		}
		bitmapLoader = null;
	}

	protected void resetTranslate(ImageState state, float x, float y) {
		state.matrix.set(baseMatrix);
		translateMatrix(state.matrix, x, y);
	}

	public Bitmap getImage() {
		return imageState.bitmap;
	}

	public float getImgHeight() {
		float[] values = new float[9];
		imageState.matrix.getValues(values);
		// values[4] is the matrix's y scale, so a 200 px bitmap at scale 1.5 gives 300.
		return imageState.bitmap.getHeight() * values[4];
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measureSpecWidth = SimpleHorizontalListView.resolveMeasureSpec(0, widthMeasureSpec);
		int measureSpecHeight = SimpleHorizontalListView.resolveMeasureSpec(0, heightMeasureSpec);
		int measureWidth = MeasureSpec.getSize(measureSpecWidth);
		int measureHeight = MeasureSpec.getSize(measureSpecHeight);
		// onSizeChange runs on every measure pass, not only when the size changes.
		this.setMeasuredDimension(measureWidth, measureHeight);
		this.onSizeChange(measureWidth, measureHeight);
	}

	protected abstract void onSizeChange(int w, int h);

	protected abstract void onTouchDown(MotionEvent event);

	protected abstract void onSecondPointerDown(MotionEvent event);

	protected abstract void onTouchMove(MotionEvent event);

	protected abstract void onTouchUp(MotionEvent event);

	protected abstract void onMultiTouchMove(MotionEvent event);

	protected abstract void onPointerUp(MotionEvent event);

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Events are still taken while locked, because true is returned either way.
		if (!locked) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					cancelled = false;
					downX = event.getX();
					downY = event.getY();
					touchActive = true;
					onTouchDown(event);
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					firstX = event.getX(0);
					firstY = event.getY(0);
					secondX = event.getX(1);
					secondY = event.getY(1);
					touchActive = true;
					onSecondPointerDown(event);
					break;
				case MotionEvent.ACTION_MOVE:
					// With two or more pointers, only the multi-touch hook runs and moveX/moveY
					// are left unchanged.
					if (event.getPointerCount() > 1) {
						onMultiTouchMove(event);
					} else {
						moveX = event.getX();
						moveY = event.getY();
						onTouchMove(event);
					}
					break;
				case MotionEvent.ACTION_UP:
					upX = event.getX();
					upY = event.getY();
					onTouchUp(event);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					onPointerUp(event);
					break;
				case MotionEvent.ACTION_OUTSIDE:
				// A cancel ends the gesture through the same hooks as a release, chosen by pointer
				// count; with zero pointers no hook runs.
				case MotionEvent.ACTION_CANCEL:
					cancelled = true;
					if (event.getPointerCount() >= 2) {
						onPointerUp(event);
					} else if (event.getPointerCount() == 1) {
						onTouchUp(event);
					}
					break;
			}
			updateMatrices();
		}
		return true;
	}

	protected void translateMatrix(Matrix matrix, float x, float y) {
		// With focus (100,100) and a finger at (130,90), this translates by (30,-10) on top of the
		// matrix.
		matrix.postTranslate(x - focusX, y - focusY);
	}

	protected void transformMatrix(ImageState state, float first_x, float first_y, float second_x, float second_y) {
		float cx = (first_x + second_x) / 2;
		float cy = (first_y + second_y) / 2;
		// Each move restarts from baseMatrix, so changes do not build up across events; it
		// rotates, scales, then shifts by the midpoint's offset from focus.
		state.matrix.set(baseMatrix);
		rotateMatrix(state, first_x, first_y, second_x, second_y);
		scaleMatrix(state, first_x, first_y, second_x, second_y);
		translateMatrix(state.matrix, cx, cy);
	}

	protected void rotateMatrix(ImageState state, float first_x, float first_y, float second_x, float second_y) {
		float degree;
		float dx = first_x - second_x;
		float dy = first_y - second_y;

		if (dx == 0.0F) {
			degree = first_y >= second_y ? 90.0F : -90.0F;
		} else if (dy == 0.0F) {
			degree = first_x >= second_x ? 0.0F : 180.0F;
		} else {
			degree = (float) Math.toDegrees(Math.atan((double) dy / dx));

			if (first_x < second_x) {
				degree += 180.0F;
			}
		}

		// The pivot is the midpoint recorded at ACTION_POINTER_DOWN, not the current one.
		float cx = (this.firstX + this.secondX) / 2;
		float cy = (this.firstY + this.secondY) / 2;
		// With a base of 45 and a current angle of 90, the image turns by 45 degrees.
		degree -= this.baseRotation;
		state.matrix.postRotate(degree, cx, cy);
	}

	protected void scaleMatrix(ImageState state, float first_x, float first_y, float second_x, float second_y) {
		float dis = BitmapUtils.hypot(first_x - second_x, first_y - second_y);

		// Below 10 px apart, scaling is skipped. For a base of 100 and a current 150, the scale is
		// 1.5.
		if (dis > 10.0F) {
			float scale = dis / this.baseDistance;
			float cx = (this.firstX + this.secondX) / 2;
			float cy = (this.firstY + this.secondY) / 2;
			state.matrix.postScale(scale, scale, cx, cy);
		}
	}

	public void setControlCallback(BitmapLoader loader) {
		bitmapLoader = loader;
	}

	public void setImage(Bitmap bitmap) {
		// A null or recycled bitmap is ignored, but the view is still invalidated.
		if (bitmap != null && !bitmap.isRecycled()) {
			imageState.bitmap = bitmap;
		}
		invalidate();
	}

	protected ImageState getImageState(float... extras) {
		ImageState state;
		state = imageState;
		return state;
	}

	protected void updateMatrices() {
		if (!touchActive) {
			touchActive = true;
		}
		viewWidth = this.getWidth();
		viewHeight = this.getHeight();
		if (touchActive) {
			savedMatrix.set(baseState.matrix);
		}
	}

	public static class ImageState {
		public Bitmap bitmap;
		public Matrix matrix = new Matrix();
		public Object tag;
		public Object extra;
	}

	public static interface BitmapLoader {
		public Bitmap loadBitmap(Object tag, int width, int height);
	}
}
