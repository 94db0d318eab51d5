/*
 * Adds three touch-edit modes to MakeupView: a movable centre ring, a ring that can be dragged,
 * rotated and scaled with two side handles, and a free drag path. Touch down picks or places a
 * working shape in tempShape. Moves update it in shape coordinates, clamped to the selected
 * shape's scaled box. Release converts the result to image coordinates and reports it through
 * LiquefactionListener. setListener must run before these modes are used, since it builds every
 * handle from shape.width; drawContent renders the current mode's overlay each frame, and onDraw
 * also steps the zoom animation.
 */
package app.beauty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.view.MotionEvent;

import com.elnenor.zaldeZo.R;

import cn.garmevio.graphics.ScaledShape;

public class LiquefactionView extends MakeupView
{
	/**
	 * Each mode is a single bit (256, 512, 1024). Every check in this class compares editMode by
	 * equality, so a value with more than one bit set falls through to MakeupView.
	 */
	public static final int EDIT_MODE_CENTER = 1 << 8;
	public static final int EDIT_MODE_STRETCH = 1 << 9;
	public static final int EDIT_MODE_PATH = 1 << 10;

	protected ScaledShape rotatePivot; // 旋转中心点
	protected ScaledShape centerHandle2; // 双箭头&圈
	protected ScaledShape leftHandle2; // 左-
	protected ScaledShape rightHandle2; // 右+
	protected ScaledShape rotateIcon; // 旋转

	/**
	 * Three x,y pairs in the order left handle, right handle, rotate icon. handleOffsets holds
	 * their offsets from the ring centre before rotation; handlePoints holds the mapped centres
	 * that updateHandlePositions reads back.
	 */
	protected float[] handlePoints = new float[3 * 2];
	protected float[] handleOffsets = new float[3 * 2];

	/**
	 * Set only in setListener, each from shape.width. ringRadius equals baseRadius and is both
	 * drawn into rotatePivot and reported by onCenterScale; hintRadius equals arcRadius and is the
	 * end-circle radius of the path arrow and the length reported by onRotate.
	 */
	protected float baseRadius; // 基准半径
	protected float ringRadius; // 圆圈圈半径
	protected float rotateRadius; // 旋转箭头半径
	protected float arcRadius; // 弧线半径
	protected float hintRadius; // 提示框半径

	/**
	 * Used for the pivot ring, the ring handle and the path arrow; a change after setListener does
	 * not reach the pivot bitmap until buildRotateIcon runs again.
	 */
	public int ringColor = 0xff2effd2; // 圆圈颜色
	public int strokeWidth = 2; // 线条宽度

	public int pathIconRes = R.drawable.liquefaction_view_path_out;
	public int rotateIconRes = R.drawable.liquefaction_view_rotate_out;

	/**
	 * Stamped with the current time on touch down in the centre and path modes and compared with
	 * the clock in drawContent.
	 */
	protected long actionStartTime; // 按下时间

	/**
	 * Start and latest touch of a path drag, in the coordinates returned by mapViewToShapePoints
	 * and already clamped to the selected shape's box; they are equal right after touch down.
	 */
	protected float startX;
	protected float startY;
	protected float currentX;
	protected float currentY;

	/**
	 * Ring centre, mapped by mapShapePoints, captured when a rotate-icon drag starts and reused as
	 * the pivot for every move of that drag.
	 */
	private float anchorX;
	private float anchorY;

	public LiquefactionView(Context context, int width, int height)
	{
		super(context, width, height);
	}

	/**
	 * The listener must implement LiquefactionListener, because the release handlers cast it. All
	 * sizes come from shape.width. For a width of 1080: baseRadius 14, rotateRadius 162,
	 * arcRadius 86. Adding 0.5 before the int cast rounds to nearest.
	 */
	@Override
	public void setListener(MakeupListener listener)
	{
		baseRadius = (int)(shape.width * 0.013f + 0.5f);
		rotateRadius = (int)(shape.width * 0.150f + 0.5f);
		arcRadius = (int)(shape.width * 0.08f + 0.5f);

		// Here 1080 gives 180. Bitmap.createBitmap rejects a size of 0, so shape.width must be
		// at least 6.
		final int rotatePivotSize = shape.width / 6;
		Bitmap rotatePivotBitmap = Bitmap.createBitmap(rotatePivotSize, rotatePivotSize, Bitmap.Config.ARGB_8888);

		rotatePivot = new ScaledShape();
		rotatePivot.bitmap = rotatePivotBitmap;
		rotatePivot.width = rotatePivot.bitmap.getWidth();
		rotatePivot.height = rotatePivot.bitmap.getHeight();
		rotatePivot.centerX = rotatePivot.width / 2.0f;
		rotatePivot.centerY = rotatePivot.height / 2.0f;

		// ringRadius must be set before buildRotateIcon, which draws the ring at that radius into
		// the pivot bitmap.
		ringRadius = baseRadius;
		buildRotateIcon();


		// The ring handle has no bitmap and is drawn by drawArrowHandle. For width 1080 it is 324
		// wide, so minScale is 216.5 / 324 ≈ 0.67 and maxScale 432.5 / 324 ≈ 1.33, which is a ring
		// radius of about 10% to 20% of shape.width. Its top-left is set so that its centre sits
		// on the shape centre.
		centerHandle2 = new ScaledShape();
		centerHandle2.width = (int)(2.0f * rotateRadius);
		centerHandle2.height = (int)(2.0f * rotateRadius);
		centerHandle2.centerX = centerHandle2.width / 2.0f;
		centerHandle2.centerY = centerHandle2.height / 2.0f;
		centerHandle2.rotation = -45f;
		centerHandle2.minScale = (2.0f * shape.width * 0.1f + 0.5f) / centerHandle2.width;
		centerHandle2.maxScale = (2.0f * shape.width * 0.2f + 0.5f) / centerHandle2.width;
		centerHandle2.x = shape.centerX - centerHandle2.centerX;
		centerHandle2.y = shape.centerY - centerHandle2.centerY;

		// Both side handles share this one decoded bitmap; updateHandlePositions turns the left
		// one half a turn so that it points the opposite way.
		Bitmap leftAndRightHandle = BitmapFactory.decodeResource(getResources(), pathIconRes);

		leftHandle2 = new ScaledShape();
		leftHandle2.bitmap = leftAndRightHandle;
		leftHandle2.width = leftHandle2.bitmap.getWidth();
		leftHandle2.height = leftHandle2.bitmap.getHeight();
		leftHandle2.centerX = leftHandle2.width / 2.0f;
		leftHandle2.centerY = leftHandle2.height / 2.0f;

		rightHandle2 = new ScaledShape();
		rightHandle2.bitmap = leftAndRightHandle;
		rightHandle2.width = rightHandle2.bitmap.getWidth();
		rightHandle2.height = rightHandle2.bitmap.getHeight();
		rightHandle2.centerX = rightHandle2.width / 2.0f;
		rightHandle2.centerY = rightHandle2.height / 2.0f;

		Bitmap rotateAndScaleHandle = BitmapFactory.decodeResource(getResources(), rotateIconRes);

		rotateIcon = new ScaledShape();
		rotateIcon.bitmap = rotateAndScaleHandle;
		rotateIcon.width = rotateIcon.bitmap.getWidth();
		rotateIcon.height = rotateIcon.bitmap.getHeight();
		rotateIcon.centerX = rotateIcon.width / 2.0f;
		rotateIcon.centerY = rotateIcon.height / 2.0f;

		// Handles are placed only now, once all four exist, because updateHandlePositions returns
		// early while any of them is null.
		updateHandlePositions();
		hintRadius = arcRadius;

		super.setListener(listener);
	}

	/**
	 * Clears the pivot bitmap to transparent and strokes one ring of ringRadius at its centre with
	 * the shared paint. It does nothing before setListener has created the bitmap. For width 1080
	 * the bitmap is 180 square and the ring radius is 14.
	 */
	protected void buildRotateIcon()
	{
		if (rotatePivot != null && rotatePivot.bitmap != null)
		{
			Canvas canvas = new Canvas(rotatePivot.bitmap);
			canvas.drawColor(0, PorterDuff.Mode.CLEAR);

			paint.reset();
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(ringColor);
			paint.setStrokeWidth(strokeWidth);
			canvas.drawCircle(rotatePivot.centerX, rotatePivot.centerY, ringRadius, paint);
		}
	}

	/**
	 * Draws the ring handle around (x, y), turned by rotate degrees: a stroked circle, a diameter
	 * along the local y axis, an open arrowhead on each side of the local x axis and a filled
	 * centre dot. Arrow sizes depend only on arrowLength, not on radius, so they stay fixed while
	 * the ring scales. With arrowLength 162 the tips are at ±54, the barbs reach back to ±23.1 at
	 * ±20.25 off the axis, and the dot radius is 8.1.
	 */
	protected void drawArrowHandle(Canvas canvas, int color, float arrowLength, float x, float y, float radius, float rotate)
	{
		// save and restore keep this translate and rotate from affecting later drawing on the same
		// canvas.
		canvas.save();
		canvas.translate(x, y);
		canvas.rotate(rotate);

		paint.reset();
		paint.setColor(color);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);

		paint.setStrokeJoin(Paint.Join.MITER);
		paint.setStrokeMiter(strokeWidth * 2);
		canvas.drawCircle(0, 0, radius, paint);
		canvas.drawLine(0, -radius, 0, radius, paint);
		canvas.drawLine(-arrowLength / 3, 0, -arrowLength / 7, -arrowLength / 8, paint);
		canvas.drawLine(-arrowLength / 3, 0, -arrowLength / 7, arrowLength / 8, paint);

		canvas.drawLine(arrowLength / 3, 0, arrowLength / 7, -arrowLength / 8, paint);
		canvas.drawLine(arrowLength / 3, 0, arrowLength / 7, arrowLength / 8, paint);

		paint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(0, 0, arrowLength / 20.0f, paint);

		canvas.restore();
	}

	/**
	 * Draws a line from (sx, sy) to (ex, ey) with a circle of radius dotR at each end and an open
	 * arrowhead at the end point. The two barb points are defined in a local frame whose positive
	 * x runs along the line, then rotated and moved onto the end point. With handleLength 86 they
	 * sit at (-21.5, ±17.2) before mapping.
	 */
	protected void drawDoubleArrow(Canvas canvas, int color, float handleLength, float sx, float sy, float ex, float ey, float dotR)
	{
		paint.reset();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(color);
		paint.setStrokeWidth(strokeWidth);

		paint.setStrokeJoin(Paint.Join.MITER);
		paint.setStrokeMiter(strokeWidth * 2);
		canvas.drawCircle(sx, sy, dotR, paint);
		canvas.drawCircle(ex, ey, dotR, paint);
		canvas.drawLine(sx, sy, ex, ey, paint);

		float[] src = new float[4];
		src[0] = -handleLength / 4;
		src[1] = handleLength / 5;
		src[2] = -handleLength / 4;
		src[3] = -handleLength / 5;

		float[] dst = new float[4];
		float degree;

		// The vertical and horizontal cases avoid dividing by zero in atan. In every branch,
		// degree ends as the direction from start to end. For (0,0) to (100,100), atan gives 45,
		// sx < ex adds 180, and the final 180 makes 405, the same as 45. A zero-length line takes
		// the first branch and points the head up the screen.
		if ((sx - ex) == 0)
		{
			if (sy >= ey)
			{
				degree = 90;
			}
			else
			{
				degree = -90;
			}
		}
		else if ((sy - ey) == 0)
		{
			if (sx >= ex)
			{
				degree = 0;
			}
			else
			{
				degree = 180;
			}
		}
		else
		{
			degree = (float)Math.toDegrees(Math.atan((sy - ey) / (double)(sx - ex)));

			if (sx < ex)
			{
				degree += 180;
			}
		}

		degree += 180;

		// Rotation comes before translation so the barbs turn about the end point; the shared
		// matrix3 is reset first.
		matrix3.reset();
		matrix3.postRotate(degree);
		matrix3.postTranslate(ex, ey);
		matrix3.mapPoints(dst, src);

		canvas.drawLine(dst[0], dst[1], ex, ey, paint);
		canvas.drawLine(dst[2], dst[3], ex, ey, paint);
	}

	/**
	 * Clamps each x,y pair in place so that the point plus (anchorX, anchorY) lies inside the
	 * selected shape's box, scaled about its own centre. With selected.x 0, centerX 500 and scaleX
	 * 0.5 the x range is 250..750, or 160..660 for anchorX 90. Callers pass a shape's centre as
	 * the anchor to keep that centre inside. Nothing happens when points or selected is null.
	 */
	protected void clampToBounds(float[] points, float anchorX, float anchorY)
	{
		if (points == null || selected == null)
		{
			return;
		}
		float minX = selected.x + selected.centerX - selected.centerX * selected.scaleX - anchorX;
		float minY = selected.y + selected.centerY - selected.centerY * selected.scaleY - anchorY;
		float maxX = selected.x + selected.centerX + selected.centerX * selected.scaleX - anchorX;
		float maxY = selected.y + selected.centerY + selected.centerY * selected.scaleY - anchorY;

		// An odd trailing value has no partner and is left unchanged.
		final int count = points.length / 2 * 2;
		for (int j = 0; j < count; j += 2)
		{
			if (points[j] < minX)
			{
				points[j] = minX;
			}
			else if (points[j] > maxX)
			{
				points[j] = maxX;
			}

			if (points[j + 1] < minY)
			{
				points[j + 1] = minY;
			}
			else if (points[j + 1] > maxY)
			{
				points[j + 1] = maxY;
			}
		}
	}

	/**
	 * Takes offsets from the ring centre in the ring's unrotated frame and writes their positions
	 * to dst. The centre is mapped with mapShapePoints, the offsets are rotated by the ring's
	 * rotation and added to that mapped centre, and mapViewToShapePoints maps the results back.
	 * The offsets are therefore measured in the mapped space.
	 */
	protected void mapHandlePoints(float[] dst, float[] src)
	{
		float[] center = new float[2];
		center[0] = centerHandle2.x + centerHandle2.centerX;
		center[1] = centerHandle2.y + centerHandle2.centerY;
		float[] centerView = new float[2];
		mapShapePoints(centerView, center);

		float[] hintArcPointFs = new float[src.length];
		matrix3.reset();
		matrix3.postRotate(centerHandle2.rotation);
		matrix3.postTranslate(centerView[0], centerView[1]);
		matrix3.mapPoints(hintArcPointFs, src);

		mapViewToShapePoints(dst, hintArcPointFs);
	}

	/**
	 * Places the side handles just outside the ring on its rotated horizontal axis and the rotate
	 * icon just outside it on the rotated vertical axis. Each sits at the ring's scaled radius
	 * plus the handle's half width; for a ring radius of 162 and a side handle 40 wide, that is
	 * 182 from the centre. Each mapped point is a centre, so the handle's own centre is subtracted
	 * to get its top-left.
	 */
	protected void updateHandlePositions()
	{
		if (centerHandle2 == null || leftHandle2 == null || rightHandle2 == null || rotateIcon == null)
		{
			return;
		}

		float tempRadius1 = centerHandle2.centerX * centerHandle2.scaleX + leftHandle2.centerX;
		float tempRadius2 = centerHandle2.centerX * centerHandle2.scaleX + rotateIcon.centerX;

		handleOffsets[0] = -tempRadius1;
		handleOffsets[1] = 0;
		handleOffsets[2] = tempRadius1;
		handleOffsets[3] = 0;
		handleOffsets[4] = 0;
		handleOffsets[5] = tempRadius2;

		mapHandlePoints(handlePoints, handleOffsets);

		leftHandle2.x = handlePoints[0] - leftHandle2.centerX;
		leftHandle2.y = handlePoints[1] - leftHandle2.centerY;
		leftHandle2.rotation = centerHandle2.rotation + 180;

		rightHandle2.x = handlePoints[2] - rightHandle2.centerX;
		rightHandle2.y = handlePoints[3] - rightHandle2.centerY;
		rightHandle2.rotation = centerHandle2.rotation + 0;

		rotateIcon.x = handlePoints[4] - rotateIcon.centerX;
		rotateIcon.y = handlePoints[5] - rotateIcon.centerY;
	}

	/**
	 * In the centre mode a second finger resets the edge shift and calls saveBitmap with no bitmap
	 * and zero shift before the superclass handles the gesture.
	 */
	@Override
	protected void onDoublePointerDown(MotionEvent event)
	{
		if (editMode == EDIT_MODE_CENTER)
		{
			shiftX = 0;
			shiftY = 0;
			listener.saveBitmap(null, 0, 0);
		}
		super.onDoublePointerDown(event);
	}

	/**
	 * Pointer up in the three modes of this class never reaches the superclass. In the stretch
	 * mode, lifting one finger during a ring or rotate-icon drag reports the ring's scaled width
	 * over the selected shape's displayed width. For a 324 ring at scale 1 over a 1080 shape at
	 * scale 1, that is 0.3.
	 */
	@Override
	protected void onPointerUp(MotionEvent event)
	{
		if (editMode == EDIT_MODE_CENTER || editMode == EDIT_MODE_STRETCH || editMode == EDIT_MODE_PATH)
		{
			if (editMode == EDIT_MODE_STRETCH)
			{
				if (tempShape != null && (tempShape == rotateIcon || tempShape == centerHandle2))
				{
					if (shape != null && selected != null && listener != null && centerHandle2 != null)
					{
						((LiquefactionListener)listener).onScale((centerHandle2.width * centerHandle2.scaleX) / (selected.width * selected.scaleX * shape.scaleX));
					}
				}
			}
		}
		else
		{
			super.onPointerUp(event);
		}
	}

	@Override
	protected void drawContent(Canvas canvas, int editMode)
	{
		// The superclass content is drawn first so that the mode overlay lands on top.
		super.drawContent(canvas, editMode);

		switch (editMode)
		{
		case EDIT_MODE_CENTER:
		{
			if (actionStartTime > System.currentTimeMillis())
			{
				if (rotatePivot != null && rotatePivot.bitmap != null)
				{
					matrix3.reset();
					matrix3.postTranslate(shape.centerX - rotatePivot.centerX, shape.centerY - rotatePivot.centerY);

					paint.reset();
					paint.setAntiAlias(true);
					canvas.drawBitmap(rotatePivot.bitmap, matrix3, paint);

					invalidate();
				}
			}

			// The pivot ring is shown only between touch down and release in this mode.
			if (longPressPending && rotatePivot != null)
			{
				drawSpriteAligned(canvas, rotatePivot);
			}
		}
		break;
		case EDIT_MODE_STRETCH:
		{
			// Handle positions are recomputed on every frame, so they follow the ring even if it
			// changed since the last move.
			updateHandlePositions();

			if (centerHandle2 != null)
			{
				float[] center = new float[2];
				center[0] = 0f + centerHandle2.centerX + centerHandle2.x;
				center[1] = 0f + centerHandle2.centerY + centerHandle2.y;
				float[] centerPointFs = new float[2];
				mapShapePoints(centerPointFs, center);

				// The ring is drawn at its scaled radius, but the arrows use the fixed
				// rotateRadius. The angle is the ring's rotation, which stays -45 degrees until a
				// rotate drag changes it.
				drawArrowHandle(canvas, ringColor, rotateRadius, centerPointFs[0], centerPointFs[1], centerHandle2.centerX * centerHandle2.scaleX, centerHandle2.rotation);
			}

			if (leftHandle2 != null)
			{
				drawSpriteAligned(canvas, leftHandle2);
			}

			if (rightHandle2 != null)
			{
				drawSpriteAligned(canvas, rightHandle2);
			}

			if (rotateIcon != null)
			{
				drawSpriteAligned(canvas, rotateIcon);
			}
		}
		break;
		case EDIT_MODE_PATH:
		{
			if (actionStartTime > System.currentTimeMillis())
			{
				paint.reset();
				paint.setAntiAlias(true);
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(ringColor);
				paint.setStrokeWidth(strokeWidth);

				canvas.drawCircle(shape.centerX, shape.centerY, hintRadius, paint);

				invalidate();
			}

			// During a path drag both ends are mapped from shape to drawing coordinates and joined
			// by an arrow pointing from the start to the finger, with a hintRadius circle at each
			// end.
			if (longPressPending)
			{
				float[] points = new float[4];
				points[0] = startX;
				points[1] = startY;
				points[2] = currentX;
				points[3] = currentY;

				float[] anchorPoints = new float[4];
				mapShapePoints(anchorPoints, points);
				drawDoubleArrow(canvas, ringColor, arcRadius, anchorPoints[0], anchorPoints[1], anchorPoints[2], anchorPoints[3], hintRadius);
			}
		}
		break;
		}
	}

	@Override
	protected void onActionDown(MotionEvent event)
	{
		// Touch down in these modes never reaches the superclass. While the zoom animation runs it
		// returns early, leaving tempShape, touchDragging and longPressPending as they were.
		if (editMode == EDIT_MODE_CENTER || editMode == EDIT_MODE_STRETCH || editMode == EDIT_MODE_PATH)
		{
			// touches are ignored while the zoom animation is still running
			if (!zoomer.isFinished())
			{
				return;
			}
			touchDragging = true;
			longPressPending = true;

			switch (editMode)
			{
			// The pivot jumps so that its centre sits on the mapped finger position. This first
			// placement is not clamped; only later moves are. saveStartCenter records the start
			// that updateTranslate uses on those moves.
			case EDIT_MODE_CENTER:
			{
				actionStartTime = System.currentTimeMillis();
				tempShape = rotatePivot;
				float[] points = new float[2];
				float[] pointsOut = new float[2];
				points[0] = downX;
				points[1] = downY;
				mapViewToShapePoints(pointsOut, points);
				tempShape.x = pointsOut[0] - tempShape.centerX;
				tempShape.y = pointsOut[1] - tempShape.centerY;
				updateEdgeShift(downX, downY);
				invalidate();
				saveStartCenter(tempShape, downX, downY);
			}
			break;
			case EDIT_MODE_STRETCH:
			{
				// Handles are tested before the ring, so a handle that overlaps the ring wins. A
				// miss clears tempShape, and later moves do nothing.
				if (leftHandle2 != null && hitsHandle(leftHandle2, downX, downY))
				{
					tempShape = leftHandle2;
				}
				else if (rightHandle2 != null && hitsHandle(rightHandle2, downX, downY))
				{
					tempShape = rightHandle2;
				}
				else if (rotateIcon != null && hitsHandle(rotateIcon, downX, downY) && centerHandle2 != null)
				{
					// Rotation pivots on the ring centre. It is stored in anchorX and anchorY
					// because every move of this drag must use the same pivot.
					tempShape = rotateIcon;
					float[] center = new float[2];
					center[0] = centerHandle2.x + centerHandle2.centerX;
					center[1] = centerHandle2.y + centerHandle2.centerY;
					float[] anchorPoints = new float[2];
					mapShapePoints(anchorPoints, center);
					anchorX = anchorPoints[0];
					anchorY = anchorPoints[1];
					beginRotate(centerHandle2, anchorPoints[0], anchorPoints[1], downX, downY);
				}
				else if (centerHandle2 != null && hitsHandle(centerHandle2, downX, downY))
				{
					tempShape = centerHandle2;
					saveStartCenter(tempShape, downX, downY);
				}
				else
				{
					tempShape = null;
				}
				invalidate();
			}
			break;
			case EDIT_MODE_PATH:
			{
				// The path mode tracks no shape. Start and current are set to the same clamped
				// point, so the first arrow has zero length.
				actionStartTime = System.currentTimeMillis();
				tempShape = null;
				float[] points = new float[2];
				float[] pointsOut = new float[2];
				points[0] = downX;
				points[1] = downY;
				mapViewToShapePoints(pointsOut, points);
				clampToBounds(pointsOut, 0, 0);
				startX = currentX = pointsOut[0];
				startY = currentY = pointsOut[1];
				invalidate();
			}
			break;
			}
			return;
		}
		super.onActionDown(event);
	}

	@Override
	protected void onActionMove(MotionEvent event)
	{
		if (editMode == EDIT_MODE_CENTER || editMode == EDIT_MODE_STRETCH || editMode == EDIT_MODE_PATH)
		{
			switch (editMode)
			{
			case EDIT_MODE_CENTER:
			{
				// The pivot moves only when touch down set it. Its new top-left is clamped so that
				// the pivot's centre stays inside the selected shape's box.
				if (tempShape == rotatePivot)
				{
					updateTranslate(tempShape, event.getX(), event.getY());

					updateEdgeShift(event.getX(), event.getY());
					float[] point = new float[]{tempShape.x, tempShape.y};
					clampToBounds(point, tempShape.centerX, tempShape.centerY);
					tempShape.x = point[0];
					tempShape.y = point[1];

					invalidate();
				}
			}
			break;
			case EDIT_MODE_STRETCH:
			{
				// A side handle stays active only while the finger stays on it. Sliding off clears
				// tempShape, so the release then reports nothing.
				if (tempShape != null)
				{
					if (tempShape == leftHandle2)
					{
						if (!hitsHandle(leftHandle2, event.getX(), event.getY()))
						{
							tempShape = null;
						}
					}
					else if (tempShape == rightHandle2)
					{
						if (!hitsHandle(rightHandle2, event.getX(), event.getY()))
						{
							tempShape = null;
						}
					}
					else if (tempShape == rotateIcon && centerHandle2 != null)
					{
						// Rotation and scale are taken about the anchor saved at touch down, and
						// then the handles are moved to match.
						updateRotationAndScale(centerHandle2, anchorX, anchorY, event.getX(), event.getY());
						updateHandlePositions();
					}
					else if (tempShape == centerHandle2)
					{
						// A ring drag clamps the ring's centre inside the selected shape's box,
						// and the handles then follow it.
						updateTranslate(tempShape, event.getX(), event.getY());
						float[] point = new float[]{tempShape.x, tempShape.y};
						clampToBounds(point, tempShape.centerX, tempShape.centerY);
						tempShape.x = point[0];
						tempShape.y = point[1];
						updateHandlePositions();
					}
					invalidate();
				}
			}
			break;
			case EDIT_MODE_PATH:
			{
				// Only the end of the path moves, and it is clamped to the selected shape's box
				// just like the start.
				float[] point = new float[2];
				float[] pointsOut = new float[2];
				point[0] = event.getX();
				point[1] = event.getY();

				mapViewToShapePoints(pointsOut, point);
				clampToBounds(pointsOut, 0, 0);
				currentX = pointsOut[0];
				currentY = pointsOut[1];

				invalidate();
			}
			break;
			}
			return;
		}
		super.onActionMove(event);
	}

	@Override
	protected void onActionUp(MotionEvent event)
	{
		// A drag of shape always goes to the superclass, whatever the edit mode.
		if (tempShape == shape)
		{
			super.onActionUp(event);
		}
		else if (editMode == EDIT_MODE_CENTER || editMode == EDIT_MODE_STRETCH || editMode == EDIT_MODE_PATH)
		{
			touchDragging = false;

			switch (editMode)
			{
			case EDIT_MODE_CENTER:
			{
				// Reports the pivot's centre in image coordinates, with ringRadius as a fraction
				// of the selected shape's displayed width: 14 over 1080 at scale 1 is about 0.013.
				// tempShape here is the pivot set on touch down.
				if (longPressPending)
				{
					if (listener != null && selected != null && shape != null)
					{
						float[] center = new float[]{tempShape.x + tempShape.centerX, tempShape.y + tempShape.centerY};
						float[] pointsOut = new float[2];
						toImageCoords(pointsOut, center);
						((LiquefactionListener)listener).onCenterScale(pointsOut[0], pointsOut[1], ringRadius / (selected.width * selected.scaleX * shape.scaleX));
					}
				}
			}
			break;
			case EDIT_MODE_STRETCH:
			{
				// A stretch is reported only when the release lands on the side handle that touch
				// down hit, with no slide off in between. The start is the ring centre. The end
				// lies half the ring's scaled radius out toward that handle on the rotated axis,
				// 81 from the centre for radius 162. The first mapped pair is overwritten by the
				// ring centre. The scale is the ring's scaled radius over the selected shape's
				// displayed width.
				if (tempShape != null
						&& tempShape == leftHandle2
						&& hitsHandle(leftHandle2, event.getX(), event.getY())
						&& listener != null && centerHandle2 != null)
				{
					float[] pathPoints = new float[4];
					float[] handlePathPoints = new float[4];
					handlePathPoints[0] = 0;
					handlePathPoints[1] = 0;
					handlePathPoints[2] = -(centerHandle2.centerX * centerHandle2.scaleX) / 2.0f;
					handlePathPoints[3] = 0;

					mapHandlePoints(pathPoints, handlePathPoints);

					pathPoints[0] = centerHandle2.x + centerHandle2.centerX;
					pathPoints[1] = centerHandle2.y + centerHandle2.centerY;
					float[] pathPointsOut = new float[4];
					toImageCoords(pathPointsOut, pathPoints);
					((LiquefactionListener)listener).onStretch(pathPointsOut[0], pathPointsOut[1], pathPointsOut[2], pathPointsOut[3], (centerHandle2.centerX * centerHandle2.scaleX) / (selected.width * selected.scaleX * shape.scaleX));
				}
				else if (tempShape != null
						&& tempShape == rightHandle2
						&& hitsHandle(rightHandle2, event.getX(), event.getY())
						&& listener != null && centerHandle2 != null)
				{
					// Same as the left case, with the end half a radius toward the right handle.
					float[] pathPoints = new float[4];
					float[] handlePathPoints = new float[4];
					handlePathPoints[0] = 0;
					handlePathPoints[1] = 0;
					handlePathPoints[2] = (centerHandle2.centerX * centerHandle2.scaleX) / 2.0f;
					handlePathPoints[3] = 0;

					mapHandlePoints(pathPoints, handlePathPoints);

					pathPoints[0] = centerHandle2.x + centerHandle2.centerX;
					pathPoints[1] = centerHandle2.y + centerHandle2.centerY;
					float[] pathPointsOut = new float[4];
					toImageCoords(pathPointsOut, pathPoints);
					((LiquefactionListener)listener).onStretch(pathPointsOut[0], pathPointsOut[1], pathPointsOut[2], pathPointsOut[3], (centerHandle2.centerX * centerHandle2.scaleX) / (selected.width * selected.scaleX * shape.scaleX));
				}
				else if (tempShape != null && (tempShape == rotateIcon || tempShape == centerHandle2))
				{
					if (shape != null && selected != null && listener != null && centerHandle2 != null)
					{
						((LiquefactionListener)listener).onScale((centerHandle2.width * centerHandle2.scaleX) / (selected.width * selected.scaleX * shape.scaleX));
					}
				}
			}
			break;
			case EDIT_MODE_PATH:
			{
				// Sends both path ends in image coordinates, with hintRadius as a fraction of the
				// selected shape's displayed width: 86 over 1080 at scale 1 is about 0.08.
				if (longPressPending)
				{
					if (listener != null && selected != null)
					{
						float[] points = new float[4];
						points[0] = startX;
						points[1] = startY;
						points[2] = currentX;
						points[3] = currentY;

						float[] pathPointsOut = new float[4];
						toImageCoords(pathPointsOut, points);
						((LiquefactionListener)listener).onRotate(pathPointsOut[0], pathPointsOut[1], pathPointsOut[2], pathPointsOut[3], hintRadius / (selected.width * selected.scaleX * shape.scaleX));
					}
				}
			}
			break;
			}

			// Each release in these modes ends by resetting the edge shift, calling saveBitmap
			// with no bitmap, and clearing the drag state so that the next touch down starts
			// fresh.
			shiftX = 0;
			shiftY = 0;
			listener.saveBitmap(null, shiftX, shiftY);

			longPressPending = false;
			tempShape = null;
			invalidate();
			return;
		}
		super.onActionUp(event);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// Content is drawn only while inputLocked is set and the shape has a size; the superclass
		// onDraw is not called. During a drag in the centre mode, or in modes 2 and 4 when
		// hasTarget is set, each frame also passes the cache bitmap and edge shift to saveBitmap.
		if (inputLocked && shape.width > 0 && shape.height > 0)
		{
			drawContent(canvas, editMode);

			if ((editMode == EDIT_MODE_CENTER && touchDragging) || (editMode == 2 || editMode == 4) && touchDragging && hasTarget)
			{
				onItemSelected(tempShape);
				if (listener != null)
				{
					listener.saveBitmap(cacheBitmap, shiftX, shiftY);
				}
			}
		}
		// While no finger is down, each frame moves scale and position from their last values by
		// the zoomer's current value, then invalidates until it finishes. With lastScale 1,
		// scaleDelta 0.5 and value 0.4 the scale is 1.2, and X and Y scale stay equal.
		if (!touchDragging && !zoomer.isFinished())
		{
			float val = zoomer.getValue();
			shape.scaleY = shape.scaleX = lastScale + scaleDelta * val;
			shape.x = lastX + offsetX * val;
			shape.y = lastY + offsetY * val;
			invalidate();
		}
	}

	@Override
	public void setEditMode(int mode)
	{
		// The three modes of this class are stored directly; any other value goes to the
		// superclass.
		switch (mode)
		{
		case EDIT_MODE_CENTER:
		{
			editMode = EDIT_MODE_CENTER;
		}
		break;
		case EDIT_MODE_STRETCH:
		{
			editMode = EDIT_MODE_STRETCH;
		}
		break;
		case EDIT_MODE_PATH:
		{
			editMode = EDIT_MODE_PATH;
		}
		break;
		default:
		{
			super.setEditMode(mode);
		}
		break;
		}
	}

	/**
	 * All positions are in image coordinates. Each scale is a length divided by selected.width ×
	 * selected.scaleX × shape.scaleX.
	 */
	public interface LiquefactionListener extends MakeupListener
	{
		/**
		 * Sent on release in the centre mode with the pivot centre and the ring size.
		 */
		void onCenterScale(float x, float y, float scale);

		/**
		 * Sent on release over the same side handle that touch down hit.
		 */
		void onStretch(float startX, float startY, float endX, float endY, float scale);

		/**
		 * Sent on release in the path mode with both path ends.
		 */
		void onRotate(float startX, float startY, float endX, float endY, float scale);

		/**
		 * Sent after a ring or rotate-icon drag in the stretch mode, on release or when one of two
		 * fingers lifts. Here scale uses the ring's full width rather than its radius.
		 */
		void onScale(float scale);
	}
}
