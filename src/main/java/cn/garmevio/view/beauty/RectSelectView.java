/*
 * Dims everything in an image except its face rectangles, lets the user pick a rectangle by
 * tapping, and animates zoom and pan through matrices. buildRectList turns the fractional
 * rectangles in FaceState.rectPoints into logic coordinates in currentPoints and rectList.
 * drawOverlay then subtracts them from the image bounds with subtractRects and dims the remaining
 * cells. Touch callbacks decide whether a gesture was a tap, hit-test rectangles in mode 8, or
 * treat it as a double tap. The zoom and move animations share scale, pivot, offsets and tween,
 * and re-post their runnables each frame until the tween finishes. They then clear baseMatrix,
 * notify the listener and post resetRunnable.
 */
package cn.garmevio.view.beauty;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.ArrayList;

import app.evtaren.util.BitmapTintUtils;
import app.makeup2.FaceState;
import app.util3.BitmapUtils;
import app.util3.ScreenUtils;

import anim.Tween;

public class RectSelectView extends BaseTouchView
{
	/**
	 * Stroke colour of the selected rectangle, set in initDefaults.
	 */
	protected int selectColor;
	/**
	 * Index into FaceState.rectPoints and rectList; -1 means none, and drawOverlay and
	 * zoomToSelected both ignore out-of-range values.
	 */
	public int selectedIndex = -1;
	public boolean showSelection = true;
	/**
	 * Set to 20dp in pixels; it is both the drag limit for a tap in onTouchMove and the distance
	 * limit between the two taps of a double tap.
	 */
	protected int touchSlop;
	/**
	 * Zero means no first tap is waiting; it is cleared after a double tap and after any touch
	 * that was not a clean tap.
	 */
	protected long lastTapTime = 0;
	protected float lastDownX = 0;
	protected float lastDownY = 0;
	/**
	 * Zoom factor a double tap applies when the current zoom is between 1 and the midpoint of 1
	 * and maxZoom.
	 */
	protected float doubleTapZoom = 2.0f;
	/**
	 * Cleared on down and by a move past touchSlop, set again on up; onTouchEnd treats the gesture
	 * as a tap only while it is true.
	 */
	protected boolean touchEnabled = true;
	/**
	 * Posted one frame after an animation finishes; marks the view settled and clears pivotY,
	 * offsetX and offsetY.
	 */
	protected Runnable resetRunnable = new Runnable() { @Override public void run() { settled = true; pivotY = offsetX = offsetY = 0; }};

	public RectSelectView(Context context) {
		super(context);

	}

	/**
	 * enterSelectMode sets 8; onDraw draws the overlay and onTouchEnd hit-tests rectangles only in
	 * that mode, and a successful pick sets it back to -1.
	 */
	protected int mode = -1;
	protected Path selectPath = new Path();
	/**
	 * Dashes of 12 px separated by gaps of 6 px, phase 1, for the rectangle outlines.
	 */
	protected PathEffect dashEffect = new DashPathEffect(new float[]{12, 6}, 1);
	/**
	 * Face rectangles in logic coordinates, the space that screenPointToLogic produces; rebuilt by
	 * buildRectList on every overlay draw.
	 */
	protected ArrayList<RectF> rectList = new ArrayList<>();
	/**
	 * Each run draws one zoom frame, and animateZoom re-posts it until the tween finishes.
	 */
	protected Runnable zoomRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			animateZoom();
		}
	};
	/**
	 * Each run draws one move frame toward the current pivot, re-posted by animateMove until the
	 * tween finishes.
	 */
	protected Runnable moveRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			animateMove(pivotX, pivotY);
		}
	};
	/**
	 * pivotX and pivotY are the logic point the move animation brings to the view centre; offsetX
	 * and offsetY are the edge correction computed by centerImage, added in proportion to the
	 * tween.
	 */
	protected float pivotX, pivotY, offsetX, offsetY;

	/**
	 * Converts the screen point to logic coordinates and returns the first rectangle containing
	 * it, so where rectangles overlap the lower index wins; returns -1 for an empty list or a
	 * miss.
	 */
	private int findRectIndex(float x, float y)
	{
		if(rectList != null && rectList.size() > 0)
		{
			int size = rectList.size();
			for(int i = 0; i < size; i++)
			{
				RectF rect = rectList.get(i);
				PointF pointF = new PointF(x, y);
				screenPointToLogic(pointF, pointF);
				if(rect.contains(pointF.x, pointF.y))
				{
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Pairs this tap with the stored one if it came within 800 ms and within touchSlop of it,
	 * otherwise stores this tap as a first tap. For a pair, c is the zoom relative to the fitted
	 * size. With maxZoom 15 the midpoint is 8: a c of 1 zooms in by doubleTapZoom, a c of 10 zooms
	 * back out, and a c below 1 does nothing.
	 */
	private void handleDoubleTap(MotionEvent event)
	{
		long now = System.currentTimeMillis();
		if(Math.abs(now - lastTapTime) < 800 && BitmapUtils.hypot(lastDownX - event.getX(), lastDownY - event.getY()) <= touchSlop)
		{
			// 双击操作
			lastTapTime = 0;
			Matrix matrix = new Matrix();
			matrix.set(imageState.matrix);
			RectF now2 = getCurImgShowRect();
			RectF base = getOrgImgShowRect();
			float c = now2.width() / base.width();
			if(tween == null)
			{
				tween = new Tween();
			}
			if(c >= 1.0f && c < (maxZoom + 1.0f) * 0.5f)
			{
				scale = doubleTapZoom;
				matrix.postScale(scale, scale);
				RectF rect = new RectF(0, 0, imageState.bitmap.getWidth(), imageState.bitmap.getHeight());
				// Measures the bitmap bounds under the trial zoom; if doubling would pass maxZoom
				// the factor is capped, e.g. c = 7.9 gives 15.8, so scale becomes 15 / 7.9 ≈ 1.9.
				mapRect(rect, rect, new Matrix[]{baseState.matrix, matrix});
				if(rect.width() / base.width() >= maxZoom)
				{
					scale = maxZoom / c;
				}
				animateTo(imageState, 0, 1, 500, 258);
				// The pivot is the first tap's down point in logic coordinates; centerImage
				// applies the zoom and computes edge offsets before the first move frame runs.
				PointF pointF = new PointF(lastDownX, lastDownY);
				screenPointToLogic(pointF, pointF);
				pivotX = pointF.x;
				pivotY = pointF.y;
				centerImage(pivotX, pivotY);
				animateMove(pivotX, pivotY);
			}
			else if(c >= (maxZoom + 1.0f) * 0.5f)
			{
				// Undoes the zoom back to the fitted size, e.g. c = 10 gives scale 0.1.
				scale = 1.0f / c;
				animateTo(imageState, 0, 1, 500, 258);
				animateZoom();
			}
		}
		else
		{
			// Stores the current gesture's down point so that the next tap can be compared with
			// it.
			lastTapTime = now;
			lastDownX = downX;
			lastDownY = downY;
		}
	}

	/**
	 * Points the base class's current state at tempState before it handles the down.
	 */
	@Override
	protected void onTouchDown(MotionEvent event)
	{
		currentState = tempState;
		super.onTouchDown(event);
		touchEnabled = false;
	}

	@Override
	protected void onTouchCancel(MotionEvent event)
	{
		super.onTouchCancel(event);
	}

	public void zoomToSelected()
	{
		removeCallbacks(moveRunnable);
		removeCallbacks(zoomRunnable);
		if (tween == null) {
			tween = new Tween();
		}
		buildRectList();
		updateMatrices();
		if (rectList != null && selectedIndex >= 0 && selectedIndex < rectList.size()) {
			RectF focus = rectList.get(selectedIndex);
			Matrix matrix = new Matrix();
			matrix.set(imageState.matrix);
			float scale = Math.min(getWidth() / focus.width(), getHeight() / focus.height());
			PointF pointF = new PointF(focus.left + focus.width() / 2.0f, focus.top + focus.height() / 2.0f);
			transformPoint(pointF, pointF, new Matrix[]{baseState.matrix});

			float scaleVal = getScaleByW();
			if (scaleVal > scale) scale = 1f / scaleVal;
			imageState.matrix.postScale(scale, scale, pointF.x, pointF.y);

			this.scale = getScaleByW();
			// Caps the result at maxZoom, dividing by scaleVal, which was read before the
			// temporary scale.
			if (this.scale >= maxZoom) this.scale = maxZoom / scaleVal;
			imageState.matrix.set(matrix);

			// The pivot is the rectangle centre in rectList coordinates; the mapped pointF served
			// only the temporary scale.
			pivotX = focus.left + focus.width() / 2.0f;
			pivotY = focus.top + focus.height() / 2.0f;
			animateTo(imageState, 0, 1, 500, 258);
			centerImage(pivotX, pivotY);
			post(moveRunnable);
		}
	}

	@Override
	protected void onTouchFling(MotionEvent event)
	{
		super.onTouchFling(event);
	}

	/**
	 * Fills with translucent black every grid cell of the image bounds that no face rectangle
	 * overlaps. Next it draws a dashed white outline for each face except the selected one. The
	 * selected one comes last in selectColor, so it sits on top of overlapping outlines.
	 */
	protected void drawOverlay(Canvas canvas)
	{
		buildRectList();
		// Indices 0..3 hold the bitmap corners mapped by buildRectList.
		RectF srcRect = new RectF(currentPoints[0], currentPoints[1], currentPoints[2], currentPoints[3]);

		ArrayList<RectF> list = subtractRects(srcRect, rectList);
		selectPath.reset();
		selectPath.setFillType(Path.FillType.WINDING);
		int size = list.size();
		for(int i = 0; i < size; i++)
		{
			RectF rectF = list.get(i);
			selectPath.addRect(rectF, Path.Direction.CW);
		}
		canvas.save();
		canvas.translate(canvasOffsetX, canvasOffsetY);
		paint.reset();
		paint.setColor(0x8c000000);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		canvas.drawPath(selectPath, paint);
		if(FaceState.rectPoints != null && FaceState.rectPoints.length > 0)
		{
			paint.reset();
			paint.setColor(0xffffffff);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(3);
			paint.setAntiAlias(true);
			paint.setPathEffect(dashEffect);
			for(int i = 0; i < FaceState.rectPoints.length; i++)
			{
				int index = i << 2;
				// The selected rectangle is skipped here so that it is not drawn twice.
				if(i != selectedIndex || !showSelection)
				{
					canvas.drawRect(currentPoints[4 + index], currentPoints[5 + index], currentPoints[6 + index], currentPoints[7 + index], paint);
				}
			}
			if (showSelection && selectedIndex >= 0 && selectedIndex < FaceState.rectPoints.length) {
				int index = selectedIndex << 2;
				// Stroke width and dash effect carry over from the loop; only the colour changes.
				paint.setColor(selectColor);
				canvas.drawRect(currentPoints[4 + index], currentPoints[5 + index], currentPoints[6 + index], currentPoints[7 + index], paint);
			}
		}
		canvas.restore();
	}

	@Override
	protected void initDefaults()
	{
		super.initDefaults();
		touchSlop = ScreenUtils.dpToPx(20);
		maxZoom = 15.0f;
		minZoom = 0.5f;
		selectColor = BitmapTintUtils.getColorOrDefault(0xffe75988);
	}

	public int getMode() {
		return mode;
	}

	/**
	 * Cancels pending frames, enters mode 8 and animates back toward the fitted size, e.g. a
	 * getScaleByW of 3 gives scale 1/3.
	 */
	public void enterSelectMode()
	{
		removeCallbacks(moveRunnable);
		removeCallbacks(zoomRunnable);
		if(tween == null)
		{
			tween = new Tween();
		}
		mode = 8;
		scale = 1.0f / getScaleByW();
		animateTo(imageState, 0, 1, 500, 258);
		post(zoomRunnable);
	}

	public void setSelectListener(OnSelectListener selectListener)
	{
		this.selectListener = selectListener;
	}

	protected OnSelectListener selectListener;

	/**
	 * onFaceSelected receives the rectList index picked in mode 8; onImageUpdated fires when a
	 * zoom or move animation finishes.
	 */
	public interface OnSelectListener
	{
		public void onFaceSelected(int index);
		void onImageUpdated();
	}

	/**
	 * Cuts outer into a grid along its own edges and every inner edge that lies strictly inside
	 * it, sorted and without duplicates, and returns the cells row by row. Example: outer 0..10 on
	 * both axes and one inner 2..4 by 3..6 give x cuts [0,2,4,10] and y cuts [0,3,6,10], so 3 × 3
	 * = 9 cells. Inner edges outside outer are dropped, so every cell stays inside outer.
	 */
	public static ArrayList<RectF> buildGridRects(RectF outer, ArrayList<RectF> rects) // 使用两个数组来记录切分位置
	{
		ArrayList<RectF> gridRects = new ArrayList<>();
		if(outer != null && rects != null)
		{
			ArrayList<Float> xCuts = new ArrayList<>();
			ArrayList<Float> yCuts = new ArrayList<>();

			// 外框的四条边作为初始切分点
			insertSorted(xCuts, outer.left);
			insertSorted(xCuts, outer.right);
			insertSorted(yCuts, outer.top);
			insertSorted(yCuts, outer.bottom);

			int rectListSize = rects.size();			// 缓存长度属性

			// 将子矩形的边作为切分点记录到数组中
			for(int i = 0; i < rectListSize; i++)
			{
				final RectF inner = rects.get(i);

				if(outer.left < inner.left && inner.left < outer.right)			// X 轴切分方向
				{
					insertSorted(xCuts, inner.left);
				}
				if(outer.left < inner.right && inner.right < outer.right)
				{
					insertSorted(xCuts, inner.right);
				}
				if(outer.top < inner.top && inner.top < outer.bottom)			// Y 轴切分方向
				{
					insertSorted(yCuts, inner.top);
				}
				if(outer.top < inner.bottom && inner.bottom < outer.bottom)
				{
					insertSorted(yCuts, inner.bottom);
				}
			}

			// 每两个相邻切点之间都构成一个小矩形格子
			final int m = xCuts.size() - 1;			// 一行 m 个格子就会有 m+1 个切点
			final int n = yCuts.size() - 1;			// 一列 n 个格子就会有 n+1 个切点

			for(int yPos = 0; yPos < n; yPos++)
			{
				for(int xPos = 0; xPos < m; xPos++)
				{
					RectF gridRect = new RectF(xCuts.get(xPos), yCuts.get(yPos), xCuts.get(xPos + 1), yCuts.get(yPos + 1));
					gridRects.add(gridRect);		// 最终切割结果添加
				}
			}
		}
		return gridRects;
	}

	/**
	 * Because every inner edge is a cut, each cell lies wholly inside or wholly outside each inner
	 * rectangle, so the kept cells together cover exactly outer minus the inner rectangles. In the
	 * example above the middle cell is dropped and 8 remain. The normalisation changes the
	 * caller's rectangles in place.
	 */
	public static ArrayList<RectF> subtractRects(RectF outer, ArrayList<RectF> rects)
	{
		ArrayList<RectF> result = new ArrayList<>();
		if(outer != null && rects != null)
		{
			// 预处理，确保所有矩形都是规范的
			normalizeRect(outer);

			int size = rects.size();
			for(int i = 0; i < size; i++)
			{
				normalizeRect(rects.get(i));
			}

			// 构建栅格集合
			ArrayList<RectF> gridRects = buildGridRects(outer, rects);
			// 遍历栅格，判断是否与任意一个内部矩形重叠
			final int itemSize = gridRects.size();
			for(int i = 0; i < itemSize; i++)
			{
				RectF gridRect = gridRects.get(i);
				boolean intersect = false;
				for(int j = 0; j < size; j++)
				{
					if(intersects(gridRect, rects.get(j)))
					{
						intersect = true;
						break;
					}
				}
				if(!intersect)
				{
					result.add(gridRect); // 不相交的栅格就是我们想要的结果
				}
			}
		}
		return result;
	}

	/**
	 * 按升序插入不重复的值，仅在插入到已有元素之前时返回 true
	 * */
	public static boolean insertSorted(ArrayList<Float> list, float val)
	{
		boolean isInsert = false;
		if ( list!=null ){
			int itemSize = list.size();
			boolean exist = false;
			for (int i = 0; i<itemSize; i++)
			{
				float item = list.get(i);
				if ( item>val )
				{
					list.add(i, val);
					isInsert = true;
					break;
				}
				else if ( item==val )
				{
					exist=true;
					break;
				}
			}

			if ( !isInsert && !exist ){
				list.add(val);
			}
		}
		return isInsert;
	}

	/**
	 * if rectA and rectB intersects
	 * */
	public static boolean intersects(RectF rect1, RectF rect2)
	{
		boolean intersects = false;
		if ( rect1!=null && rect2!=null ){

			if (  !( (rect1.left>=rect2.left && rect1.left>=rect2.right) || (rect1.right<=rect2.left && rect1.right<=rect2.right) ||
					(rect1.top>=rect2.top && rect1.top>=rect2.bottom) || (rect1.bottom<=rect2.top && rect1.bottom<=rect2.bottom) )
			 )
			{
				intersects = true;
			}
		}
		return intersects;
	}


	/**
	 * Reopens tap handling once the finger lifts.
	 */
	@Override
	protected void onTouchUp(MotionEvent event)
	{
		currentState = tempState;
		super.onTouchUp(event);
		touchEnabled = true;
	}


	protected float[] basePoints;
	protected float[] currentPoints;

	/**
	 * Layout: indices 0..3 are the bitmap bounds, then four values per face, namely left, top,
	 * right and bottom in bitmap pixels from the fractions in rectPoints[i][6..9] (x, y, width,
	 * height). Example: a 1000×800 bitmap with 0.2, 0.25, 0.1, 0.5 gives 200, 200, 300, 600.
	 * Everything is then mapped through baseState and imageState. The arrays grow only when too
	 * short, and without a bitmap rectList keeps its old contents.
	 */
	public void buildRectList()
	{
		int size = 4;
		if(FaceState.rectPoints != null && FaceState.rectPoints.length > 0)
		{
			size = 4 + (FaceState.rectPoints.length << 2);
		}
		if(imageState != null && imageState.bitmap != null)
		{
			if(basePoints == null || basePoints.length < size)
			{
				basePoints = new float[size];
				currentPoints = new float[size];
			}
			basePoints[0] = 0;
			basePoints[1] = 0;
			basePoints[2] = imageState.bitmap.getWidth();
			basePoints[3] = imageState.bitmap.getHeight();
			if(FaceState.rectPoints != null && FaceState.rectPoints.length > 0)
			{
				for(int i = 0; i < FaceState.rectPoints.length; i++)
				{
					int index = i << 2;
					basePoints[4 + index] = basePoints[2] * FaceState.rectPoints[i][6];
					basePoints[5 + index] = basePoints[3] * FaceState.rectPoints[i][7];
					basePoints[6 + index] = basePoints[4 + index] + basePoints[2] * FaceState.rectPoints[i][8];
					basePoints[7 + index] = basePoints[5 + index] + basePoints[3] * FaceState.rectPoints[i][9];
				}
			}
			transformPoints(currentPoints, basePoints, new Matrix[]{baseState.matrix, imageState.matrix});
			rectList.clear();
			if(FaceState.rectPoints != null && FaceState.rectPoints.length > 0)
			{
				for(int i = 0; i < FaceState.rectPoints.length; i++)
				{
					int index = i << 2;
					rectList.add(new RectF(currentPoints[4 + index], currentPoints[5 + index], currentPoints[6 + index], currentPoints[7 + index]));
				}
			}
		}
	}

	/**
	 * Swaps coordinates in place so left ≤ right and top ≤ bottom; null is ignored.
	 */
	public static void normalizeRect(RectF rect) {
		if (rect != null) {
			if (rect.left > rect.right) {
				float temp = rect.left;
				rect.left = rect.right;
				rect.right = temp;
			}
			if (rect.top > rect.bottom) {
				float temp = rect.top;
				rect.top = rect.bottom;
				rect.bottom = temp;
			}
		}
	}

	/**
	 * A move of more than touchSlop from the down point makes the gesture a drag, not a tap.
	 */
	@Override
	protected void onTouchMove(MotionEvent event) {
		super.onTouchMove(event);
		float dx = downX - event.getX();
		float dy = downY - event.getY();
		if(BitmapUtils.hypot(dx, dy) > touchSlop)
		{
			touchEnabled = false;
		}
	}

	/**
	 * Acts only on a tap made while settled. In mode 8 a hit leaves the mode and reports the
	 * index, skipping super.onTouchEnd only when a listener exists, and a miss falls through to
	 * double-tap handling. A non-tap clears lastTapTime so that a later tap cannot pair with an
	 * earlier one.
	 */
	@Override
	protected void onTouchEnd(MotionEvent event) {
		if(touchEnabled && settled)
		{
			if(mode == 8)
			{
				int index = findRectIndex(downX, downY);
				if(index != -1)
				{
					mode = -1;
					if(selectListener != null)
					{
						selectListener.onFaceSelected(index);
						return;
					}
				}
				else
				{
					handleDoubleTap(event);
				}
			}
			else
			{
				handleDoubleTap(event);
			}
		}
		else
		{
			lastTapTime = 0;
		}
		super.onTouchEnd(event);
	}

	/**
	 * Rebuilds zoomState.matrix from baseMatrix every frame with t = tween.getValue(). It scales
	 * by 1 + (scale - 1)t about the pivot, then translates by t times the gap between the pivot
	 * and the view centre, plus t times the offsets from centerImage. Example: scale 2 at t = 0.5
	 * gives 1.5.
	 */
	protected void animateMove(float x, float y)
	{
		if(zoomState != null)
		{
			zoomState.matrix.set(baseMatrix);
			PointF pf = new PointF(x, y);
			PointF of = new PointF();

			// 图片中心点位置
			transformPoint(of, pf, new Matrix[]{baseState.matrix});
			zoomState.matrix.postScale(1 + (scale - 1) * tween.getValue(), 1 + (scale - 1) * tween.getValue(), of.x, of.y);

			// 屏幕中心点与图片中心点偏移量
			of.set(getWidth() / 2.0f, getHeight() / 2.0f);
			screenPointToLogic(of, of);
			transformPoint(of, of, new Matrix[]{baseState.matrix});
			transformPoint(pf, pf, new Matrix[]{baseState.matrix});
			float dx = of.x - pf.x;
			float dy = of.y - pf.y;
			zoomState.matrix.postTranslate(dx * tween.getValue(), dy * tween.getValue());

			// 偏移量补偿
			zoomState.matrix.postTranslate(offsetX * tween.getValue(), offsetY * tween.getValue());

			invalidate();
			if(!tween.isFinished())
			{
				postDelayed(moveRunnable, 1);
			}
			else
			{
				baseMatrix.reset();
				if(selectListener != null)
				{
					selectListener.onImageUpdated();
				}
				postDelayed(resetRunnable, 1);
			}
		}
	}

	@Override
	public void release() {
		super.release();
		moveRunnable = null;
		zoomRunnable = null;
		resetRunnable = null;
		selectListener = null;
	}

	/**
	 * Same frame loop as animateMove, but the pivot is the bitmap's current centre under
	 * zoomState. After the scale the bounds are measured again and shifted by t times their
	 * distance to the view centre, so when the tween finishes the image is centred at scale.
	 */
	protected void animateZoom()
	{
		if(zoomState != null)
		{
			zoomState.matrix.set(baseMatrix);
			RectF base = new RectF(0, 0, imageState.bitmap.getWidth(), imageState.bitmap.getHeight());
			RectF rect = new RectF();
			mapRect(rect, base, new Matrix[]{baseState.matrix, zoomState.matrix});
			PointF pointF = new PointF(rect.left + rect.width() / 2.0f, rect.top + rect.height() / 2.0f);
			PointF pf = new PointF();
			PointF of = new PointF(getWidth() / 2.0f, getHeight() / 2.0f);
			screenPointToLogic(of, of);
			transformPoint(pf, pointF, new Matrix[]{baseState.matrix});
			zoomState.matrix.postScale(1 + (scale - 1) * tween.getValue(), 1 + (scale - 1) * tween.getValue(), pf.x, pf.y);
			mapRect(rect, base, new Matrix[]{baseState.matrix, zoomState.matrix});
			pointF.set(rect.left + rect.width() / 2.0f, rect.top + rect.height() / 2.0f);
			transformPoint(of, of, new Matrix[]{baseState.matrix});
			transformPoint(pointF, pointF, new Matrix[]{baseState.matrix});
			float dx = of.x - pointF.x;
			float dy = of.y - pointF.y;
			zoomState.matrix.postTranslate(dx * tween.getValue(), dy * tween.getValue());

			invalidate();
			if(!tween.isFinished())
			{
				postDelayed(zoomRunnable, 1);
			}
			else
			{
				baseMatrix.reset();
				if(selectListener != null)
				{
					selectListener.onImageUpdated();
				}
				postDelayed(resetRunnable, 1);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// The overlay is drawn over the image that super has drawn, and only in mode 8.
		if(mode == 8 && imageState != null)
		{
			drawOverlay(canvas);
		}
	}

	/**
	 * Applies scale about the pivot on imageState.matrix and moves the pivot to the view centre.
	 * It then computes offsets that pull exposed edges back. The target rectangle is the whole
	 * view when the image is larger both ways, or a band from computeRectForRatio when it is
	 * narrower in one direction. If the image is smaller both ways the target stays empty and the
	 * offsets keep their previous values.
	 */
	protected void centerImage(float x, float y)
	{
		PointF pf = new PointF(x, y);
		PointF of = new PointF();
		transformPoint(of, pf, new Matrix[]{baseState.matrix});
		imageState.matrix.postScale(scale, scale, of.x, of.y);
		of.set(getWidth() / 2.0f, getHeight() / 2.0f);
		screenPointToLogic(of, of);
		transformPoint(of, of, new Matrix[]{baseState.matrix});
		transformPoint(pf, pf, new Matrix[]{baseState.matrix});
		float dx = of.x - pf.x;
		float dy = of.y - pf.y;
		imageState.matrix.postTranslate(dx, dy);

		RectF bounds = getCurImgLogicRect();
		RectF rect = new RectF();
		if(bounds.width() >= getWidth() * 1.0f && bounds.height() >= getHeight() * 1.0f)
		{
			rect.set(0, 0, getWidth(), getHeight());
		}
		else if(bounds.width() < getWidth() * 1.0f && bounds.height() >= getHeight() * 1.0f)
		{
			// outside width
			RectF tmp = computeRectForRatio(bounds.width() / imageState.bitmap.getWidth());
			rect.set(tmp.left, 0, tmp.left + tmp.width(), getHeight());
		}
		else if(bounds.width() >= getWidth() * 1.0f && bounds.height() < getHeight() * 1.0f)
		{
			// outside height
			RectF tmp = computeRectForRatio(bounds.width() / imageState.bitmap.getWidth());
			rect.set(0, tmp.top, getWidth(), tmp.top + tmp.height());
		}
		clampRect(rect, rect);
		transformRect(bounds, bounds, new Matrix[]{baseState.matrix});
		transformRect(rect, rect, new Matrix[]{baseState.matrix});
		// The corners are tried in order top-left, bottom-left, top-right, bottom-right; the first
		// that falls inside the target aligns to the matching target corner, and the edge-only
		// cases follow.
		if(!rect.isEmpty())
		{
			if(rect.contains(bounds.left, bounds.top))
			{
				offsetX = rect.left - bounds.left;
				offsetY = rect.top - bounds.top;
			}
			else if(rect.contains(bounds.left, bounds.bottom))
			{
				offsetX = rect.left - bounds.left;
				offsetY = rect.bottom - bounds.bottom;
			}
			else if(rect.contains(bounds.right, bounds.top))
			{
				offsetX = rect.right - bounds.right;
				offsetY = rect.top - bounds.top;
			}
			else if(rect.contains(bounds.right, bounds.bottom))
			{
				offsetX = rect.right - bounds.right;
				offsetY = rect.bottom - bounds.bottom;
			}
			else if(rect.contains(bounds.left, rect.top))
			{
				offsetX = rect.left - bounds.left;
				offsetY = 0;
			}
			else if(rect.contains(bounds.right, rect.top))
			{
				offsetX = rect.right - bounds.right;
				offsetY = 0;
			}
			else if(rect.contains(rect.left, bounds.top))
			{
				offsetX = 0;
				offsetY = rect.top - bounds.top;
			}
			else if(rect.contains(rect.left, bounds.bottom))
			{
				offsetX = 0;
				offsetY = rect.bottom - bounds.bottom;
			}
		}
	}

	/**
	 * Invalidates so that the overlay appears or disappears at once.
	 */
	public void setMode(int mode) {
		this.mode = mode;
		invalidate();
	}

	/**
	 * Scales about the centre, then clamps each edge to 0..1, so clamping can move the centre:
	 * 0.1..0.5 with sx 3 becomes -0.2..0.8, then 0..0.8.
	 */
	public void scaleRectClamped(RectF rect, float sx) {
		float w = rect.width() * sx / 2;
		float h = rect.height() * sx / 2;
		float cx = (rect.left + rect.right) / 2;
		float cy = (rect.top + rect.bottom) / 2;
		rect.left = cx - w;
		rect.right = cx + w;
		rect.top = cy - h;
		rect.bottom = cy + h;
		if (rect.left < 0.0f) rect.left = 0.0f;
		else if (rect.left > 1.0f) rect.left = 1.0f;
		if (rect.right < 0.0f) rect.right = 0.0f;
		else if (rect.right > 1.0f) rect.right = 1.0f;
		if (rect.top < 0.0f) rect.top = 0.0f;
		else if (rect.top > 1.0f) rect.top = 1.0f;
		if (rect.bottom < 0.0f) rect.bottom = 0.0f;
		else if (rect.bottom > 1.0f) rect.bottom = 1.0f;
	}

	/**
	 * Same scaling about the centre without clamping.
	 */
	public void scaleRect(RectF rect, float sx) {
		float w = rect.width() * sx / 2;
		float h = rect.height() * sx / 2;
		float cx = (rect.left + rect.right) / 2;
		float cy = (rect.top + rect.bottom) / 2;
		rect.left = cx - w;
		rect.right = cx + w;
		rect.top = cy - h;
		rect.bottom = cy + h;
	}
}
