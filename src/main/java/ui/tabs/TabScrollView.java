/*
 * Wraps one SnapScrollLayout in a HorizontalScrollView and forwards the public tab API to it. The
 * outer view never scrolls itself: dispatchTouchEvent hands every event straight to the inner
 * layout and bypasses the scroll view's own handling. setScrollEnabled(false) drops touches
 * entirely. Fading edges, overscroll and the scrollbar are all turned off.
 */
package ui.tabs;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;

public final class TabScrollView extends HorizontalScrollView {
    private SnapScrollLayout mTabLayout;
    private boolean mCanScroll = true;

    public TabScrollView(@NonNull Context context) {
        super(context);
        setHorizontalFadingEdgeEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);

        setupChildViewGroup();
    }

    private void setupChildViewGroup() {
        mTabLayout = new SnapScrollLayout(getContext());
        // Stretches the inner layout to the viewport width when its content is narrower.
        setFillViewport(true);
        addView(mTabLayout);
    }

    /**
     * 清空
     */
    public void clear() {
        // Releases the layout and removes it, but the field still references it, so forwarding
        // calls after clear reach the released layout.
        mTabLayout.release();
        removeAllViews();
    }

    /**
     * 获取操作索引
     *
     * @return int
     */
    public int getSelectedIndex() {
        return mTabLayout.getSelectedIndex();
    }

    /**
     * 视图滚动到对应索引
     *
     * @param index 索引
     */
    public void selectItem(int index) {
        mTabLayout.selectIndex(index);
    }

    /**
     * 设置适配器
     *
     * @param adapter TabAdapter
     */
    public void setAdapter(@NonNull TabAdapter adapter) {
        mTabLayout.setAdapter(adapter);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While disabled, events are reported as handled without reaching the tabs.
        if (!mCanScroll) return true;
        if (getChildCount() > 0) {
            View view = getChildAt(0);
            if (view != null) {
                view.dispatchTouchEvent(ev);
            }
        }
        // Reports every event as handled whatever the child returned, so parents never receive the
        // gesture.
        return true;
    }

    public void setListener(SnapScrollLayout.TabListener listener) {
        mTabLayout.setListener(listener);
    }

    /**
     * Must be set before the inner layout's next size change, which consumes it.
     */
    public void setInitialIndex(int index) {
        mTabLayout.setInitialIndex(index);
    }

    public void setScrollEnabled(boolean enabled) {
        mCanScroll = enabled;
    }

    public PointF getStickerLogoCenter() {
        return mTabLayout.getStickerLogoCenter();
    }

    public void scrollToIndex(int index) {
        mTabLayout.scrollToIndex(index);
    }

    public boolean isAnimating() {
        return mTabLayout.isAnimating();
    }
}
