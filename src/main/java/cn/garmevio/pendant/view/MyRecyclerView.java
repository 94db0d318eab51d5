/*
 * A RecyclerView that tracks where a horizontal touch gesture started while leaving all scrolling
 * to the base class. startX is recorded on ACTION_DOWN, recorded on the first ACTION_MOVE if no
 * down was seen, and reset on ACTION_UP. Every event is still passed to super.onTouchEvent, so
 * normal scrolling behaves as usual.
 */
package cn.garmevio.pendant.view;

import android.content.Context;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class MyRecyclerView extends RecyclerView {

    private LinearLayoutManager layoutManager;
    /**
     * -1 means no start point is recorded for the current gesture; ACTION_UP restores it.
     */
    private float startX = -1;

    public MyRecyclerView(Context context)
    {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                if(layoutManager == null)
                {
                    // Fetched once and cached; the cast requires a LinearLayoutManager to be
                    // attached, otherwise it throws ClassCastException.
                    layoutManager = (LinearLayoutManager) getLayoutManager();
                }
                // A move with no recorded start, such as one arriving after ACTION_UP reset
                // startX, takes its own x as the start point.
                if(startX == -1)
                {
                    startX = event.getX();
                }
                else
                {
                    int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                    float slideDis = event.getX() - startX;//数值为负时右滑动，为正时左滑动
                }
                break;
            case MotionEvent.ACTION_UP:
                startX = -1;
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setOnMyScrollListener(MyRecyclerView.MyScrollListener listener)
    {

    }

    public interface MyScrollListener
    {

    }
}
