/*
 * Lays out a filter group row that can widen to hold a seek bar next to one of its items.
 * showSeekBar inserts a seek bar container after the given child. When LayoutConfig enables drag,
 * it also animates the row width from baseWidth up to baseWidth plus the free screen width. expand
 * animates back down, and reaching baseWidth removes the container. On each frame the animator
 * keeps the container width equal to currentWidth minus baseWidth and reports the fraction to
 * fractionListener. At the start and end of the animation it tells progressCallback that seeking
 * started or stopped, and delays the stop until the parent RecyclerView is idle. bindData can
 * enlarge baseWidth for a divider that addDividerView then inserts.
 */
package cn.garmevio.filter4.recycle;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.makeup.MySeekBar;
import cn.garmevio.recycleview.BaseExAdapter;
import cn.garmevio.recycleview.BaseGroup;
import cn.garmevio.recycleview.BaseItem;
import cn.garmevio.recycleview.ExpandableGroupLayout;

import app.view.state.TouchStateExt;
import app.filter.LayoutConfig;
import app.ui.util.ScreenScale;
import app.util3.ScreenUtils;

/**
 * 滤镜分组列表项，可在组内展开SeekBar
 */
public class FilterListView extends ExpandableGroupLayout {

    /**
     * Receives the animator's fraction, from 0 to 1, on every animation frame.
     */
    interface FractionListener {
        void onFraction(float fraction);
    }

    /**
     * Adds whole-cycle start and stop events on top of the per-drag seek bar events.
     */
    interface SeekProgressCallback extends MySeekBar.ProgressListener {

        void onSeekStart(MySeekBar seekBar);

        void onSeekStop(MySeekBar seekBar);
    }

    //分隔线
    private View dividerView;
    /**
     * Computed in bindData only when drawLine is set, then used as the divider's margins.
     */
    private int leftLineMargin;
    private int rightLineMargin;

    //用于调整好数据后动态调整View的宽度，以此动画获得效果
    protected ValueAnimator widthAnimator;
    //是否绘制分隔线
    private boolean drawLine = false;
    //SeekBar
    protected FrameLayout seekBarContainer;
    protected MySeekBar seekBar;

    protected FractionListener fractionListener;

    private boolean expanded = false;

    protected SeekProgressCallback progressCallback;

    /**
     * 事件穿透
     */
    protected RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // Registered only by the expand animation's end handler while the list is scrolling. It
        // reports the stop once scrolling settles.
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (progressCallback != null) {
                    progressCallback.onSeekStop(seekBar);
                }
            }

            super.onScrollStateChanged(recyclerView, newState);
        }
    };

    /**
     * 事件穿透
     */
    protected MySeekBar.ProgressListener seekBarListener = new MySeekBar.ProgressListener() {
        @Override
        public void onStartTrackingTouch(MySeekBar seekBar) {
            if (progressCallback != null) {
                progressCallback.onStartTrackingTouch(seekBar);
            }
        }

        @Override
        public void onStopTrackingTouch(MySeekBar seekBar) {
            if (progressCallback != null) {
                progressCallback.onStopTrackingTouch(seekBar);
            }
        }

        @Override
        public void onProgressChanged(MySeekBar seekBar, int val) {
            if (progressCallback != null) {
                progressCallback.onProgressChanged(seekBar, val);
            }
        }
    };

    public FilterListView(Context context, TouchStateExt touchStateExt) {
        super(context, touchStateExt);

        // touchState must be a LayoutConfig. Without dragEnabled no animator exists, so
        // showSeekBar and expand skip the width animation and fire no start or stop callbacks.
        if (((LayoutConfig) touchState).dragEnabled) {
            widthAnimator = new ValueAnimator();
            widthAnimator.setDuration(ANIMATION_DURATION);

            widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    //1. 先更新宽度
                    currentWidth = (int) animator.getAnimatedValue();
                    if (null != seekBarContainer) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) seekBarContainer.getLayoutParams();
                        // For example, currentWidth 650 and baseWidth 200 give the container a
                        // width of 450, so it grows and shrinks with the row.
                        params.width = currentWidth - baseWidth;
                        seekBarContainer.setLayoutParams(params);
                    }
                    // Remeasures the row so the new currentWidth takes effect on this frame.
                    requestLayout();

                    //2. 通知动画进度
                    if (null != fractionListener) {
                        fractionListener.onFraction(animator.getAnimatedFraction());
                    }
                }
            });
            widthAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (null != progressCallback) {
                        progressCallback.onSeekStart(seekBar);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Ending at baseWidth means a collapse: the seek bar is removed and the stop
                    // is reported at once.
                    if (currentWidth == baseWidth) {
                        removeSeekBar();
                        if (null != progressCallback) {
                            progressCallback.onSeekStop(seekBar);
                        }
                    } else {
                        // Assumes the parent is a RecyclerView. A detached row reports nothing.
                        RecyclerView recyclerView = (RecyclerView) getParent();
                        if (recyclerView != null) {
                            if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                                if (null != progressCallback) {
                                    progressCallback.onSeekStop(seekBar);
                                }
                            } else {
                                //等滚动停止后再通知
                                recyclerView.removeOnScrollListener(scrollListener);
                                recyclerView.addOnScrollListener(scrollListener);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void bindData(BaseExAdapter.ItemInfo itemInfo, int position) {
        super.bindData(itemInfo, position);

        if (itemInfo instanceof FilterAdapter.ItemInfo) {
            // drawLine changes only for FilterAdapter.ItemInfo. Other types keep the value from
            // the previous bind.
            this.drawLine = ((FilterAdapter.ItemInfo) itemInfo).isDrawLine;
        }

        if (this.drawLine) {
            // Example: scaleSize(40) = 40 with subItemExtraSpacing 10 and itemSpacing 0 gives margins
            // of 30 and 40. The base width then grows by 30 + 40 + 1 = 71 to hold the divider.
            leftLineMargin = ScreenUtils.scale(40) - touchState.subItemExtraSpacing;
            rightLineMargin = ScreenUtils.scale(40) - touchState.itemSpacing;
            //计算正确的基础宽度
            baseWidth = baseWidth + leftLineMargin + rightLineMargin + ScreenUtils.scale(1);
        }
    }

    @Override
    public BaseItem createItemView() {
        // Each item receives the LayoutConfig so it can size its selection icon and check
        // dragEnabled.
        return new FilterItemView(getContext(), (LayoutConfig) touchState);
    }

    @Override
    public BaseGroup createGroupView() {
        return new FilterGroupView(getContext());
    }

    @Override
    public void addDividerView() {
        super.addDividerView();

        if (this.drawLine) {
            // A 1×100 scaled line, vertically centered, using the margins from bindData. The color
            // 0x4D000000 is black at about 30% alpha.
            LinearLayout.LayoutParams dividerLayout = new LinearLayout.LayoutParams(ScreenUtils.scale(1), ScreenUtils.scale(100));
            dividerLayout.leftMargin = leftLineMargin;
            dividerLayout.rightMargin = rightLineMargin;
            dividerLayout.gravity = Gravity.CENTER;

            dividerView = new View(getContext());
            dividerView.setBackgroundColor(0x4D000000);
            addView(dividerView, dividerLayout);
        }
    }

    @Override
    public void removeDividerView() {
        super.removeDividerView();

        // Relies on dividerView having been created by addDividerView while drawLine was set.
        if (this.drawLine) {
            removeView(dividerView);
        }
    }

    /**
     * 播放宽度恢复到基础宽度的动画
     */
    public void expand(FractionListener listener) {
        this.fractionListener = listener;

        // touchState must be a LayoutConfig for this cast.
        LayoutConfig layoutConfig = (LayoutConfig) touchState;

        if (widthAnimator != null) {
            // Animates from the expanded width down to baseWidth. For example, baseWidth 200,
            // screen 1080, subItemWidth 150 and firstItemOffset 30 give 1100 → 200. Reaching baseWidth
            // removes the seek bar.
            int startWidth = baseWidth + ScreenUtils.screenWidth - layoutConfig.subItemWidth - layoutConfig.firstItemOffset;
            int endWidth = baseWidth;
            widthAnimator.setIntValues(startWidth, endWidth);
            widthAnimator.start();
        }
    }

    /**
     * The seek bar runs from 0 to 100 and starts at value. It is 480 units wide on a 720-high
     * scale, left-aligned with a 32-unit margin.
     */
    public FrameLayout createSeekBar(int value) {
        seekBarContainer = new FrameLayout(getContext());

        seekBar = new MySeekBar(getContext());
        seekBar.setOnProgressChangeListener(seekBarListener);
        seekBar.setBackgroundColor(0x57000000);
        seekBar.setMax(100);
        seekBar.setProgress(value);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScreenScale.scaleByHeight720(480), LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        params.leftMargin = ScreenUtils.scale(32);
        seekBarContainer.addView(seekBar, params);

        return seekBarContainer;
    }

    public void setProgressChangeCB(SeekProgressCallback callback) {
        this.progressCallback = callback;
    }

    public void showSeekBar(int position, int val, FractionListener listener) {
        this.fractionListener = listener;
        // Any earlier container is removed first, so the row holds at most one seek bar.
        removeSeekBar();
        seekBarContainer = createSeekBar(val);
        // For example, screenWidth 1080, subItemWidth 150 and firstItemOffset 30 give a 900-wide
        // container. The row then animates from baseWidth to baseWidth + 900.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.screenWidth - touchState.subItemWidth - ((LayoutConfig) touchState).firstItemOffset, LayoutParams.MATCH_PARENT);

        // position + 1 places the container right after the child at position.
        addView(seekBarContainer, position + 1, params);

        if (widthAnimator != null) {
            int startWidth = baseWidth;
            int endWidth = baseWidth + ScreenUtils.screenWidth - touchState.subItemWidth - ((LayoutConfig) touchState).firstItemOffset;
            widthAnimator.setIntValues(startWidth, endWidth);
            widthAnimator.start();
        }
    }

    /**
     * Safe to call repeatedly, because the field is nulled after removal.
     */
    public void removeSeekBar() {
        if (null != seekBarContainer) {
            removeView(seekBarContainer);
            seekBarContainer = null;
        }
    }
}
