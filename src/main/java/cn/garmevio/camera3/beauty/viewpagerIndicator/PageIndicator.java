package cn.garmevio.camera3.beauty.viewpagerIndicator;

import androidx.viewpager.widget.ViewPager;

/** A tab row or indicator bound to a ViewPager, following its pages. */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager view);

    void setCurrentItem(int item);
}
