/*
 * Shows a swipeable, auto-advancing carousel of bitmaps with rounded corners, a caption and a row
 * of page dots. Page images are painted into an offscreen buffer bitmap, and onDraw paints that
 * buffer through a BitmapShader inside a rounded rectangle. Dragging with the finger and
 * Scroller-driven animations both reduce to a reveal fraction passed to drawPages, which wipes the
 * neighbouring page in over the current one. A Handler message starts the next automatic advance,
 * and computeScroll commits the target page when an animation ends and schedules the next advance
 * two seconds later. Shared state between touch, animation and timer is held in currentIndex,
 * targetIndex, displayIndex, scrollOffset, dragging and autoScrolling.
 */
package cn.garmevio.wellaro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.annotation.Nullable;
import androidx.core.view.VelocityTrackerCompat;
import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.List;

import app.evtaren.util.BitmapTintUtils;
import app.util3.ScreenUtils;

public class FilterPager extends View {
    /**
     * addPage keeps an item only when its bitmap is non-null; an empty title means no caption is
     * drawn for that page.
     */
    public static class PageItem {
        public Bitmap bitmap;
        public String title;
    }

    public interface OnImageScrollListener {
    }

    /**
     * The handler callback ignores messages with any other what value.
     */
    private final static int WHAT_AUTO_SCROLL = 0x12;

    // 滚动方向
    private static final int DIR_NONE = 0;
    /**
     * The finger moves right and the previous page (index - 1) is revealed from the left edge.
     */
    private static final int DIR_LEFT = 1;
    /**
     * The finger moves left and the next page (index + 1) is revealed from the right edge.
     */
    private static final int DIR_RIGHT = 4;

    private List<PageItem> pages;
    private Handler scrollHandler;
    /**
     * Page the buffer is anchored on; drawPages reveals its neighbours relative to it.
     */
    private int currentIndex;
    private int viewWidth;
    private int viewHeight;
    private Canvas bufferCanvas;
    /**
     * Offscreen frame that drawPages paints into; it is recreated on every size change and read by
     * onDraw through the shader.
     */
    private Bitmap buffer;
    private BitmapShader shader;
    private Paint shaderPaint;
    private RectF bounds;
    private float radius;

    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;

    private VelocityTracker mVelocityTracker;
    private float mLastTouchX;
    private float mLastTouchY;
    private float downX;
    private float downY;
    private int mActivePointerId = -1;
    /**
     * Finger travel since dragging began, counted from the slop edge rather than from the down
     * point.
     */
    private float dragOffset;
    private boolean dragging;    // 是否拖动中

    /**
     * Scroller position captured when a touch interrupts a running animation; ACTION_CANCEL uses
     * it to finish that animation.
     */
    private int savedScrollX;
    /**
     * Set whenever an animation is started; computeScroll commits targetIndex only while it is
     * true.
     */
    private boolean autoScrolling = false;

    private int minSwipeDistance;

    private Scroller scroller;
    /**
     * Page used for the caption and the highlighted dot; it can switch to the target before
     * currentIndex does.
     */
    private int displayIndex;
    private int scrollDirection;
    /**
     * Page an animation ends on; it may be -1 or pages.size() and is wrapped when committed.
     */
    private int targetIndex;
    /**
     * Drag offset at which a settle animation starts; computeScroll adds it to the scroller x so
     * the animation continues from where the finger left the page.
     */
    private int scrollOffset;

    private Paint textPaint;

    public FilterPager(Context context) {
        super(context);
        init();
    }

    public FilterPager(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    // 松手后滚动到最近的Page
    private void scrollToNearestPage(int xVelocity, int offsetX) {
        // Picks the target page and the remaining distance. A fling (more than 25dp moved and
        // faster than 400dp/s) follows the velocity sign, a slow drag past a third of the width
        // follows the offset sign, and anything else springs back. Example: width 400, offset
        // +150, slow: 150 > 133 gives the previous page, scrollX = 250.
        int scrollX = 0;
        if (Math.abs(offsetX) > minSwipeDistance && Math.abs(xVelocity) > minFlingVelocity) {
            if (xVelocity > 0) {
                scrollDirection = DIR_LEFT;
                // Distance still to cover so that scrollOffset + scrollX equals the full width,
                // ending the reveal at fraction 1.
                scrollX = viewWidth - offsetX;
                targetIndex = currentIndex - 1;
            } else {
                scrollDirection = DIR_RIGHT;
                scrollX = -(viewWidth + offsetX);
                targetIndex = currentIndex + 1;
            }
        } else if (Math.abs(offsetX) > viewWidth * 1.0f / 3) {
            if (offsetX > 0) {
                scrollDirection = DIR_LEFT;
                scrollX = viewWidth - offsetX;
                targetIndex = currentIndex - 1;
            } else {
                scrollDirection = DIR_RIGHT;
                scrollX = -(viewWidth + offsetX);
                targetIndex = currentIndex + 1;
            }
        } else {
            if (offsetX > 0) {
                scrollDirection = DIR_LEFT;
                // Springing back ends where scrollOffset + scrollX is 0, which is fraction 0, so
                // the current page fills the view again.
                scrollX = -offsetX;
            } else {
                scrollDirection = DIR_RIGHT;
                scrollX = -offsetX;
            }
            // 不变
            targetIndex = currentIndex;
        }
        // A zero offset needs no animation, so the drag state is simply cleared.
        if (scrollX == 0) {
            dragging = false;
            return;
        }
        int duration = Math.abs(scrollX);
        // Duration grows with distance and is capped at 600ms; for width 400 and distance 250 it
        // is 250*2/400*300 = 375ms.
        duration = Math.min((int) (duration * 2.0f / viewWidth * 300), 600);
        dragging = false;
        autoScrolling = true;
        scrollOffset = offsetX;
        scroller.startScroll(0, 0, scrollX, 0, duration);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    // 绘制Pager
    private void drawPages(int index, float percent, int dir) {
        // Paints one frame into the buffer: the current page and, unless dir is DIR_NONE, a
        // neighbour, each clipped to its share of the width. Both bitmaps are drawn unshifted, so
        // the transition is a wipe, not a slide.
        if (pages.isEmpty()) {
            return;
        }
        Bitmap bmp = getPageBitmap(index);
        Matrix matrix = createFitMatrix(bmp);
        // Width left to the current page; for width 400 and percent 0.25 the current page keeps
        // 300px and the neighbour gets 100px.
        float offsetX = (1 - percent) * viewWidth;
        int realIndex = index;
        // 绘制当前图片
        bufferCanvas.save();
        if (dir == DIR_LEFT) {
            realIndex -= 1;
            // With DIR_LEFT the current page keeps the right part; with DIR_RIGHT it keeps the
            // left part.
            bufferCanvas.clipRect(viewWidth - offsetX, 0, viewWidth, viewHeight);
        } else if (DIR_RIGHT == dir) {
            realIndex += 1;
            bufferCanvas.clipRect(0, 0, offsetX, viewHeight);
        }
        bufferCanvas.drawBitmap(bmp, matrix, null);
        bufferCanvas.restore();

        // DIR_NONE draws the whole current page unclipped and needs no neighbour.
        if (dir == DIR_NONE)
            return;

        bmp = getPageBitmap(realIndex);
        matrix = createFitMatrix(bmp);
        bufferCanvas.save();
        if (dir == DIR_LEFT) {
            // The previous page fills the strip on the left that the current page gave up.
            bufferCanvas.clipRect(0, 0, viewWidth - offsetX, viewHeight);
        } else if (DIR_RIGHT == dir) {
            bufferCanvas.clipRect(offsetX, 0, viewWidth, viewHeight);
        }
        bufferCanvas.drawBitmap(bmp, matrix, null);
        bufferCanvas.restore();
    }

    /**
     * Wraps the index, adding size first so -1 also works: with 3 pages, -1 maps to 2 and 3 maps
     * to 0. Indexes below -size would still be negative.
     */
    private Bitmap getPageBitmap(int index) {
        index = (index + pages.size()) % pages.size();
        return pages.get(index).bitmap;
    }

    // 把图片按比例拉伸到当前控件的大小，超过的部分裁剪
    private Matrix createFitMatrix(Bitmap bmp) {
        // Center-crop: the larger of the two scales makes the bitmap cover the view, and the
        // overflow is split evenly on both sides. Example: a 400x200 view and a 100x100 bitmap
        // give scale 4, a 400x400 image and a y shift of -100.
        Matrix matrix = new Matrix();
        float scale1 = 1.0f * viewWidth / bmp.getWidth();
        float scale2 = 1.0f * viewHeight / bmp.getHeight();
        if (scale1 > scale2) {
            float offsetY = viewHeight - bmp.getHeight() * scale1;
            matrix.setScale(scale1, scale1);
            offsetY = offsetY / 2;
            // The covering scale makes the difference non-positive; this keeps the shift negative,
            // moving the image up or left.
            if (offsetY > 0) offsetY = -offsetY;
            matrix.postTranslate(0, offsetY);
        } else {
            float offsetX = viewWidth - bmp.getWidth() * scale2;
            matrix.setScale(scale2, scale2);
            offsetX = offsetX / 2;
            if (offsetX > 0) offsetX = -offsetX;
            matrix.postTranslate(offsetX, 0);
        }
        return matrix;
    }

    /**
     * Uses the given size under EXACTLY; otherwise the size is capped at 1000px.
     */
    private int measureSize(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode != MeasureSpec.EXACTLY) {
            int maxSize = 1000;
            if (maxSize <= size) {
                size = maxSize;
            }
        }
        return size;
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 初始化
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private static final Interpolator SCROLL_INTERPOLATOR = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            // Quintic ease-out (t-1)^5 + 1: 0 maps to 0, 1 to 1 and 0.5 already to about 0.97, so
            // pages move fast at first and settle slowly.
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    private void init() {
        setFocusable(true);
        Context context = getContext();
        scroller = new Scroller(context, SCROLL_INTERPOLATOR);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float density = dm.density;
        touchSlop = configuration.getScaledPagingTouchSlop();
        // Swipe thresholds in density-independent units: 400dp/s for a fling, 25dp of travel, and
        // a 10dp corner radius.
        minFlingVelocity = (int) (400 * density);
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        minSwipeDistance = (int) (25 * density);
        radius = 10 * density;  // 圆角
        shaderPaint = new Paint();
        shaderPaint.setAntiAlias(true);
        shaderPaint.setDither(true);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(0xffffffff);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22f, getResources().getDisplayMetrics()));
        textPaint.setShadowLayer(3.0F, 0.0F, 2.0F, 0x1A000000);

        pages = new ArrayList<>();
        // Auto-advance timer: it needs at least two pages, and it starts only when no animation or
        // drag is running, so it does not interrupt the user.
        scrollHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what != WHAT_AUTO_SCROLL) {
                    return true;
                }
                if (pages.size() < 2) {
                    return true;
                }

                if (scroller.isFinished() && !dragging) {
                    scrollOffset = 0;
                    autoScrolling = true;
                    scrollDirection = DIR_RIGHT;
                    targetIndex = currentIndex + 1;
                    // A full-width move from fraction 0 to 1 toward the next page over one second.
                    scroller.startScroll(0, 0, viewWidth, 0, 1000);
                    ViewCompat.postInvalidateOnAnimation(FilterPager.this);
                    scrollHandler.removeMessages(WHAT_AUTO_SCROLL);
                    // This follow-up is usually removed by computeScroll while the animation runs;
                    // the real next advance is posted when computeScroll commits the page.
                    scrollHandler.sendEmptyMessageDelayed(WHAT_AUTO_SCROLL, 2000);
                }
                return true;
            }
        });
    }

    /**
     * When the tracked pointer lifts, tracking moves to the other of the first two pointers, and
     * the velocity history is cleared so the switch does not look like a fling.
     */
    private void handlePointerUp(MotionEvent ev) {
        final int pointerIndex = ev.getActionIndex();
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == mActivePointerId) {
            final int newPointerIndex = (pointerIndex == 0) ? 1 : 0;
            mLastTouchX = ev.getX(newPointerIndex);
            mActivePointerId = ev.getPointerId(newPointerIndex);
            if (mVelocityTracker != null) {
                mVelocityTracker.clear();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pages.isEmpty()) {
            return;
        }
        // The rounded rectangle is filled with the buffer through the clamped shader, which is how
        // the page images get rounded corners.
        canvas.drawRoundRect(bounds, radius, radius, shaderPaint);
        if (pages.size() > displayIndex && !TextUtils.isEmpty(pages.get(displayIndex).title)) {
            // textPaint is reused for the dots below, so its color is reset to white before each
            // caption.
            textPaint.setColor(0xffffffff);
            canvas.drawText(pages.get(displayIndex).title, ScreenUtils.scale(20), viewHeight - ScreenUtils.scale(24), textPaint);
        }

        if (pages == null || pages.isEmpty()) {
            return;
        }

        int normalR = ScreenUtils.scale(6);
        int activeR = normalR;
        int margin = ScreenUtils.scale(24);
        int spacing = ScreenUtils.scale(20);
        int offset = margin;
        // Walks the pages backwards and places dots from the right edge leftward, so page 0 ends
        // up leftmost. The active page's dot takes its color from
        // BitmapTintUtils.getColorOrDefault and the others are white.
        for (int i = pages.size() - 1; i >= 0; i--) {
            int color;
            if (i == displayIndex) {
                color = BitmapTintUtils.getColorOrDefault(0xffE75988);
            } else {
                color = 0xffffffff;
            }
            textPaint.setColor(color);
            int r;
            if (i == displayIndex) {
                r = activeR;
            } else {
                r = normalR;
            }
            canvas.drawCircle(viewWidth - offset - activeR, viewHeight - margin - activeR, r, textPaint);
            offset += spacing;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = measureSize(widthMeasureSpec);
        int h = measureSize(widthMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops any pending auto-advance so the timer does not keep firing for a detached view.
        scrollHandler.removeMessages(WHAT_AUTO_SCROLL);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = w;
        viewHeight = h;
        // The buffer, its canvas, the shader and the bounds all depend on the size, so all of them
        // are rebuilt together; the current page is then painted without a transition.
        buffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bufferCanvas = new Canvas(buffer);
        shader = new BitmapShader(buffer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shaderPaint.setShader(shader);
        bounds = new RectF(0, 0, w, h);

        // 显示当前页面
        drawPages(currentIndex, 0, 0);
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 事件处理
    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With fewer than two pages there is nothing to swipe, so the default View handling,
        // including click dispatch, applies.
        if (pages.size() < 2) {
            return super.onTouchEvent(ev);
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        // Every event feeds the tracker so the velocity at ACTION_UP reflects the whole gesture.
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN: {
                final int pointerIndex = ev.getActionIndex();
                mLastTouchX = ev.getX(pointerIndex);
                mActivePointerId = ev.getPointerId(pointerIndex);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                handlePointerUp(ev);
                final int index = ev.findPointerIndex(mActivePointerId);
                if (index < 0 || index >= ev.getPointerCount()) {
                    break;
                }
                mLastTouchX = ev.getX(index);
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                // A touch stops a running animation and remembers its position so that
                // ACTION_CANCEL can finish it.
                if (!scroller.isFinished()) {
                    savedScrollX = scroller.getCurrX();
                    scroller.abortAnimation();
                } else {
                    savedScrollX = 0;
                }
                mLastTouchX = downX = ev.getX();
                mLastTouchY = downY = ev.getY();
                mActivePointerId = ev.getPointerId(0);
                dragOffset = 0;

                ViewParent parent = getParent();
                if (parent != null) {
                    // Claims the gesture at once; a mostly vertical move gives it back below.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (!dragging) {
                    final int orientIndex = ev.findPointerIndex(mActivePointerId);
                    if (orientIndex < 0 || orientIndex >= ev.getPointerCount()) {
                        break;
                    }
                    float x = ev.getX(orientIndex);
                    float dx = Math.abs(x - mLastTouchX);
                    float y = ev.getY(orientIndex);
                    float dy = Math.abs(y - mLastTouchY);
                    if (dx > touchSlop) {
                        dragging = true;
                        scrollHandler.removeMessages(WHAT_AUTO_SCROLL);
                        if (x - downX > 0) {
                            // Moves the reference to the slop edge so the page does not jump by
                            // the slop distance: with slop 16 and the finger at downX+20, the
                            // first drag step is 4px.
                            mLastTouchX = downX + touchSlop;
                        } else {
                            mLastTouchX = downX - touchSlop;
                        }
                        mLastTouchY = y;
                    } else if (dy > touchSlop * 2) {
                        ViewParent parent = getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }

                if (dragging) {
                    // Scroll to follow the motion event
                    final int index = ev.findPointerIndex(mActivePointerId);
                    if (index < 0 || index >= ev.getPointerCount()) {
                        break;
                    }
                    float x = ev.getX(index);
                    dragOffset += x - mLastTouchX;
                    int offsetX = (int) dragOffset;
                    if (offsetX > 0) {
                        // A positive offset reveals the previous page: width 400 and dragOffset
                        // 100 give fraction 0.25.
                        drawPages(currentIndex, offsetX * 1.0f / viewWidth, DIR_LEFT);
                    } else {
                        drawPages(currentIndex, -offsetX * 1.0f / viewWidth, DIR_RIGHT);
                    }

                    mLastTouchX = x;
                    ViewCompat.postInvalidateOnAnimation(this);
                }
                break;
            }

            case MotionEvent.ACTION_UP:
                savedScrollX = 0;
                if (dragging) {
                    final VelocityTracker velocityTracker = mVelocityTracker;
                    // Velocity is in pixels per second, capped at the system maximum fling speed.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int initialXVelocity = (int) VelocityTrackerCompat.getXVelocity(
                            velocityTracker, mActivePointerId);
                    final int pointerIndex = ev.findPointerIndex(mActivePointerId);
                    if (pointerIndex < 0 || pointerIndex >= ev.getPointerCount()) {
                        break;
                    }

                    int offsetX;

                    float x = ev.getX(pointerIndex);
                    // The settle offset is measured from the down point, so it includes the slop
                    // that dragOffset leaves out.
                    offsetX = (int) (x - downX);

                    scrollToNearestPage(initialXVelocity, offsetX);
                } else {
                    // A release without a drag counts as a click; the listener is kept separately
                    // because this method consumes events itself.
                    if (clickListener != null) {
                        clickListener.onClick(this);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // A cancelled drag settles using distance alone, with no velocity.
                    scrollToNearestPage(0, (int) dragOffset);
                    scrollHandler.sendEmptyMessageDelayed(WHAT_AUTO_SCROLL, 2000);
                } else if (savedScrollX != 0 && Math.abs(savedScrollX) != viewWidth) {
                    scrollOffset = savedScrollX;
                    // Remaining distance to a full width: for width 400 and saved x 150, dx is
                    // 250.
                    int dx = savedScrollX > 0 ? (viewWidth - savedScrollX) : (viewWidth + savedScrollX);
                    if (!autoScrolling) {
                        // When no auto-scroll was flagged, the current page steps back one and the
                        // former current page becomes the target, so the resumed animation lands
                        // on it.
                        targetIndex = currentIndex;
                        displayIndex = currentIndex = (currentIndex - 1 + pages.size()) % pages.size();
                        savedScrollX = 0;
                    }
                    int duration = Math.abs(dx);
                    duration = Math.min((int) (duration * 2.0f / viewWidth * 300), 600);
                    autoScrolling = true;
                    scroller.startScroll(0, 0, dx, 0, duration);
                    ViewCompat.postInvalidateOnAnimation(this);
                }
                break;
        }
        return true;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 外部调用
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public void setRadius(float radius) {
        this.radius = radius;
    }

    /**
     * Adding with switchTo makes the new page current, displayed and targeted at once, so no
     * animation runs. Any call with at least two pages restarts the auto-advance timer, even when
     * the bitmap was null and nothing was added.
     */
    public void addPage(PageItem page, boolean switchTo) {
        if (page.bitmap != null) {
            pages.add(page);
            if (switchTo) {
                displayIndex = currentIndex = targetIndex = pages.size() - 1;
                drawPages(currentIndex, 0, DIR_NONE);
            }
            ViewCompat.postInvalidateOnAnimation(this);
        }
        if (pages.size() >= 2) {
            scrollHandler.removeMessages(WHAT_AUTO_SCROLL);
            // 延迟1秒后开始自动滚动
            scrollHandler.sendEmptyMessageDelayed(WHAT_AUTO_SCROLL, 1000);
        }
    }

    /**
     * Copy of the listener for the path where onTouchEvent dispatches clicks itself.
     */
    private View.OnClickListener clickListener;

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        this.clickListener = l;
    }

    public void setOnImageScrollListener(OnImageScrollListener listener) {

    }

    @Override
    public void computeScroll() {
        // While an animation runs, each frame cancels the pending auto-advance, turns the scroller
        // x plus scrollOffset into a reveal fraction and redraws the buffer.
        if (!scroller.isFinished() && scroller.computeScrollOffset()) {
            scrollHandler.removeMessages(WHAT_AUTO_SCROLL);
            float currX = scroller.getCurrX();
            // The fraction is taken as absolute because moves toward the next page run with a
            // negative scroller x.
            float percent = (scrollOffset + currX) * 1.0f / viewWidth;
            if (percent < 0) percent = -percent;
            drawPages(currentIndex, percent, scrollDirection);
            // Past 90% the caption and dot already show the target page.
            if (percent > 0.9f) {
                displayIndex = (targetIndex + pages.size()) % pages.size();
            }
            ViewCompat.postInvalidateOnAnimation(this);
        } else if (autoScrolling) {
            // At the end, the wrapped target becomes current, and the next auto-advance is
            // scheduled two seconds later unless a drag has begun.
            displayIndex = currentIndex = (targetIndex + pages.size()) % pages.size();
            scrollOffset = 0;
            autoScrolling = false;
            if (!dragging) {
                scrollHandler.sendEmptyMessageDelayed(WHAT_AUTO_SCROLL, 2000);
            }
        }
    }
}
