/*
 * A RecyclerView that takes a drag away from its children once the drag is mostly horizontal and
 * longer than the system touch slop, so the list itself scrolls sideways; otherwise it leaves
 * interception to RecyclerView.
 */
package com.velrivex.common.meetpage.select;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class HorizontalRecyclerView extends RecyclerView {
    public HorizontalRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    float deltaX, deltaY, downX, downY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                deltaX = 0;
                deltaY = 0;
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = ev.getX();
                float currentY = ev.getY();
                deltaX = Math.abs(currentX - downX);
                deltaY = Math.abs(currentY - downY);
                // For example, with a slop of 24 px a move of 30 px across and 10 px down is
                // intercepted, but 20 px across is not.
                if (deltaX > deltaY && deltaX > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {//用户希望在水平滚动
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
