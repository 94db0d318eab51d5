/*
 * Turns a ViewPager's paging on or off while it stays in the layout. When scrolling is disabled,
 * the pager neither intercepts nor consumes touches, so child views get the whole gesture.
 */
package cn.garmevio.cloudalbumlibs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class MyViewPager extends ViewPager
{
    private boolean scrollEnabled = true;
    public MyViewPager(Context context,
                       AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        //处理滑动冲突
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        return scrollEnabled && super.onTouchEvent(ev);
    }

    /**
     * Takes effect from the next touch event.
     */
    public void setScroll(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }
}
