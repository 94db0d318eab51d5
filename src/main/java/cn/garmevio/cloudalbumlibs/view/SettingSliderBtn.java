/*
 * Draws an on/off switch from three bitmaps: a slider knob over a white (off) or blue (on) track.
 * dispatchTouchEvent flips the state on a tap, or earlier when a horizontal drag passes a small
 * threshold. It notifies OnSwitchListener on each flip. setSwitchStatus changes the state without
 * notifying.
 */
package cn.garmevio.cloudalbumlibs.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.cloudalbumlibs.R;

import app.util3.ScreenUtils;

public class SettingSliderBtn extends View
{

    protected Bitmap sliderBitmap;
    protected Bitmap whiteBackBitmap;
    protected Bitmap blueBackBitmap;
    protected boolean switchOn = false;
    protected float lastX;
    protected float lastY;
    protected long lastEventTime = 0;
    /**
     * Set when a drag has already flipped the switch in this gesture, so the ACTION_UP that ends
     * it does not flip it back.
     */
    protected boolean switchedByDrag = false;
    protected OnSwitchListener switchListener = null;
    protected void initBitmaps(){
        // Making the view clickable lets the framework's touch handling claim the gesture, so MOVE
        // and UP events keep arriving after DOWN.
        setClickable(true);
        sliderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.setting_slidebtn_slider);
        whiteBackBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.setting_slidebtn_whitebk);
        blueBackBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.setting_slidebtn_bluebk);
    }

    /**
     * Redraws but does not call the listener.
     */
    public void setSwitchStatus(boolean isOn){
        switchOn = isOn;
        invalidate();
    }
    public SettingSliderBtn(Context context)
    {
        super(context);
        initBitmaps();
    }

    public SettingSliderBtn(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initBitmaps();
    }

    /**
     * The state logic runs before the framework's dispatch and is independent of it, so every
     * event passes through here even when a listener is attached.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        int action = event.getAction();
        float eventX = event.getX();
        float eventY = event.getY();
        long currentTime = System.currentTimeMillis();

        if(action == MotionEvent.ACTION_UP){
            if(!switchedByDrag){
                switchOn = !switchOn;
                invalidate();
                if(switchListener != null){
                    switchListener.onSwitch(this, switchOn);
                }
            }
        }
        else if(action == MotionEvent.ACTION_DOWN){
            switchedByDrag = false;
        }
        else if(action == MotionEvent.ACTION_MOVE && currentTime - lastEventTime > 50){
            float offsetX = eventX - lastX;
            if(switchOn){
                // When on, any step with an x offset below 10 px turns the switch off, including a
                // zero or leftward offset. When off, only a rightward step of more than 10 px
                // turns it on.
                if(offsetX < 10){
                    switchedByDrag = true;
                    switchOn = !switchOn;
                    invalidate();
                    if(switchListener != null){
                        switchListener.onSwitch(this, switchOn);
                    }
                }
            }
            else{
                if(offsetX > 10){
                    switchedByDrag = true;
                    switchOn = !switchOn;
                    invalidate();
                    if(switchListener != null){
                        switchListener.onSwitch(this, switchOn);
                    }
                }
            }
            // The throttle clock advances only on MOVE events that pass the 50 ms gate.
            lastEventTime = currentTime;
        }
        lastX = eventX;
        lastY = eventY;

        return super.dispatchTouchEvent(event);
    }

    /**
     * Tracks are centered vertically on the knob's height. For example, a 40 px knob over a 30 px
     * track puts the track's top 5 px below the top padding. The knob sits at the track's right
     * end when on and at its left end when off, each nudged 2 scaled units outward.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if(switchOn){
            canvas.drawBitmap(blueBackBitmap, left, top+(sliderBitmap.getHeight()-blueBackBitmap.getHeight())/2, null);
            canvas.drawBitmap(sliderBitmap, left+blueBackBitmap.getWidth()-sliderBitmap.getWidth()+ScreenUtils.scale(2), top, null);
        }
        else{
            canvas.drawBitmap(whiteBackBitmap, left, top+(sliderBitmap.getHeight()-whiteBackBitmap.getHeight())/2, null);
            canvas.drawBitmap(sliderBitmap, left-ScreenUtils.scale(2), top, null);
        }
    }

    /**
     * Ignores the parent's measure specs. Width comes from the white track and height from the
     * knob, each plus padding.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = getPaddingLeft()+getPaddingRight()+whiteBackBitmap.getWidth();
        int height = getPaddingTop()+getPaddingBottom()+sliderBitmap.getHeight();
        setMeasuredDimension(width, height);
    }

    /**
     * Used from the next draw; this neither invalidates nor remeasures.
     */
    public void setBlueBackBitmap(Bitmap blueBackBitmap)
    {
        this.blueBackBitmap = blueBackBitmap;
    }

    public void setOnSwitchListener(OnSwitchListener l){
        switchListener = l;
    }
    public interface OnSwitchListener{
        public void onSwitch(View v, boolean isOn);
    }

}
