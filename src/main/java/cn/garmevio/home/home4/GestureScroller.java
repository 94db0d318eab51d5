/*
 * Turns single-finger drags into movement of one of four panels, with DIR_NONE as the idle state
 * between them. Touches come in through onInterceptTouchEvent and onTouchEvent: checkStartScroll
 * picks a direction once travel passes touchSlop, beginSettle asks the ScrollCallback for
 * permission and loads the offset range, onDrag reports clamped offsets, and onRelease picks an
 * end offset from position and fling speed. The end is reached by a Scroller stepped through
 * scrollHandler messages, by the bounce ValueAnimator for a closing top panel, or by a posted
 * jump, and each uninterrupted path ends in onSettled, which commits targetDirection into
 * lastDirection. handleTouch must see a fling's up event before onTouchEvent handles it for the
 * speed to count.
 */
package cn.garmevio.home.home4;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.core.view.GestureDetectorCompat;

import app.ui.util.ScreenScale;
import app.util3.BitmapUtils;
import app.util3.ScreenUtils;

import cn.garmevio.framework.AnimatorHolder;

//使用手势驱动内容滚动
public class GestureScroller implements GestureDetector.OnGestureListener {
    /**
     * Direction codes are distinct bits but the code only compares them one at a time; DIR_NONE is
     * the idle state with no panel moving or committed.
     */
    private static final int DIR_NONE = 0;
    private static final int DIR_LEFT = 1;
    private static final int DIR_TOP = 2;
    private static final int DIR_RIGHT = 4;
    private static final int DIR_BOTTOM = 8;

    /**
     * Drives the top panel's bounce for runSettleAnimation; its update listener, added once in the
     * constructor, reports every frame through onTopProgress, and only the start/end listeners
     * change between runs.
     */
    private ValueAnimator valueAnimator;
    protected ScrollCallback callback; //滚动和回调
    protected GestureDetectorCompat gestureDetector; //手势监听
    protected Scroller scroller;//滚动类
    /**
     * Largest overshoot, in pixels, that runSettleAnimation lets the bounce travel past 0.
     */
    private static final int edgeLimit = ScreenScale.scaleByWidth1280(20);

    /**
     * Touch point that corresponds to startOffset; onDrag shifts it whenever the offset hits a
     * bound, so reversing the finger responds at once.
     */
    protected float startX;
    protected float startY;
    /**
     * Latest single-finger position; during animations it also supplies the coordinate on the axis
     * that is not animated.
     */
    protected float touchX;
    protected float touchY;

    /**
     * Both are written only by onFling and zeroed by onSettled, so a release without a recorded
     * fling sees 0 and onRelease falls back to the position test.
     */
    protected float velocityX; //手指离开屏幕时的瞬时水平滑动速度
    protected float velocityY; //手指离开屏幕时的瞬时垂直滑动速度
    /**
     * Static, so every instance shares the value set by the most recent constructor call.
     */
    protected static int touchSlop; //最小滑动距离
    protected int startOffset; //按下屏幕时的起始偏移
    /**
     * Bounds of the current direction's offset: [-leftExtent, 0] for left and [0, extent] for
     * right, top and bottom; set by beginDrag, beginSettle and the programmatic moves.
     */
    protected int minOffset;
    protected int maxOffset;

    protected boolean enabled = true;// 是否可用
    /**
     * direction is the panel being moved now, targetDirection the state onSettled will commit, and
     * lastDirection the committed state that checkStartScroll reads to decide which drags may
     * start.
     */
    protected int direction = DIR_NONE;
    protected int targetDirection = DIR_NONE;
    protected int lastDirection = DIR_NONE;
    private boolean active = false; //是否处于滑动状态
    /**
     * Set by beginDrag and abort so the frame loop in scrollHandler stops without calling
     * onSettled; cleared by onRelease, the programmatic moves and onSettled.
     */
    private boolean aborted = false; //动画中断标志

    /**
     * ScreenUtils is initialised before touchSlop is read from it; the scroller and animator built
     * here are reused by every gesture and programmatic move.
     */
    public GestureScroller(Context context, ScrollCallback callback) {
        ScreenUtils.init(context);
        touchSlop = ScreenUtils.scale(35);
        this.callback = callback;
        this.gestureDetector = new GestureDetectorCompat(context, this);
        //创建滚动类，里面有一些插补
        this.scroller = new Scroller(context, new DecelerateInterpolator());
        // The bounce always runs 600 ms; runSettleAnimation swaps the interpolator on each run.
        valueAnimator = new ValueAnimator();
        valueAnimator.setDuration(600);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Values come from setIntValues, so the cast holds; progress is y over the top
                // range and goes negative during the overshoot, e.g. y -20 with range 0..400 gives
                // -0.05.
                int y = (int) animation.getAnimatedValue();
                GestureScroller.this.callback.onTopProgress((int) touchX, y, (y - minOffset) / (float) (maxOffset - minOffset));
            }
        });
    }

    /**
     * Tells the callback which state a transition is heading to; the boolean results of the left,
     * right and bottom calls are ignored, and a value outside the five codes does nothing.
     */
    private void dispatchState(int dstDir) {
        switch (dstDir) {
            case DIR_TOP:
                this.callback.onTopScroll();
                break;
            case DIR_LEFT:
                this.callback.onLeftScroll();
                break;
            case DIR_RIGHT:
                this.callback.onRightScroll();
                break;
            case DIR_BOTTOM:
                this.callback.onBottomScroll();
                break;
            case DIR_NONE:
                this.callback.onIdle();
                break;
        }
    }

    /**
     * Called when a finger lands, or one of several lifts, while a move is active, so the panel is
     * caught where it is and dragging resumes from there.
     */
    private void beginDrag(float x, float y) {
        this.startX = x;
        this.startY = y;
        // removeCallbacksAndMessages(null) drops pending frames, posted jumps and the delayed
        // onPeek; aborted stops the frame loop from settling; listeners are removed before cancel
        // because cancel fires onAnimationEnd, whose listener could otherwise call onSettled.
        if (this.active) {
            this.scrollHandler.removeCallbacksAndMessages(null);
            this.scroller.abortAnimation();
            this.aborted = true;
            valueAnimator.removeAllListeners();
            valueAnimator.cancel();
        }
        // The range and startOffset are reloaded from the callback's current offset, so the new
        // anchor matches what is on screen; the ranges are the same as in beginSettle.
        switch (this.direction) {
            case DIR_NONE:
                break;
            case DIR_LEFT:
                this.startOffset = this.callback.getLeftOffset();
                this.maxOffset = 0;
                this.minOffset = -this.callback.getLeftExtent();
                break;
            case DIR_RIGHT:
                this.startOffset = this.callback.getRightOffset();
                this.minOffset = 0;
                this.maxOffset = this.callback.getRightExtent();
                break;
            case DIR_TOP:
                this.startOffset = this.callback.getTopOffset();
                this.minOffset = 0;
                this.maxOffset = this.callback.getTopExtent();
                break;
            case DIR_BOTTOM:
                this.startOffset = this.callback.getBottomOffset();
                this.minOffset = 0;
                this.maxOffset = this.callback.getBottomExtent();
                break;
        }
    }

    /**
     * Moves the panel by the finger's travel from the anchor, clamped to the range, and reports
     * the rounded offset with a progress fraction.
     */
    private void onDrag(float x, float y) {
        this.touchX = x;
        this.touchY = y;
        switch (this.direction) {
            case DIR_NONE:
                break;
            case DIR_LEFT:
                // When clamped, startX shifts so the bound becomes the new zero point: startOffset
                // 0, maxOffset 0, startX 100 and x 150 give ox 50, cut to 0, and startX becomes
                // 150, so moving back to 140 gives -10 at once.
                float ox = this.startOffset + (x - this.startX);
                if (ox > this.maxOffset) {
                    this.startX = x + (this.startOffset - (ox = this.maxOffset));
                } else if (ox < this.minOffset) {
                    this.startX = x + (this.startOffset - (ox = this.minOffset));
                }
                // Adding 0.5 and truncating rounds positive values to the nearest pixel, e.g. 12.6
                // becomes 13.
                ox = (int) (ox + 0.5f);
                // Left progress is 0 at minOffset (-leftExtent) and 1 at offset 0.
                this.callback.onLeftProgress((int) ox, (int) y, (ox - this.minOffset) / (float) (this.maxOffset - this.minOffset));
                break;
            case DIR_RIGHT:
                // Same clamping and re-anchoring as the left case, against the right range.
                ox = this.startOffset + (x - this.startX);
                if (ox > this.maxOffset) {
                    this.startX = x + (this.startOffset - (ox = this.maxOffset));
                } else if (ox < this.minOffset) {
                    this.startX = x + (this.startOffset - (ox = this.minOffset));
                }
                ox = (int) (ox + 0.5f);
                // Right progress runs the other way: 1 at offset 0 and 0 at rightExtent.
                this.callback.onRightProgress((int) ox, (int) y, (this.maxOffset - ox) / (float) (this.maxOffset - this.minOffset));
                break;
            case DIR_TOP:
                // Vertical cases clamp and re-anchor startY the same way the horizontal cases do
                // startX.
                float oy = this.startOffset + (y - this.startY);
                if (oy > this.maxOffset) {
                    this.startY = y + (this.startOffset - (oy = this.maxOffset));
                } else if (oy < this.minOffset) {
                    this.startY = y + (this.startOffset - (oy = this.minOffset));
                }
                oy = (int) (oy + 0.5f);
                // Top progress is 0 at offset 0 and 1 at topExtent; x passes through as the raw
                // finger position.
                this.callback.onTopProgress((int) x, (int) oy, (oy - this.minOffset) / (float) (this.maxOffset - this.minOffset));
                break;
            case DIR_BOTTOM:
                oy = this.startOffset + (y - this.startY);
                if (oy > this.maxOffset) {
                    this.startY = y + (this.startOffset - (oy = this.maxOffset));
                } else if (oy < this.minOffset) {
                    this.startY = y + (this.startOffset - (oy = this.minOffset));
                }
                oy = (int) (oy + 0.5f);
                // Bottom progress is 1 at offset 0 and 0 at bottomExtent.
                this.callback.onBottomProgress((int) x, (int) oy, (this.maxOffset - oy) / (float) (this.maxOffset - this.minOffset));
                break;
        }
    }

    /**
     * Picks the end offset for the released panel from its position, lets a fast fling override
     * it, then animates there; only the four real directions get past isSettled, so a release with
     * DIR_NONE does nothing.
     */
    private void onRelease(float x, float y) {
        // Cleared so the Scroller run started below can settle in scrollHandler.
        this.aborted = false;
        //回到目标位置
        boolean isSettled;
        int curOffset;
        switch (this.direction) {
            default:
            case DIR_NONE:
                isSettled = false;
                curOffset = 0;
                break;
            case DIR_LEFT:
                isSettled = true;
                curOffset = this.callback.getLeftOffset();
                break;
            case DIR_RIGHT:
                isSettled = true;
                curOffset = this.callback.getRightOffset();
                break;
            case DIR_TOP:
                isSettled = true;
                curOffset = this.callback.getTopOffset();
                break;
            case DIR_BOTTOM:
                isSettled = true;
                curOffset = this.callback.getBottomOffset();
                break;
        }
        if (isSettled) {
            //计算滑动方向
            int dstOffset;
            float thresh;
            // Closing from a committed state (lastDirection set) uses 0.7, opening from idle 0.3;
            // right and bottom flip it because their committed end is minOffset.
            if (this.lastDirection != DIR_NONE) {
                thresh = 0.7f;
            } else {
                thresh = 0.3f;
            }
            switch (this.direction) {
                case DIR_NONE:
                    dstOffset = 0;
                    break;
                case DIR_LEFT:
                    // Left example: extent 400 (range -400..0), opening, so thresh 0.3 gives 120;
                    // released at -300 the distance from -400 is 100 < 120, so it goes back to
                    // -400 with target DIR_NONE; at -200 the distance is 200, so it goes to 0 with
                    // target DIR_LEFT.
                    if (Math.abs(curOffset - this.minOffset) < (this.maxOffset - this.minOffset) * thresh) {
                        this.targetDirection = DIR_NONE;
                        dstOffset = this.minOffset;
                    } else {
                        this.targetDirection = this.direction;
                        dstOffset = this.maxOffset;
                    }
                    break;
                case DIR_RIGHT:
                    thresh = 1 - thresh;
                    // Right example: extent 400, opening, so thresh becomes 0.7 and the limit 280;
                    // released at 300 it returns to 400 with target DIR_NONE, at 200 it goes to 0
                    // with target DIR_RIGHT.
                    if (Math.abs(curOffset) - this.minOffset > (this.maxOffset - this.minOffset) * thresh) {
                        this.targetDirection = DIR_NONE;
                        dstOffset = this.maxOffset;
                    } else {
                        this.targetDirection = this.direction;
                        dstOffset = this.minOffset;
                    }
                    break;
                case DIR_TOP:
                    // Top mirrors left with range 0..topExtent: near 0 it returns to 0, past the
                    // threshold it goes to topExtent with target DIR_TOP.
                    if (Math.abs(curOffset - this.minOffset) < (this.maxOffset - this.minOffset) * thresh) {
                        this.targetDirection = DIR_NONE;
                        dstOffset = this.minOffset;
                    } else {
                        this.targetDirection = this.direction;
                        dstOffset = this.maxOffset;
                    }
                    break;
                case DIR_BOTTOM:
                    thresh = 1 - thresh;
                    // Bottom mirrors right: target DIR_BOTTOM ends at 0, DIR_NONE at bottomExtent.
                    if (Math.abs(curOffset) - this.minOffset > (this.maxOffset - this.minOffset) * thresh) {
                        this.targetDirection = DIR_NONE;
                        dstOffset = this.maxOffset;
                    } else {
                        this.targetDirection = this.direction;
                        dstOffset = this.minOffset;
                    }
                    break;
                default:
                    dstOffset = 0;
                    break;
            }
            //快速释放时按滑动速度决定目标位置和动画时长
            int duration;
            // A fling faster than 1000 px/s horizontally or 1500 px/s vertically picks the end by
            // its sign, overriding the position test; the duration is twice the time that speed
            // needs to cover the remaining distance.
            switch (this.direction) {
                case DIR_LEFT:
                    if (Math.abs(this.velocityX) > 1000) {
                        if (this.velocityX > 1000) {
                            this.targetDirection = DIR_LEFT;
                            dstOffset = this.maxOffset;
                        } else if (this.velocityX < -1000) {
                            this.targetDirection = DIR_NONE;
                            dstOffset = this.minOffset;
                        }
                        // Example: from -200 to 0 at 2000 px/s gives 200 * 2000 / 2000 = 200 ms,
                        // later raised to the 250 ms floor.
                        duration = (int) Math.abs((dstOffset - curOffset) * 2000 / this.velocityX);
                    } else {
                        duration = 0;
                    }
                    break;
                case DIR_RIGHT:
                    // Rightward speed sends the right panel to maxOffset with target DIR_NONE,
                    // leftward speed to 0 with target DIR_RIGHT.
                    if (Math.abs(this.velocityX) > 1000) {
                        if (this.velocityX > 1000) {
                            this.targetDirection = DIR_NONE;
                            dstOffset = this.maxOffset;
                        } else if (this.velocityX < -1000) {
                            this.targetDirection = DIR_RIGHT;
                            dstOffset = this.minOffset;
                        }
                        duration = (int) Math.abs((dstOffset - curOffset) * 2000 / this.velocityX);
                    } else {
                        duration = 0;
                    }
                    break;
                case DIR_TOP:
                    // Downward speed (positive y) sends the top panel to topExtent with target
                    // DIR_TOP, upward speed to 0; slower vertical flings keep the position result
                    // and duration 0.
                    if (Math.abs(this.velocityY) > 1500) {
                        if (this.velocityY > 1500) {
                            this.targetDirection = DIR_TOP;
                            dstOffset = this.maxOffset;
                        } else if (this.velocityY < -1500) {
                            this.targetDirection = DIR_NONE;
                            dstOffset = this.minOffset;
                        }
                        duration = (int) Math.abs((dstOffset - curOffset) * 2000 / this.velocityY);
                    } else {
                        duration = 0;
                    }
                    break;
                case DIR_BOTTOM:
                    // Downward speed sends the bottom panel to bottomExtent with target DIR_NONE,
                    // upward speed to 0 with target DIR_BOTTOM.
                    if (Math.abs(this.velocityY) > 1500) {
                        if (this.velocityY > 1500) {
                            this.targetDirection = DIR_NONE;
                            dstOffset = this.maxOffset;
                        } else if (this.velocityY < -1500) {
                            this.targetDirection = DIR_BOTTOM;
                            dstOffset = this.minOffset;
                        }
                        duration = (int) Math.abs((dstOffset - curOffset) * 2000 / this.velocityY);
                    } else {
                        duration = 0;
                    }
                    break;
                default:
                    duration = 0;
                    break;
            }
            //根据尺寸动画
            int delta;
            // Moves of more than 10 px animate; shorter ones jump straight to the end in a posted
            // runnable that also calls onSettled.
            switch (this.direction) {
                case DIR_LEFT:
                    delta = dstOffset - curOffset;
                    if (Math.abs(delta) > 10) {
                        if (duration == 0) {
                            // Without a fling, time scales with the share of the screen crossed:
                            // 360 px on a 720 px wide screen gives 360 * 720 / 720 = 360 ms; the
                            // result is then held between 250 and 360 ms.
                            duration = Math.abs(delta) * 720 / ScreenUtils.screenWidth;
                        }
                        if (duration < 250) {
                            duration = 250;
                        }
                        if (duration > 360) {
                            duration = 360;
                        }
                        // The Scroller animates x from the current offset; scrollHandler feeds
                        // each step to applyOffset and settles when it finishes.
                        this.scroller.startScroll(curOffset, 0, delta, 0, duration);
                        this.scheduleFrame();
                    } else {
                        final int end = dstOffset;
                        // The jump and onSettled run later on the handler's thread, so a down
                        // handled by beginDrag before then can still cancel them.
                        this.scrollHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                applyOffset(direction, end, (int) touchY);
                                onSettled();
                            }
                        });
                    }
                    break;
                case DIR_RIGHT:
                    delta = dstOffset - curOffset;
                    if (Math.abs(delta) > 10) {
                        if (duration == 0) {
                            duration = Math.abs(delta) * 720 / ScreenUtils.screenWidth;
                        }
                        if (duration < 250) {
                            duration = 250;
                        }
                        if (duration > 360) {
                            duration = 360;
                        }
                        this.scroller.startScroll(curOffset, 0, delta, 0, duration);
                        this.scheduleFrame();
                    } else {
                        final int end = dstOffset;
                        this.scrollHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                applyOffset(direction, end, (int) touchY);
                                onSettled();
                            }
                        });
                    }
                    break;
                case DIR_TOP:
                    delta = dstOffset - curOffset;
                    if (Math.abs(delta) > 10) {
                        if (duration == 0) {
                            duration = Math.abs(delta) * 720 / ScreenUtils.screenHeight;
                        }
                        // Only moves targeting DIR_TOP use the Scroller; moves back to 0 run the
                        // bounce from the current offset instead, and the computed duration is not
                        // used.
                        if (this.targetDirection == DIR_TOP) {
                            if (duration < 250) {
                                duration = 250;
                            }
                            if (duration > 360) {
                                duration = 360;
                            }
                            this.scroller.startScroll(0, curOffset, 0, delta, duration);
                            this.scheduleFrame();
                        } else {
                            //带回弹效果回到起始位置
                            this.runSettleAnimation(curOffset, new AnimatorHolder.AnimationCallback() {
                                @Override
                                public void onAnimationStart2() {
                                    onSettled();
                                }

                                @Override
                                public void onAnimationEnd3() {

                                }
                            },false);
                        }
                    } else {
                        final int end = dstOffset;
                        this.scrollHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // For vertical directions the end offset is the y argument and the
                                // last finger x fills in x.
                                applyOffset(direction, (int) touchX, end);
                                onSettled();
                            }
                        });
                    }
                    break;
                case DIR_BOTTOM:
                    delta = dstOffset - curOffset;
                    if (Math.abs(delta) > 10) {
                        if (duration == 0) {
                            duration = Math.abs(delta) * 720 / ScreenUtils.screenHeight;
                        }
                        if (duration < 250) {
                            duration = 250;
                        }
                        if (duration > 360) {
                            duration = 360;
                        }
                        this.scroller.startScroll(0, curOffset, 0, delta, duration);
                        this.scheduleFrame();
                    } else {
                        final int end = dstOffset;
                        this.scrollHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                applyOffset(direction, (int) touchX, end);
                                onSettled();
                            }
                        });
                    }
                    break;
                default:
                    this.scrollHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onSettled();
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Runs once checkStartScroll has chosen a direction; if canSettle refuses, active stays false
     * and the next move event tries again.
     */
    private void beginSettle() {
        if (this.callback.canSettle(this.lastDirection, this.targetDirection, true)) {
            this.dispatchState(this.targetDirection);

            // Re-anchoring at the current touch point makes the drag start from where the slop was
            // crossed, so the panel does not jump by touchSlop.
            this.active = true;
            this.startX = this.touchX;
            this.startY = this.touchY;
            // Offset ranges: left is [-leftExtent, 0]; right, top and bottom are [0, extent].
            switch (this.direction) {
                default:
                case DIR_NONE:
                    break;
                case DIR_LEFT:
                    this.startOffset = this.callback.getLeftOffset();
                    this.maxOffset = 0;
                    this.minOffset = -this.callback.getLeftExtent();
                    break;
                case DIR_RIGHT:
                    this.startOffset = this.callback.getRightOffset();
                    this.minOffset = 0;
                    this.maxOffset = this.callback.getRightExtent();
                    break;
                case DIR_TOP:
                    this.startOffset = this.callback.getTopOffset();
                    this.minOffset = 0;
                    this.maxOffset = this.callback.getTopExtent();
                    break;
                case DIR_BOTTOM:
                    this.startOffset = this.callback.getBottomOffset();
                    this.minOffset = 0;
                    this.maxOffset = this.callback.getBottomExtent();
                    break;
            }
        }
    }

    /**
     * Last step of each move that finishes: the callback sees the old and new state and whether
     * the move came from a gesture (enabled true) or from setDirection or showDirection (false),
     * before the state is committed and the transient fields reset.
     */
    protected void onSettled() {
        this.callback.onSettledTarget(this.lastDirection, this.targetDirection, this.enabled);
        this.lastDirection = this.targetDirection;
        this.targetDirection = DIR_NONE;
        this.direction = DIR_NONE;
        this.velocityY = this.velocityX = 0;

        this.enabled = true;
        this.active = false;
        this.aborted = false;
    }

    /**
     * Reports an offset during an animation or jump; progress uses the onDrag formulas wrapped in
     * Math.abs, so left at -100 in range -400..0 gives 300 / 400 = 0.75.
     */
    protected void applyOffset(int direction, int ox, int oy) {
        switch (direction) {
            case DIR_NONE:
                break;
            case DIR_LEFT:
                this.callback.onLeftProgress(ox, oy, Math.abs((float) (ox - this.minOffset) / (this.maxOffset - this.minOffset)));
                break;
            case DIR_RIGHT:
                this.callback.onRightProgress(ox, oy, Math.abs((float) (this.maxOffset - ox) / (this.maxOffset - this.minOffset)));
                break;
            case DIR_TOP:
                this.callback.onTopProgress(ox, oy, Math.abs((float) (oy - this.minOffset) / (this.maxOffset - this.minOffset)));
                break;
            case DIR_BOTTOM:
                this.callback.onBottomProgress(ox, oy, Math.abs((float) (this.maxOffset - oy) / (this.maxOffset - this.minOffset)));
                break;
        }
    }

    /**
     * Decides from lastDirection and the travel since the anchor whether a drag starts and which
     * way; dx and dy are positive when the finger moved left and up.
     */
    public boolean checkStartScroll() {
        boolean started = false;
        float dx = this.startX - this.touchX;
        float dy = this.startY - this.touchY;
        switch (this.lastDirection) {
            case DIR_NONE://如果上一个方向是空的
                // From idle, travel past touchSlop picks a panel by the dominant axis: moving left
                // gives DIR_RIGHT, moving right DIR_LEFT, moving down DIR_TOP, and moving up
                // DIR_BOTTOM only when canScrollVertical allows it.
                if (BitmapUtils.hypot(dx, dy) > touchSlop) {
                    int d;
                    if (Math.abs(dx) > Math.abs(dy)) {
                        d = dx > 0 ? DIR_RIGHT : DIR_LEFT;
                    } else {
                        if (dy > 0) {
                            if (this.callback.canScrollVertical()) {
                                d = DIR_BOTTOM;
                            } else {
                                d = DIR_NONE;
                            }
                        } else {
                            d = DIR_TOP;
                        }
                    }
                    if (d != DIR_NONE) {
                        this.direction = d;
                        this.targetDirection = this.direction;
                        started = true;
                    }
                }
                break;
            case DIR_LEFT:
                // With DIR_LEFT committed, only a leftward drag past touchSlop that is at least
                // twice as horizontal as vertical starts moving it back, with target DIR_NONE.
                if (dx > touchSlop && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) * 2) {
                    this.direction = DIR_LEFT;
                    this.targetDirection = DIR_NONE;
                    started = true;
                }
                break;
            case DIR_RIGHT:
                // The two tests together mean dx < -touchSlop, a rightward drag, with the same
                // two-to-one ratio.
                if (dx < touchSlop && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) * 2) {
                    this.direction = DIR_RIGHT;
                    this.targetDirection = DIR_NONE;
                    started = true;
                }
                break;
            // With DIR_TOP committed, no drag starts here.
            case DIR_TOP:
                break;
            case DIR_BOTTOM:
                // Together the tests mean dy < -touchSlop, a downward drag, and it also needs
                // canScrollVertical.
                if (dy < touchSlop && this.callback.canScrollVertical() && Math.abs(dy) > touchSlop) {
                    this.direction = DIR_BOTTOM;
                    this.targetDirection = DIR_NONE;
                    started = true;
                }
                break;
        }
        return started;
    }

    /**
     * Always uses the animated form.
     */
    public void showDirection(int direction) {
        this.showDirectionAnimated(direction, true);
    }

    /**
     * Moves the given panel from the offset its committed state uses to the other end (left 0 to
     * -leftExtent, right 0 to rightExtent, top topExtent to 0, bottom 0 to bottomExtent) and
     * reports the idle state to the callback.
     */
    public void showDirectionAnimated(int direction, boolean animated) {
        // Ignored while another programmatic move runs, since enabled stays false until onSettled;
        // the answer from canSettle is not checked.
        if (this.enabled) {
            this.callback.canSettle(direction, DIR_NONE, false);
            this.dispatchState(DIR_NONE);

            // targetDirection is left unchanged, so onSettled commits its current value as
            // lastDirection.
            this.direction = direction;

            this.enabled = false;
            this.aborted = false;
            this.active = true;
            // Animated runs take 360 ms and settle in scrollHandler; the immediate forms apply the
            // end offset and settle at once.
            this.scroller.abortAnimation();
            switch (direction) {
                case DIR_LEFT:
                    this.minOffset = -this.callback.getLeftExtent();
                    this.maxOffset = 0;
                    if (animated) {
                        this.scroller.startScroll(0, 0, this.minOffset, 0, 360);
                        this.scheduleFrame();
                    } else {
                        this.applyOffset(direction, this.minOffset, 0);
                        this.onSettled();
                    }
                    break;
                case DIR_RIGHT:
                    this.minOffset = 0;
                    this.maxOffset = this.callback.getRightExtent();
                    if (animated) {
                        this.scroller.startScroll(0, 0, this.maxOffset, 0, 360);
                        this.scheduleFrame();
                    } else {
                        this.applyOffset(direction, this.maxOffset, 0);
                        this.onSettled();
                    }
                    break;
                case DIR_TOP:
                    this.minOffset = 0;
                    this.maxOffset = this.callback.getTopExtent();
                    if (animated) {
                        this.scroller.startScroll(0, this.maxOffset, 0, 0 - this.maxOffset, 360);
                        this.scheduleFrame();
                    } else {
                        this.applyOffset(direction, 0, 0);
                        this.onSettled();
                    }
                    break;
                case DIR_BOTTOM:
                    this.minOffset = 0;
                    this.maxOffset = this.callback.getBottomExtent();
                    if (animated) {
                        this.scroller.startScroll(0, 0, 0, this.maxOffset, 360);
                        this.scheduleFrame();
                    } else {
                        this.applyOffset(direction, 0, this.maxOffset);
                        this.onSettled();
                    }
                    break;
            }
        }
    }

    /**
     * Feeds the GestureDetector, whose only effect here is onFling recording velocities; it must
     * get the up event before onTouchEvent runs onRelease. Always returns true.
     */
    public boolean handleTouch(MotionEvent event) {
        if (this.callback.isScrollable()) {
            this.gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    /**
     * The state committed by the latest onSettled.
     */
    public int getLastDirection() {
        return this.lastDirection;
    }

    /**
     * onTouchEvent中，手指按到屏幕时，执行一次
     * @param ev The motion event that notified the user of the down touch.
     */
    @Override
    public boolean onDown(MotionEvent ev) {
        // No-op; the detector keeps tracking the gesture whatever this returns, and handleTouch
        // ignores its result.
        return false;
    }

    /**
     * 手指快速滑动后抬起时执行一次，滑动距离超过最小滑动距离时记录滑动速度
     * @param ev1 The first down motion event that started the fling.
     * @param ev2 The move motion event that triggered the current onFling.
     * @param velocityX - The velocity of this fling measured in pixels per second along the x axis.
     * @param velocityY The velocity of this fling measured in pixels per second along the y axis.
     */
    @Override
    public boolean onFling(MotionEvent ev1, MotionEvent ev2, float velocityX, float velocityY) {
        // Speeds are kept only when the fling moved more than touchSlop on either axis, so a short
        // flick leaves the previous values, 0 after onSettled.
        if (ev1 != null && ev2 != null) {
            if (Math.abs(ev1.getX() - ev2.getX()) > touchSlop || Math.abs(ev1.getY() - ev2.getY()) > touchSlop) {
                this.velocityX = velocityX;
                this.velocityY = velocityY;
            }
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent event) {

    }

    /**
     * 手指按下并拖动时，持续触发
     * @param e1 The first down motion event that started the scrolling.
     * @param e2 The move motion event that triggered the current onScroll.
     * @param distanceX - 手指离上次出现的位置在X轴上的距离
     * @param distanceY - 手指离上次出现的位置在Y轴上的距离
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Dragging is handled in onTouchEvent, not here.
        return false;
    }

    /**
     * 手指按下屏后尚未松开或拖动，则会触发一次
     * @param event The down motion event
     */
    @Override
    public void onShowPress(MotionEvent event) {

    }

    /**
     * 轻击一下屏幕后松开，会执行一次
     * @param event The up motion event that completed the first tap
     */
    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    /**
     * Bounces the top panel from its current offset back to 0 with the accelerate-decelerate curve
     * and a 250 ms onPeek delay; it sets neither active nor direction and does not itself call
     * onSettled.
     */
    public void animateBack(final AnimatorHolder.AnimationCallback listener) {
        this.minOffset = 0;
        this.maxOffset = this.callback.getTopExtent();
        int curOffset = this.callback.getTopOffset();
        runSettleAnimation(curOffset, listener, true);
    }

    protected static final int MSG_REFRESH = 100;

    /**
     * Queues the next Scroller step with no delay; the handler re-queues until the Scroller
     * finishes, so steps run as fast as the looper delivers them.
     */
    protected void scheduleFrame() {
        Message msg = this.scrollHandler.obtainMessage();
        msg.what = MSG_REFRESH;
        this.scrollHandler.sendMessage(msg);
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates this object.
     */
    protected Handler scrollHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH: {
                    // computeScrollOffset advances the Scroller and returns false once it has
                    // finished or been aborted.
                    if (GestureScroller.this.scroller.computeScrollOffset()) {
                        switch (GestureScroller.this.direction) {
                            case DIR_LEFT:
                                GestureScroller.this.applyOffset(GestureScroller.this.direction, GestureScroller.this.scroller.getCurrX(), (int) GestureScroller.this.touchY);
                                break;
                            case DIR_RIGHT:
                                GestureScroller.this.applyOffset(GestureScroller.this.direction, GestureScroller.this.scroller.getCurrX(), (int) GestureScroller.this.touchY);
                                break;
                            case DIR_TOP:
                                GestureScroller.this.applyOffset(GestureScroller.this.direction, (int) GestureScroller.this.touchX, GestureScroller.this.scroller.getCurrY());
                                break;
                            case DIR_BOTTOM:
                                GestureScroller.this.applyOffset(GestureScroller.this.direction, (int) GestureScroller.this.touchX, GestureScroller.this.scroller.getCurrY());
                                break;
                        }
                        GestureScroller.this.scheduleFrame();
                    } else if (GestureScroller.this.aborted == false) {
                        if (GestureScroller.this.active) {
                            GestureScroller.this.onSettled();
                        }
                    }
                }
                break;
            }
        }
    };

    /**
     * True from the start of a drag or programmatic move until onSettled, including while
     * animations run.
     */
    public boolean isDragging() {
        return this.active;
    }

    /**
     * Stops the Scroller and drops pending steps and runnables without settling; the bounce
     * animator keeps running.
     */
    public void abort() {
        this.aborted = true;
        this.scroller.abortAnimation();
        this.scrollHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Claims the touch stream on down while a move is active and on move once checkStartScroll
     * sees a drag; multi-finger events and a disabled or unscrollable state are never claimed.
     */
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean r = false;
        if (this.callback.isScrollable() && this.enabled) {
            if (event.getPointerCount() == 1) {
                this.touchX = event.getX();
                this.touchY = event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        this.startX = this.touchX;
                        this.startY = this.touchY;
                        if (this.active) {
                            r = true;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!this.active) {
                            r = this.checkStartScroll();
                        }
                        break;
                }
            }
        }
        return r;
    }

    //起始，停止，移动的控制
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every event while scrollable and enabled; ACTION_CANCEL has no case, so a
        // cancelled drag is not released here.
        boolean consumed = false;
        if (this.callback.isScrollable() && this.enabled) {
            consumed = true;
            if (event.getPointerCount() == 1) {//单指滑动
                this.touchX = event.getX();//当前触点位置
                this.touchY = event.getY();
                switch (event.getAction()) {//action_cancel不会执行
                    //手指抬起或ACTION_OUTSIDE时，执行release
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_OUTSIDE:
                        if (this.active) {
                            this.onRelease(this.touchX, this.touchY);
                        }
                        break;
                    case MotionEvent.ACTION_DOWN://手指放下的时候
                        // A down during a move catches the panel through beginDrag; otherwise it
                        // only records the anchor for checkStartScroll.
                        if (this.active) {
                            this.beginDrag(this.touchX, this.touchY);
                        } else {
                            this.startX = this.touchX;
                            this.startY = this.touchY;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        //滑动到移动状态的时候,修改具体偏移量
                        //active是活动状态
                        if (this.active) {
                            this.onDrag(this.touchX, this.touchY);
                        } else {
                            //如果是不活动状态，要判断判断移动距离是否较明显，是否执行带动画的移动 （水平 和 垂直）
                            if (this.checkStartScroll()) {
                                //活动状态
                                this.beginSettle();
                            }
                        }
                        break;
                }
            } else {
                //多指
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP) {
                    // When a finger lifts, dragging re-anchors on one that remains, pointer 1 if
                    // pointer 0 lifted and pointer 0 otherwise, so the offset does not jump.
                    if (this.active) {
                        if (event.getActionIndex() == 0) {
                            this.beginDrag(event.getX(1), event.getY(1));
                        } else {
                            this.beginDrag(event.getX(), event.getY());
                        }
                    }
                }
            }
        }
        return consumed;
    }

    /**
     * Always uses the animated form.
     */
    public void setDirection(int direction) {
        this.setDirectionAnimated(direction, true);
    }

    /**
     * Moves the given panel to the offset its committed state uses: left -leftExtent to 0, right
     * rightExtent to 0, top 0 to topExtent, bottom bottomExtent to 0, with targetDirection set so
     * onSettled commits it; DIR_NONE only settles.
     */
    public void setDirectionAnimated(int direction, boolean animated) {
        if (this.enabled) {
            // canSettle is told the move goes from idle to the panel, and its answer is not
            // checked.
            this.callback.canSettle(DIR_NONE, direction, false);
            this.dispatchState(direction);

            this.direction = direction;
            this.targetDirection = direction;

            this.enabled = false;
            this.aborted = false;
            this.active = true;
            this.scroller.abortAnimation();
            switch (direction) {
                case DIR_LEFT:
                    this.minOffset = -this.callback.getLeftExtent();
                    this.maxOffset = 0;
                    if (animated) {
                        this.scroller.startScroll(this.minOffset, 0, 0 - this.minOffset, 0, 360);
                        this.scheduleFrame();
                    } else {
                        // The immediate forms pass the end offset: 0 for left, right and bottom,
                        // topExtent for top.
                        this.applyOffset(direction, 0, 0);
                        this.onSettled();
                    }
                    break;
                case DIR_RIGHT:
                    this.minOffset = 0;
                    this.maxOffset = this.callback.getRightExtent();
                    if (animated) {
                        this.scroller.startScroll(this.maxOffset, 0, 0 - this.maxOffset, 0, 360);
                        this.scheduleFrame();
                    } else {
                        this.applyOffset(direction, 0, 0);
                        this.onSettled();
                    }
                    break;
                case DIR_TOP:
                    this.minOffset = 0;
                    this.maxOffset = this.callback.getTopExtent();
                    if (animated) {
                        this.scroller.startScroll(0, this.minOffset, 0, this.maxOffset - this.minOffset, 360);
                        this.scheduleFrame();
                    } else {
                        this.applyOffset(direction, 0, this.maxOffset);
                        this.onSettled();
                    }
                    break;
                case DIR_BOTTOM:
                    this.minOffset = 0;
                    this.maxOffset = this.callback.getBottomExtent();
                    if (animated) {
                        this.scroller.startScroll(0, this.maxOffset, 0, 0 - this.maxOffset, 360);
                        this.scheduleFrame();
                    } else {
                        this.applyOffset(direction, 0, 0);
                        this.onSettled();
                    }
                    break;
                case DIR_NONE:
                    this.onSettled();
                    break;
            }
        }
    }

    /**
     * Supplies each panel's current offset and extent and receives progress and state changes;
     * target DIR_LEFT, DIR_RIGHT and DIR_BOTTOM end at offset 0, DIR_TOP at topExtent.
     */
    public interface ScrollCallback {
        public boolean isScrollable();

        public void onIdle();

        public boolean canScrollVertical();//判断垂直是否能滚动

        /**
         * enabled is false for moves started by setDirection or showDirection and true for gesture
         * moves.
         */
        public void onSettledTarget(int prevState, int dstState, boolean enabled);

        /**
         * autoFix is true only from beginSettle, the one caller that acts on the result.
         */
        public boolean canSettle(int prevState, int dstState, boolean autoFix);

        public int getTopOffset();

        public int getTopExtent();

        public void onTopScroll();

        public void onTopProgress(int ox, int oy, float progress);

        public int getLeftOffset();

        public int getLeftExtent();

        public boolean onLeftScroll();

        public void onLeftProgress(int ox, int oy, float progress);

        public int getRightOffset();

        public int getRightExtent();

        public boolean onRightScroll();

        public void onRightProgress(int ox, int oy, float progress);

        public int getBottomOffset();

        public int getBottomExtent();

        public boolean onBottomScroll();

        public void onBottomProgress(int ox, int oy, float progress);
        /**
         * Receives the bounce overshoot as a fraction of edgeLimit, from 0 to 1.
         */
        public void onPeek(float progress);
    }

    /**
     * Bounces a top offset back to 0, passing briefly beyond 0 on the way.
     */
    public void runSettleAnimation(int value, final AnimatorHolder.AnimationCallback listener, final boolean isRefresh) {
        // The overshoot is a sixth of the start value's size, capped at edgeLimit: 300 gives 50,
        // cut to edgeLimit if that is smaller, and the animation runs 300, -peek, 0.
        int peek = value /6;
        peek = Math.abs(peek) > edgeLimit ? edgeLimit : Math.abs(peek);
        int[] values = new int[]{value, -peek, 0};
        valueAnimator.setIntValues(values);
        // isRefresh picks an accelerate-decelerate curve and a 250 ms onPeek delay; otherwise a
        // decelerate curve and 60 ms.
        if(isRefresh){
            valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        }else{
            valueAnimator.setInterpolator(new DecelerateInterpolator());
        }
        final int peek1 = peek;
        // Posted on scrollHandler, so beginDrag and abort can cancel the onPeek call.
        scrollHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onPeek(peek1*1f/edgeLimit);
            }
        },isRefresh ? 250 : 60);
        // The animator's start calls listener.onAnimationEnd3 and its end calls
        // listener.onAnimationStart2; the listener removes itself at the end, so each run adds and
        // drops one.
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onAnimationEnd3();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onAnimationStart2();
                }
                valueAnimator.removeListener(this);
            }
        });
        valueAnimator.start();
    }

}
