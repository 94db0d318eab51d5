/*
 * Shows a trimming frame with a draggable handle on each side, built from an inflated layout that
 * holds the two handles, a top and a bottom line and a gray area at each edge. One shared touch
 * listener turns each drag into a left or right offset in pixels, clamps it, and writes it to the
 * handle's margin, the lines' margins and the gray area's width. The two offsets limit each other,
 * and setThumbWid adds a further gap that the handles must keep. The params field is scratch space
 * that every layout helper overwrites, so after any call it refers to whichever view was handled
 * last.
 */
package com.velrivex.ctrls.cutvideoview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.util2.CommonUtils;

import cn.garmevio.communitylib.R;

import cn.garmevio.statisticlibs.StatAgent;

public class VideoSeekBar extends RelativeLayout {
    String tag = "VideoSeekBar1";

    Context context;
    int handleSize = LayoutParams.MATCH_PARENT;
    int wrapSize = LayoutParams.WRAP_CONTENT;
    RelativeLayout leftHandle;
    RelativeLayout rightHandle;
    ImageView topLine;
    ImageView bottomLine;
    View leftGrayArea;
    View rightGrayArea;
    RelativeLayout.LayoutParams params;
    int defaultWidth = 60;
    public VideoSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public interface OnMoveTagListener {
    }
    //移动完成的回调监听
    public interface OnFinishMoveTagListener {
    }

    public void setOnFinishMoveTagListener(OnFinishMoveTagListener listener) {
    }

    public void setOnMoveTagListener(OnMoveTagListener listener) {
    }

    private void initViews() {
        // The layout is inflated without a parent and then added with MATCH_PARENT in both
        // directions, so it fills this view.
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.video_seekbar_view, null);
        params = new RelativeLayout.LayoutParams(handleSize, handleSize);
        addView(view, params);
        leftHandle = (RelativeLayout) view.findViewById(R.id.leftMoveView);
        // The second child of each handle is tinted with the theme color; the layout must keep
        // that child an ImageView or this cast fails.
        ImageView img = (ImageView) leftHandle.getChildAt(1);
        CommonUtils.applyThemeTint(getContext(), img);
        // Both handles share one listener, which tells them apart by comparing the touched view.
        leftHandle.setOnTouchListener(touchListener);
        rightHandle = (RelativeLayout) view.findViewById(R.id.rightMoveView);
        img = (ImageView) rightHandle.getChildAt(1);
        CommonUtils.applyThemeTint(getContext(), img);
        rightHandle.setOnTouchListener(touchListener);
        topLine = (ImageView) view.findViewById(R.id.topLine);
        CommonUtils.applyThemeTint(getContext(), topLine);
        bottomLine = (ImageView) view.findViewById(R.id.bottomLine);
        CommonUtils.applyThemeTint(getContext(), bottomLine);
        leftGrayArea = view.findViewById(R.id.leftGrayArea);
        rightGrayArea = view.findViewById(R.id.rightGrayArea);
        movingBar = (ImageView) view.findViewById(R.id.movingBar);
    }

    //设置缩略图宽度，用于限制把手的移动范围
    public void setThumbWid(int wid ) {
        // Takes effect on the next drag, because only the touch listener's clamps read it; offsets
        // already applied are not re-clamped.
        thumbWid = wid;
    }
    ImageView movingBar;
    /**
     * Moves the left ends of both lines to 30 dp plus the handle offset, with the float offset
     * truncated to whole pixels; setLineRightWid does the same for the right ends.
     */
    private void setLineLeftWid(float wid) {
        params = (RelativeLayout.LayoutParams) topLine.getLayoutParams();
        params.leftMargin = CommonUtils.dpToPx(40-10)+(int)wid ;
        topLine.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) bottomLine.getLayoutParams();
        params.leftMargin = (int)wid+CommonUtils.dpToPx(40-10) ;
        bottomLine.setLayoutParams(params);
    }

    private void setGrayLeftWid(int wid) {
        params = (RelativeLayout.LayoutParams) leftGrayArea.getLayoutParams();
        // Sets the left gray area to 40 dp plus the offset by changing its params object in place;
        // setGrayRightWid does the same for the right area.
        params.width =  CommonUtils.dpToPx(40)+wid;
    }private void setGrayRightWid(int wid) {
        params = (RelativeLayout.LayoutParams) rightGrayArea.getLayoutParams();
        params.width =  CommonUtils.dpToPx(40)+wid;
    }

    private void setLineRightWid(float wid) {
        params = (RelativeLayout.LayoutParams) topLine.getLayoutParams();
        params.rightMargin = CommonUtils.dpToPx(40-10)+(int)wid ;
        topLine.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) bottomLine.getLayoutParams();
        params.rightMargin = (int)wid+CommonUtils.dpToPx(40-10) ;
        bottomLine.setLayoutParams(params);
    }

    /**
     * Captured on ACTION_DOWN in the handle's own coordinates; each move measures its delta from
     * this point.
     */
    float leftDownX;//左把手触摸点
    float rightDownX;//右把手触摸点
    /**
     * Lower bound for both offsets, so neither handle can be dragged past its own edge of the
     * view.
     */
    int minLeft = 0;//最小偏移量
    /**
     * The left handle's distance in pixels from the left edge; the right handle's clamp also reads
     * it.
     */
    int leftOffset = 0;//左边偏移量
    int rightOffset = 0;//右边偏移量

    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v == leftHandle) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN://获取按下瞬间的事件
                        Log.i("ACTION_DOWN","ACTION_DOWN");
                        // Records one statistics event for each press on either handle.
                        StatAgent.onEventResId(getContext(), R.string.秀发布_编辑视频页面_滑动视频编辑框);
                        // With no break, ACTION_DOWN falls through into the move case, where the
                        // delta is zero, so a press lays the handle out again at its current
                        // offset.
                        leftDownX = event.getX();

                    case MotionEvent.ACTION_MOVE://获取滑动时的事件
                        // Event X is relative to the handle, which itself moves as its margin is
                        // applied, so this difference is added to the stored offset on every move
                        // rather than replacing it.
                        float upDx = event.getX() - leftDownX;//偏移量
                        params = (RelativeLayout.LayoutParams) leftHandle.getLayoutParams();

                        // The compound assignment truncates the float sum to an int, so any
                        // sub-pixel part is dropped on each move.
                        leftOffset += upDx;//累加左边偏移量
                        if (leftOffset <= minLeft) {
                            leftOffset = minLeft;
                        }

                        int offLen = CommonUtils.dpToPx(20);
                        // The limit is the view width minus the right offset, the handle width and
                        // 20 dp, less the thumb width and 5 px. Example: view 1000 px, rightOffset
                        // 100, handle 60, 20 dp = 40 px, thumbWid 200 gives 1000-100-60-40 = 800,
                        // so leftOffset is capped at 800-200-5 = 595.
                        int maxLeftMoveWid = getWidth() - rightOffset - v.getWidth() -offLen;
                        if (leftOffset > (maxLeftMoveWid-thumbWid-5)) {
                            leftOffset =  getWidth() - rightOffset - v.getWidth() -offLen-thumbWid-5;
                        }

                        params.leftMargin = leftOffset;
                        leftHandle.setLayoutParams(params);
                        setLineLeftWid(leftOffset);
                        setGrayLeftWid(leftOffset);
                        break;
                    case MotionEvent.ACTION_UP:
                    break;
                }
            } else if (v == rightHandle) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN://获取按下瞬间的事件
                        StatAgent.onEventResId(getContext(), R.string.秀发布_编辑视频页面_滑动视频编辑框);
                        rightDownX = event.getX();

                    case MotionEvent.ACTION_MOVE://获取滑动时的事件
                        float upDx = event.getX() - rightDownX;//偏移量
                        params = (RelativeLayout.LayoutParams) rightHandle.getLayoutParams();
                        // Negated because dragging right, a positive delta, must shrink the right
                        // margin, and dragging left must grow it.
                        rightOffset += (-upDx);//累加右边偏移量
                        if (rightOffset <= minLeft) {
                            rightOffset = minLeft;
                        }
                        int offLen = CommonUtils.dpToPx(20);
                        // Mirrors the left clamp but uses leftOffset, so the right handle stops
                        // the same gap short of the left one.
                        int maxLeftMoveWid = getWidth() - leftOffset - v.getWidth() - offLen;
                        if (rightOffset > (maxLeftMoveWid - thumbWid - 5)) {
                            rightOffset = getWidth() - leftOffset - v.getWidth() - offLen - thumbWid - 5;
                        }
                        params.rightMargin = rightOffset;
                        rightHandle.setLayoutParams(params);
                        setLineRightWid(rightOffset);
                        setGrayRightWid(rightOffset);
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }
            }
            // Returning true consumes the press so the handle keeps receiving the gesture's move
            // events; ACTION_UP itself does nothing.
            invalidate();
            return true;
        }
    };

    /**
     * Stays 0 until setThumbWid is called, and then the handles can close in to the handle width
     * plus 20 dp plus 5 px.
     */
    int thumbWid = 0;

}
