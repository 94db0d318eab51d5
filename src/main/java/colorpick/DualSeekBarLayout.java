/*
 * Keeps two 0-100 seek bars in one frame, with only one on screen at a time. onLayout places the
 * first bar at its margin and the second one full screen width further right. animateSwitch slides
 * both bars together by a screen width to bring the other bar into view. It also hands progress
 * values over through currentProgress and records which bar is the display bar, which
 * setDisplayProgress and the getters act on. Both bars report to one shared progress listener.
 */
package colorpick;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import cn.garmevio.makeup.MySeekBar;
import app.ui.util.ScreenScale;
import app.util3.ScreenUtils;

public class DualSeekBarLayout extends FrameLayout {
    /**
     * Starts as firstSeekBar and changes only in animateSwitch.
     */
    private MySeekBar displaySeekBar;//当前显示的滚动条
    public MySeekBar firstSeekBar;//左侧滚动条
    public MySeekBar secondSeekBar;//右侧滚动条
    /**
     * The value given to the outgoing bar on the next switch. Callers keep it in step through
     * setCurrentProgress so the bar being hidden keeps its value.
     */
    private int currentProgress;    //当前滚动

    /**
     * Used as the left and right margins of both bars and in getSeekBarWidth.
     */
    public int sideMargin = ScreenScale.scaleByHeight720(80);


    public DualSeekBarLayout(Context context) {
        super(context);

        initSeekBars();
    }

    private void initSeekBars() {
        firstSeekBar = new MySeekBar(getContext());
        firstSeekBar.setMax(100);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        params.leftMargin = params.rightMargin = sideMargin;
        firstSeekBar.setLayoutParams(params);
        addView(firstSeekBar);
        displaySeekBar = firstSeekBar;

        secondSeekBar = new MySeekBar(getContext());
        secondSeekBar.setMax(100);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        params2.leftMargin = params2.rightMargin = sideMargin;
        secondSeekBar.setLayoutParams(params2);
        addView(secondSeekBar);
    }

    /**
     * 设置当前滚动条的进度
     */
    public void setDisplayProgress(int progress) {
        displaySeekBar.setProgress(progress);
    }

    /**
     * 对换两个滚动条，并且设置对应的初始进度
     *
     * @param isShowSecondBar 是否显示第二个滚动条
     * @param progress        首次出现的时候,所显示的滚动条进度
     */
    public void animateSwitch(boolean isShowSecondBar, int progress) {
        // The display bar changes before the animation runs, so setDisplayProgress during the
        // slide moves the incoming bar.
        displaySeekBar = isShowSecondBar ? secondSeekBar : firstSeekBar;

        float startX = 0;//初始位置
        float endX = 0;//结束位置

        // Showing the second bar moves both bars from 0 to -screenWidth, which brings the second
        // bar, laid out fullScreenWidth to the right, into view. Going back reverses the range.
        if (isShowSecondBar) {
            startX = 0;
            endX = -ScreenUtils.screenWidth;
            firstSeekBar.setProgress(currentProgress);
            secondSeekBar.setProgress(progress);
        } else {
            startX = -ScreenUtils.screenWidth;
            endX = 0;
            firstSeekBar.setProgress(progress);
            secondSeekBar.setProgress(currentProgress);
        }

        // Example: with currentProgress 30, switching to the second bar with progress 70 sets the
        // first bar to 30 and the second to 70, and stores 70. A later switch back with 40 sets
        // the first bar to 40 and the second to 70.
        currentProgress = progress;

        ObjectAnimator anim1 = ObjectAnimator.ofFloat(firstSeekBar, "translationX", startX, endX);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(secondSeekBar, "translationX", startX, endX);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(anim1, anim2);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.setDuration(350);
        set.start();
    }

    /**
     * 设置当前滚动条的进度，以便切换滚动条的时候，交互进度。
     */
    public void setCurrentProgress(int progress) {
        currentProgress = progress;
    }

    public MySeekBar getDisplayColorSeekBar() {
        return displaySeekBar;
    }

    public int getDisplaySeekBarProgress() {
        return displaySeekBar.getProgress();
    }

    /**
     * 使用条宽度
     */
    public int getSeekBarWidth() {
        // Screen width less both side margins. For example, with a 720 px screen and sideMargin
        // 80, the width is 560.
        return ScreenUtils.screenWidth - 2 * sideMargin;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int firstSeekTop = 0;
        if (null != firstSeekBar) {
            FrameLayout.LayoutParams params = (LayoutParams) firstSeekBar.getLayoutParams();
            int firstSeekLeft = params.leftMargin;
            // Centres the first bar vertically. The second bar reuses this top, which stays 0 if
            // firstSeekBar is null.
            firstSeekTop = (getMeasuredHeight() - firstSeekBar.getMeasuredHeight()) / 2;
            int firstSeekRight = firstSeekLeft + firstSeekBar.getMeasuredWidth();
            int firstSeekBottom = firstSeekTop + firstSeekBar.getMeasuredHeight();

            firstSeekBar.layout(firstSeekLeft, firstSeekTop, firstSeekRight, firstSeekBottom);
        }

        if (null != secondSeekBar) {
            FrameLayout.LayoutParams params2 = (LayoutParams) secondSeekBar.getLayoutParams();
            // Places the second bar off screen to the right by one full screen width.
            // animateSwitch's translation brings it into view.
            int secondSeekLeft = ScreenUtils.fullScreenWidth + params2.leftMargin;
            int secondSeekRight = secondSeekLeft + secondSeekBar.getMeasuredWidth();
            int secondSeekBottom = firstSeekTop + secondSeekBar.getMeasuredHeight();

            secondSeekBar.layout(secondSeekLeft, firstSeekTop, secondSeekRight, secondSeekBottom);
        }

    }

    /**
     * Both bars share the same listener, so callers tell them apart through
     * getDisplayColorSeekBar.
     */
    public void setUpProgressChangeListener(MySeekBar.ProgressListener progressListener) {
        firstSeekBar.setOnProgressChangeListener(progressListener);
        secondSeekBar.setOnProgressChangeListener(progressListener);
    }
}
