/*
 * RelativeLayout that passes every incoming touch event to a GestureDetector before its children
 * see it. The detector calls this class's own gesture callbacks, and only single-tap-confirmed and
 * double-tap are forwarded to an optional TapListener. When that listener returns true, the event
 * is consumed and the children don't get it.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class GestureRelativeLayout extends RelativeLayout implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener{

    private GestureDetector gestureDetector;
    private TapListener tapListener;

    public GestureRelativeLayout(Context context) {
        super(context);
        initDetector(context);
    }

    public GestureRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initDetector(context);
    }

    private void initDetector(Context context)
    {
        // GestureDetector also uses a listener that implements OnDoubleTapListener for double
        // taps, so passing this enables both tap callbacks.
        gestureDetector = new GestureDetector(context,this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // The detector sees each event first, including ones a child would handle. A true result
        // ends the dispatch here; otherwise the normal child dispatch runs.
        if (gestureDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    /**
     * Fires only once the double-tap timeout passes with no second tap, so a double tap does not
     * also report a single tap.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        if(tapListener != null)
            return tapListener.onSingleTap();
        return false;
    }

    /**
     * The listener's return value decides whether this touch stops before the children.
     */
    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        if(tapListener != null)
            return tapListener.onDoubleTap();
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent motionEvent) {
        return false;
    }

    public interface TapListener{
        boolean onSingleTap();
        boolean onDoubleTap();
    }

    public void setOnTapListener(TapListener listener){
        tapListener = listener;
    }
}
