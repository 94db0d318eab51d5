/*
 * Draws a trim window over a video timeline and turns touch drags into selection progress. Two
 * handle bitmaps sit at leftHandlePos and rightHandlePos, with bars, a shadow, a scan line and a
 * duration label drawn between them. A touch drags either handle or the whole window. Handle
 * positions are clamped against a minimum gap, maxHandleDistance and limits read from the owning
 * VideoTimelineView. Positions become 0..1 progress through totalOffset, leftOffset and
 * progressRange, and changes are reported through TimeLineCallback. progressRange is zero until
 * onSizeChanged or updateSelectRect copies it from the timeline, so progress is only meaningful
 * after one of them runs.
 */
package cn.garmevio.minivideo.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.imagecore.Utils;

import app.evtaren.util.BitmapTintUtils;

import app.camera.layout.ScreenScale;

import app.util3.ScreenUtils;

/**
 * Built only from a VideoTimelineView; it reads that view's limits, widths and pixel scale, and
 * writes its defaultWidth when the right handle is released.
 */
public class VideoSelectView extends View {

	/**
	 * onDraw picks pink handles for NORMAL and red for either clip limit; any other state, here
	 * only FREEZE, gets tinted cut icons. Each handle move sets the state, and ACTION_UP resets it
	 * to NORMAL.
	 */
	public enum State {
		NORMAL, MINIMALCLIP, MAXIMUMCLIP, FREEZE
	}

	/**
	 * During drags, onProgressUpdate fires for left-handle moves (isDragging true) and body moves
	 * (false). Right-handle moves report onAlignCenterMove in alignCenter mode and onRangeChanged
	 * otherwise.
	 */
	public interface TimeLineCallback {
		void onSizeReady();

		void onProgressUpdate(float leftProgress, float rightProgress, boolean isDragging);

		void onAlignCenterMove(float v, int offsetX);

		void onAlignCenterChanged(float v, int offsetX);

		void onRangeChanged(float leftProgress, float rightProgress);

		void onLeftProgress(float progress);

		void onStateChanged(State state);

		/**
		 * Asked only when a handle would move outward, left for the left handle or right for the
		 * right one; with no listener such moves are dropped.
		 */
		boolean canMoveLeft();
		boolean canMoveRight();
		void onTouchEnd();
	}

	public static final int handleWidthPx = ScreenScale.scaleBy1080(34);
	public static final int handleIconHeight = ScreenScale.scaleBy1920(153);
	private final static int defaultHandleHeight = ScreenUtils.scale(120);
	private final static int defaultTrackHeight = ScreenUtils.scale(30);
	private boolean canDrag = true;
	private boolean frozen = false;
	private float lastTouchX;
	private int topOffset; //顶部空白处
	private int viewWidth, viewHeight;
	private int handleWidth;
	private int barHeight;
	private int handleMarginTop, handleMarginBottom;
	/**
	 * -1 marks "not yet placed"; onSizeChanged replaces only the -1 values, so positions set
	 * earlier through setLeftPosition or setRightPosition survive the first layout.
	 */
	private float leftHandlePos = -1, rightHandlePos = -1;
	private float leftProgress, rightProgress = 1;
	private boolean draggingLeft;
	private boolean draggingRight;
	private boolean touchingBody;
	private int trackHeight;
	private Paint blackPaint;
	private Paint bitmapPaint;
	private int touchRange;
	private int touchHeight;
	private Bitmap leftBitmap;
	private Bitmap rightBitmap;
	private Paint shadowPaint;
	private int maskColor = 0x99000000;
	private Paint transparentPaint;
	// 表示 state
	private State state = State.NORMAL;
	//当拖拽时,左右把手距离 body 边框的距离
	private float dragOffset;
	/**
	 * Positions passed to setLeftPosition and setRightPosition. leftOffset is the origin for every
	 * progress formula, and both are the reference for the alignCenter offsets and defaultWidth.
	 */
	private float leftOffset;
	private float rightOffset;
	/**
	 * Extra minimum gap between the handles beyond their two widths; copied from info.pixelsPerMs
	 * in onSizeChanged and updateSelectRect.
	 */
	private float handleOffset = -1;
	//进度条总宽
	private int progressRange;
	//左边开始截取的进度条左偏移
	private float totalOffset;
	private TimeLineCallback listener;
	//扫描线相关
	private Paint scanPaint;
	//扫描线宽度
	private int scanLineWidth;
	private float scanRatio;
	//剪辑区域左右两边图标
	private Bitmap pinkLeftBitmap;
	private Bitmap pinkRightBitmap;
	private Bitmap redLeftBitmap;
	private Bitmap redRightBitmap;
	private Bitmap cutLeftBitmap;
	private Bitmap cutRightBitmap;
	private Paint textPaint;
	private String clipRangeTime = "2s";
	private String currentTime = "0.0";
	//是否画当前时间
	private boolean drawTime = false;
	private RectF selectRect = new RectF();
	private boolean rightHandleEnabled = true;
	private boolean leftHandleEnabled = true;
	/**
	 * Replaced by the view width in onSizeChanged unless setMaxHandleDistance ran first.
	 */
	private int maxHandleDistance = -1;
	private VideoTimelineView info;
	private boolean changed;
	private VideoSelectedLayout.Mode mode;

	public VideoSelectView(VideoTimelineView info) {
		super(info.getContext());
		this.info = info;
		initView();
	}

	/**
	 * Logs out-of-range input, then clamps it: 1.2 becomes 1 and -0.1 becomes 0. NaN fails both
	 * comparisons and is returned unchanged.
	 */
	private float clampProgress(float p) {
		if (p < 0)
			Log.i("ProgressSelectView", "the progress can not less than zero");
		if (p > 1)
			Log.i("ProgressSelectView", "the progress can not large than one");
		if (p > 1)
			return 1;
		else if (p < 0)
			return 0;
		else
			return p;
	}

	/**
	 * Decodes the six handle bitmaps once; onDraw chooses among them by state on every frame.
	 */
	private void initView() {
		handleWidth = handleWidthPx;
		barHeight = ScreenScale.scaleBy1920(11);
		this.handleMarginTop = ScreenUtils.scale(20);
		this.handleMarginBottom = ScreenUtils.scale(30);
		this.touchRange = ScreenScale.scaleBy1920(40);
		this.touchHeight = ScreenScale.scaleBy1920(40);
		this.trackHeight = ScreenScale.scaleBy1920(132);
		topOffset = ScreenScale.scaleBy1920(21);
		scanLineWidth = ScreenScale.scaleBy1080(6);

		//-------------------------产生背景图画笔------------------------
		blackPaint = new Paint();
		blackPaint.setAntiAlias(true);
		blackPaint.setColor(Color.BLACK);
		blackPaint.setStyle(Paint.Style.FILL);

		scanPaint = new Paint();
		scanPaint.setAntiAlias(true);
		scanPaint.setColor(0xccffffff);
		scanPaint.setStyle(Paint.Style.FILL);

		bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		shadowPaint.setColor(maskColor);
		transparentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		transparentPaint.setColor(Color.alpha(0));

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(ScreenScale.scaleBy1920(28));

		pinkLeftBitmap = Utils.DecodeImage(getContext(), com.elnenor.zaldeZo.R.drawable.ic_seekbar_pink_cut_left, 0, -1, -1, -1);
		pinkRightBitmap = Utils.DecodeImage(getContext(), com.elnenor.zaldeZo.R.drawable.ic_seekbar_pink_cut_right, 0, -1, -1, -1);
		redLeftBitmap = Utils.DecodeImage(getContext(), com.elnenor.zaldeZo.R.drawable.ic_seekbar_red_cut_left, 0, -1, -1, -1);
		redRightBitmap = Utils.DecodeImage(getContext(), com.elnenor.zaldeZo.R.drawable.ic_seekbar_red_cut_right, 0, -1, -1, -1);
		cutLeftBitmap = Utils.DecodeImage(getContext(), com.elnenor.zaldeZo.R.drawable.ic_seekbar_cut_left, 0, -1, -1, -1);
		cutRightBitmap = Utils.DecodeImage(getContext(), com.elnenor.zaldeZo.R.drawable.ic_seekbar_cut_right, 0, -1, -1, -1);
	}

	/**
	 * Example with rightHandlePos 900, handleOffset 2, handleWidth 34 and maxHandleDistance 600:
	 * maxLeftPos is 830 and minLeftPos is 300. A target of 250 is raised to 300 with MAXIMUMCLIP.
	 * With totalOffset 0, leftOffset 100 and progressRange 1000, progress is (300+0-100)/1000 =
	 * 0.2.
	 */
	private void moveLeftHandle(float x) {
		leftHandlePos = x - dragOffset;

		// Every branch below notifies onStateChanged, so the listener hears the state on each move
		// even when it has not changed.
		float maxLeftPos = rightHandlePos - handleOffset - handleWidth * 2;
		float minLeftPos = rightHandlePos - maxHandleDistance;
		minLeftPos = minLeftPos < 0 ? 0 : minLeftPos;
		if (leftHandlePos < minLeftPos) {
			state = State.MAXIMUMCLIP;
			leftHandlePos = minLeftPos;
			if (listener != null)
				listener.onStateChanged(state);
		} else if (leftHandlePos > maxLeftPos) {
			leftHandlePos = maxLeftPos;
			state = State.MINIMALCLIP;
			if (listener != null)
				listener.onStateChanged(state);
		}else {
			state = State.NORMAL;
			if (listener != null)
				listener.onStateChanged(state);
		}
		// info.leftLimit is applied after the clip checks, so it acts as a floor on the position
		// without changing the state already chosen.
		leftHandlePos = leftHandlePos >= info.leftLimit ? leftHandlePos : info.leftLimit;

		leftProgress = (leftHandlePos + totalOffset - leftOffset)
				/ progressRange;
		leftProgress = leftProgress < 0 ? 0 : leftProgress > 1 ? 1
				: leftProgress;
		if (listener != null)
			listener.onProgressUpdate(leftProgress, rightProgress, true);
		invalidate();
	}

	/**
	 * Example with leftHandlePos 100, handleWidth 34 and handleOffset 2: minRightPos is 170. With
	 * maxHandleDistance 600, maxRightPos is 700, capped at viewWidth. The target is clamped into
	 * that range, then capped at info.rightLimit.
	 */
	private void moveRightHandle(float x) {
		float minRightPos = leftHandlePos + (handleWidth * 2) + handleOffset;
		float maxRightPos = leftHandlePos + maxHandleDistance;
		maxRightPos = maxRightPos > viewWidth ? viewWidth : maxRightPos;
		rightHandlePos = x - dragOffset;
		if (rightHandlePos < minRightPos) {
			rightHandlePos = minRightPos;
			state = State.MINIMALCLIP;
			if (listener != null)
				listener.onStateChanged(state);
		} else if (rightHandlePos > maxRightPos) {
			rightHandlePos = maxRightPos;
			state = State.MAXIMUMCLIP;
			if (listener != null)
				listener.onStateChanged(state);
		} else {
			state = State.NORMAL;
			if (listener != null)
				listener.onStateChanged(state);
		}
		rightHandlePos = rightHandlePos < info.rightLimit ? rightHandlePos : info.rightLimit;

		// rightHandlePos is the outer edge of the right handle, so two handle widths are removed
		// before scaling. Example: (700-68+0-100)/1000 = 0.532.
		rightProgress = (rightHandlePos - handleWidth * 2 + totalOffset - leftOffset)
				/ progressRange;
		rightProgress = rightProgress < 0 ? 0 : rightProgress > 1 ? 1
				: rightProgress;
		if (listener != null) {
			if (mode == VideoSelectedLayout.Mode.alignCenter) {
				// Measures how much the window has shrunk from its initial width
				// (rightOffset-leftOffset), divided by scaleBy1080(720). Example: initial 800, now
				// 700, gives 100/scaleBy1080(720). The int argument is how far the right handle
				// has moved in from rightOffset.
				float offsetTime = ((rightOffset - leftOffset) - (rightHandlePos - leftHandlePos)) / ScreenScale.scaleBy1080(720);
				listener.onAlignCenterMove(offsetTime, (int)(rightOffset - rightHandlePos));
			} else {
				listener.onRangeChanged(leftProgress, rightProgress);
			}
		}
		invalidate();
	}

	/**
	 * Call this after the timeline's pixelsPerMs or maxProgressWidth change, because every
	 * progress formula depends on the two values it refreshes.
	 */
	public void updateSelectRect() {
		handleOffset = info.pixelsPerMs ;
		progressRange = info.maxProgressWidth;
		selectRect.left = leftHandlePos;
		selectRect.top = 0;
		selectRect.right = rightHandlePos;
		selectRect.bottom = viewHeight ;
	}

	/**
	 * Sets the position and the progress origin together, so getRawLeftProgress reads 0 right
	 * after. The stored progress is clamped separately; nothing is redrawn or reported.
	 */
	public void setLeftPosition(float postion, float progress) {
		leftHandlePos= postion;
		leftOffset = postion;
		setLeftProgress(progress);

	}

	public void setRightPosition(float postion, float progress) {
		rightHandlePos = postion;
		rightOffset = postion;
		setRightProgress(progress);
	}

	public float getLeftHandleLeftPosition() {
		return leftHandlePos ;
	}

	public float getLeftProgress(){
		return leftProgress;
	}

	/**
	 * Ignores totalOffset, unlike leftProgress. Example: (300-100)/1000 = 0.2.
	 */
	public float getRawLeftProgress() {
		float leftProgress = (leftHandlePos - leftOffset) / progressRange;
		leftProgress = leftProgress < 0 ? 0 : leftProgress > 1 ? 1 : leftProgress;
		return leftProgress;
	}

	public float getRightHandleRightPosition() {
		return rightHandlePos;
	}

	public float getRightProgress(){
		return rightProgress;
	}

	public RectF getSelectRectF() {
		return selectRect;
	}

	/**
	 * Inner span between the two handle bitmaps. Example: handles 600 apart with handleWidth 34
	 * give 532.
	 */
	public int getSelectZoneWidth() {
		return getViewWidth() - handleWidth * 2;
	}

	//左右控件中间的时间段的宽度
	public int getViewWidth() {
		return (int) (rightHandlePos - leftHandlePos);
	}

	/**
	 * Draws in order: handles, top and bottom bars, shadow, scan line, duration label, optional
	 * current time, then the areas outside the handles. bitmapPaint's colour, chosen by state,
	 * also colours both bars.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if(state == State.NORMAL ){
			bitmapPaint.setColor(BitmapTintUtils.getDefaultColor());
			leftBitmap = pinkLeftBitmap.copy(Bitmap.Config.ARGB_8888, false);
			rightBitmap =pinkRightBitmap.copy(Bitmap.Config.ARGB_8888, false);
		}else if(state == State.MINIMALCLIP || state == State.MAXIMUMCLIP){
			bitmapPaint.setColor(Color.parseColor("#D8152C"));
			leftBitmap = redLeftBitmap.copy(Bitmap.Config.ARGB_8888, false);
			rightBitmap = redRightBitmap.copy(Bitmap.Config.ARGB_8888, false);
		}else{
			bitmapPaint.setColor(BitmapTintUtils.getDefaultColor());
			leftBitmap = BitmapTintUtils.tintBitmap(getContext(),cutLeftBitmap);
			rightBitmap = BitmapTintUtils.tintBitmap(getContext(),cutRightBitmap);
		}
		// The left icon extends right from leftHandlePos. The right icon ends at rightHandlePos,
		// because handleWidthPx and handleWidth are equal after initView.
		canvas.drawBitmap(leftBitmap, null, new RectF(leftHandlePos, topOffset +ScreenScale.scaleBy1920(10)
				+barHeight/2, leftHandlePos + handleWidthPx, topOffset + handleIconHeight +ScreenScale.scaleBy1920(10)
				+barHeight/2), bitmapPaint);
		canvas.drawBitmap(rightBitmap, null, new RectF(rightHandlePos - handleWidth, topOffset +ScreenScale.scaleBy1920(10)
				+barHeight/2, rightHandlePos + handleWidthPx - handleWidth, handleIconHeight + topOffset +ScreenScale.scaleBy1920(10)
				+barHeight/2), bitmapPaint);

		//更新选中区域
		selectRect.left = leftHandlePos;
		selectRect.top = 0;
		selectRect.right = rightHandlePos;
		// Uses the canvas height here, while onSizeChanged and updateSelectRect use the view
		// height.
		selectRect.bottom = canvas.getHeight() ;

		//绘制上
		canvas.drawRect(leftHandlePos + handleWidth, topOffset +ScreenScale.scaleBy1920(10)
				+barHeight/2, (int) (rightHandlePos - handleWidth+0.5f), topOffset +ScreenScale.scaleBy1920(10)+barHeight+barHeight/2,
				bitmapPaint);
		//绘制下
		canvas.drawRect(leftHandlePos + handleWidth, trackHeight + topOffset + ScreenScale.scaleBy1920(10)
				+ barHeight + barHeight/2 - ScreenScale.scaleBy1080(2), (int) (rightHandlePos - handleWidth+0.5f),
				topOffset + ScreenScale.scaleBy1920(10) + barHeight * 2 + barHeight/2 + trackHeight - ScreenScale.scaleBy1080(1), bitmapPaint);

		//绘制阴影区域
		canvas.drawRect(leftHandlePos + handleWidth, topOffset + ScreenScale.scaleBy1920(10)
				+ barHeight + barHeight/2, (int) (rightHandlePos- handleWidth+0.5f),
				barHeight * 2 + trackHeight + topOffset + ScreenScale.scaleBy1920(2), shadowPaint);

		//绘制扫描线
		canvas.drawRect((rightHandlePos - leftHandlePos - handleWidthPx * 2 - scanLineWidth) * scanRatio + leftHandlePos + handleWidth, topOffset
				+ ScreenScale.scaleBy1920(10) + barHeight + barHeight/2, (rightHandlePos - leftHandlePos - handleWidthPx * 2 - scanLineWidth) * scanRatio + leftHandlePos + handleWidth + scanLineWidth,
				barHeight * 2 + trackHeight + topOffset + ScreenScale.scaleBy1920(2), scanPaint);

		//绘制文字
		textPaint.setColor(Color.WHITE);
		// Roughly centres the label: half of the window width minus the scaled 28 (the text size)
		// and one handle width, added to leftHandlePos.
		canvas.drawText(clipRangeTime, leftHandlePos + (rightHandlePos - leftHandlePos - ScreenScale.scaleBy1920(28) + (-handleWidth))/2, (topOffset * 2 + trackHeight + barHeight * 4)/2 +ScreenScale.scaleBy1920(10), textPaint);
		if (drawTime) {
			textPaint.setColor(Color.BLACK);
			canvas.drawText(currentTime, leftHandlePos, topOffset , textPaint);
		}

		//绘制进度条两个拖动条以外的不可操作区域
		canvas.drawRect(0, topOffset+barHeight, leftHandlePos, topOffset+trackHeight+ScreenScale.scaleBy1920(2)+barHeight*2, transparentPaint);

		canvas.drawRect(rightHandlePos, topOffset+barHeight, viewWidth, topOffset+trackHeight+ScreenScale.scaleBy1920(2)+barHeight*2, transparentPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
//widthMeasureSpec:len--view的宽度,mode--精确值或最大值
//heightMeasureSpec:len--view的高度,mode--精确值或最大值
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// The height is fixed from the layout constants and ignores the height spec; the width is
		// taken from the spec whatever its mode.
		int height = topOffset * 2
				+ trackHeight + barHeight + ScreenScale.scaleBy1920(30);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
		if (leftHandlePos == -1)
			leftHandlePos = handleWidth;
		if (rightHandlePos == -1)
			rightHandlePos = w;
		if (maxHandleDistance == -1)
			maxHandleDistance = w;
		handleOffset =  info.pixelsPerMs;
		progressRange = info.maxProgressWidth;
		selectRect.left = leftHandlePos;
		selectRect.top = 0;
		selectRect.right = rightHandlePos;
		selectRect.bottom = h ;
		// onSizeReady comes last, after positions, limits, progressRange and selectRect are set.
		if (listener != null)
			listener.onSizeReady();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
//		返回值：消费了事件就是true，就不会往下途了(父类的onTouchEvent)否则返回false
		int action = event.getActionMasked();
		float x = event.getX();
		float y = event.getY();
		// A frozen view returns false on ACTION_DOWN, so Android delivers none of that gesture's
		// later events here.
		if (frozen)
			return false;
		if (action == MotionEvent.ACTION_DOWN) {
			// 检测左右
			// 左
			int baseOffset = rightOffset == leftOffset ? touchRange
					: (int)((rightHandlePos - leftHandlePos) * 1.0f / (rightOffset - leftOffset) * 1.0f * touchRange);
			// The left handle is tested first, so where the two enlarged zones overlap, the left
			// handle wins.
			if (x >= leftHandlePos - baseOffset
					&& x <= leftHandlePos + handleWidth + baseOffset
				&& y >= 0 && y <= viewHeight) {
				draggingLeft = true;
				// dragOffset keeps the grab point under the finger, so the handle does not jump to
				// x.
				dragOffset = x - leftHandlePos;
				return true;
			}

			// 右
			if (x + baseOffset >= rightHandlePos - handleWidth
					&& x <= rightHandlePos + baseOffset
					&& y >= 0 && y <= viewHeight) {

				draggingRight = true;
				dragOffset = x - rightHandlePos;
				return true;
			}

			//左右拖动条中间区域：整体拖动
			if (x > leftHandlePos + handleWidth && x < rightHandlePos - handleWidth ) {
				touchingBody = true;
				lastTouchX = x;
				// Returning false here declines the gesture, so later MOVE events do not reach
				// this view.
				return canDrag;
			}
		} else if (action == MotionEvent.ACTION_MOVE) {
			if (draggingLeft && leftHandleEnabled) {
				// Outward moves need the listener's consent; inward moves always go through.
				if (x - dragOffset - leftHandlePos < 0) {
					if (listener != null && listener.canMoveLeft())
						moveLeftHandle(x);
				} else {
					moveLeftHandle(x);
				}
				return true;
			} else if (draggingRight && rightHandleEnabled) {
				if (x - dragOffset - rightHandlePos > 0) {
					if (listener != null && listener.canMoveRight())
						moveRightHandle(x);
				} else {
					moveRightHandle(x);
				}
				return true;
			} else if (touchingBody) {
				if (!canDrag)
					return false;
				float newX = event.getX();
				float deltaX = newX - lastTouchX;
				// The current width is kept so the window moves without resizing.
				float duration = rightHandlePos - leftHandlePos;
				lastTouchX = newX;
				leftHandlePos += deltaX;
				rightHandlePos += deltaX;
				// Free mode keeps the window inside [0, viewWidth]. Example: width 300, left moved
				// to -20 is set to 0; right at 280 is raised to 300.
				if (mode == VideoSelectedLayout.Mode.Free) {
					if (leftHandlePos <= 0) {
						leftHandlePos = 0;
					} else if (leftHandlePos > viewWidth - duration) {
						leftHandlePos = viewWidth - duration;
					}
					if (rightHandlePos >= viewWidth) {
						rightHandlePos = viewWidth;
					} else if (rightHandlePos < duration) {
						rightHandlePos = duration;
					}
				} else if (mode == VideoSelectedLayout.Mode.alignLeft || mode == VideoSelectedLayout.Mode.alignCenter) {
					// The align modes bound the window between info.normalWidth and
					// scaleBy1080(934) instead of the view edges.
					leftHandlePos = leftHandlePos <= info.normalWidth ? info.normalWidth : leftHandlePos > ScreenScale.scaleBy1080(934) - duration ? ScreenScale.scaleBy1080(934) - duration : leftHandlePos;
					rightHandlePos = rightHandlePos >= ScreenScale.scaleBy1080(934) ? ScreenScale.scaleBy1080(934) : rightHandlePos < leftHandlePos + duration ? leftHandlePos + duration : rightHandlePos;
				}
				// Same formulas as the handle moves, so body drags and handle drags report
				// comparable progress.
				leftProgress = (leftHandlePos  + totalOffset - leftOffset)
						/ progressRange;
				leftProgress = leftProgress < 0 ? 0 : leftProgress > 1 ? 1
						: leftProgress;
				rightProgress = (rightHandlePos  - handleWidth * 2
						+ totalOffset - leftOffset)
						/ progressRange;
				rightProgress = rightProgress < 0 ? 0 : rightProgress > 1 ? 1
						: rightProgress;
				if (listener != null)
					listener.onProgressUpdate(leftProgress, rightProgress, false);
				invalidate();
			}
		} else if (action == MotionEvent.ACTION_UP) {
			// Every release resets the state to NORMAL, so red clip-limit handles revert once the
			// finger lifts.
			state = State.NORMAL;
			if (listener != null)
				listener.onStateChanged(state);
			invalidate();
			if (draggingLeft) {
				draggingLeft = false;
				if (listener != null) {
					listener.onTouchEnd();
				}
				return true;
			} else if (draggingRight) {
				draggingRight = false;
				// Records how far the right handle moved in from rightOffset, plus
				// scaleBy1080(146). Example: 900 to 800 gives 100 plus the scaled 146.
				info.defaultWidth = (int)(rightOffset - rightHandlePos) + ScreenScale.scaleBy1080(146);
				if (listener != null) {
					listener.onTouchEnd();
				}
				return true;
			} else if (touchingBody) {
				touchingBody = false;
				if (listener != null) {
					listener.onTouchEnd();
				}
			}

		}
		return false;
	}

	public void setCanDrag(boolean canDrag) {
		this.canDrag = canDrag;
	}

	public void setClipRangeTime(String clipRangeTime) {
		this.clipRangeTime = clipRangeTime;
		invalidate();
	}

	public void setCurrentScanRatio(float currentScanRatio) {
		// Clamps the ratio to 0..1, so 1.3 draws the line against the right handle.
		currentScanRatio = currentScanRatio < 0 ? 0 : currentScanRatio > 1 ? 1
				: currentScanRatio;
		this.scanRatio = currentScanRatio;
		invalidate();
	}

	public void setCurrentTime(String currentTime) {
		this.currentTime = currentTime;
		// Redraws only while the time is shown; setDrawCurrentTime itself does not redraw.
		if (drawTime)
			invalidate();
	}

	public void setDrawCurrentTime(boolean drawTime) {
		this.drawTime = drawTime;
	}

	/**
	 * Each call sets the state to FREEZE, which onDraw renders with the tinted cut icons, while
	 * frozen governs touch handling.
	 */
	public void setFreeze(boolean frozen) {
		this.frozen = frozen;
		state = State.FREEZE;
	}

	public void setIsChange(boolean changed) {
		this.changed = changed;
	}

	public void setLeftHandle(boolean leftHandleEnabled) {
		this.leftHandleEnabled = leftHandleEnabled;
	}

	public void setLeftProgress(float leftProgress) {
		// Stores a clamped value without redrawing or notifying the listener.
		this.leftProgress = clampProgress(leftProgress);
	}

	public void setMaxHandleDistance(int maxHandleDistance) {
		// Takes effect on the next handle move; it must be called before the first layout to keep
		// onSizeChanged from setting it to the view width.
		this.maxHandleDistance = maxHandleDistance;
	}

	public void setMode(VideoSelectedLayout.Mode mode) {
		this.mode = mode;
	}

	public void setRightHandle(boolean rightHandleEnabled) {
		this.rightHandleEnabled = rightHandleEnabled;
	}

	public void setRightProgress(float rightProgress) {
		this.rightProgress = clampProgress(rightProgress);
	}

	public void setTimeLineCallback(TimeLineCallback listener) {
		this.listener = listener;
	}

	public void setTotalOffset(int totalOffset) {
		// Pixel shift added to both handle positions before dividing by progressRange.
		this.totalOffset = totalOffset;
	}
}
