/*
 * Shows the texts of a TextItem list as equal-height rows built in code, with a divider under each
 * row and one above the first. setItems stores the caller's list by reference and refreshes
 * everything. Touches on a row's text view go through a press-feedback listener, and a press
 * released inside the view reports that view's text to OnTextSelectListener.
 */
package cn.garmevio.gifemoji;

import android.graphics.Color;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.dynamicsticker.newSticker.MyHolder;

import com.elnenor.zaldeZo.R;

import java.util.ArrayList;

import app.common.PressFeedbackListener;
import model.TextItem;
import app.util3.ScreenUtils;

public class TextAdapter extends RecyclerView.Adapter {

    private ArrayList<TextItem> items;
    private OnTextSelectListener listener;
    private PressFeedbackListener touchListener;
    /**
     * Must differ from the default type 0 that super.getItemViewType returns, or every row would
     * get the top line.
     */
    private int headerViewType = 1;

    public TextAdapter() {

        touchListener = new PressFeedbackListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // The touch is left unhandled when touch is disabled or when a different view is
                // already held down, so only one row responds at a time.
                if(!touchEnabled)
                {
                    return false;
                }
                if(targetView != v && pressed)
                {
                    return false;
                }
                targetView = v;
                switch(event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        targetView.setPressed(true);
                        pressed = true;
                        // Press bounds are the view's own size in local coordinates, the same
                        // space as event.getX and getY.
                        hitRect = new Rect(0, 0, v.getWidth(), v.getHeight());
                        onPress(v);
                        pressAnimator.start();
                        break;
                    case MotionEvent.ACTION_UP:
                        targetView.setPressed(false);
                        pressed = false;
                        // A release inside the view selects its text through onUnpress and plays
                        // the release animation; outside it, the press is dropped without
                        // selecting.
                        if(isTouchInside((int)event.getX(), (int)event.getY()))
                        {
                            onUnpress(v);
                            pressAnimator.cancel();
                            animateRelease(v);
                        }
                        else
                        {
                            targetView.setPressed(false);
                            pressed = false;
                            pressAnimator.cancel();
                            // Duration scales with how far the view has shrunk: with animDuration
                            // 200 and pressedScale 0.9, a view at scale 0.95 returns in 200 × 0.05
                            // / 0.1 = 100 ms.
                            cancelAnimator.setDuration((int)(animDuration * (1.0f - v.getScaleX()) / (1.0f - pressedScale)));
                            cancelAnimator.setFloatValues(v.getScaleX(), 1.0f);
                            cancelAnimator.start();
                        }
                        break;
                    // A cancel, for example when the list takes over the gesture to scroll,
                    // restores the scale the same way without selecting.
                    case MotionEvent.ACTION_CANCEL:
                        targetView.setPressed(false);
                        pressed = false;
                        pressAnimator.cancel();
                        cancelAnimator.setDuration((int)(animDuration * (1.0f - v.getScaleX()) / (1.0f - pressedScale)));
                        cancelAnimator.setFloatValues(v.getScaleX(), 1.0f);
                        cancelAnimator.start();
                        break;
                }
                // Consuming every event, moves included, keeps the rest of the gesture coming to
                // this listener.
                return true;
            }

            @Override
            public void onClick2(View v)
            {


            }

            @Override
            public void onPress(View v)
            {

            }

            @Override
            public void onUnpress(View v)
            {
                // Only TextViews report, and nothing happens while no listener is set.
                if(v instanceof TextView)
                {
                    if(listener != null)
                    {
                        TextView tv = (TextView)v;
                        listener.onSelect(tv.getText().toString());
                    }
                }
            }
        };
        touchListener.setMaxDuration(100);
    }

    /**
     * Drops both listeners; rows bound afterwards get no touch handling.
     */
    public void release()
    {
        touchListener = null;
        listener = null;
    }

    /**
     * A null list is ignored and false is returned, keeping the previous list; otherwise the
     * caller's list is stored as is, so its later changes appear after the next notify.
     */
    public boolean setItems(ArrayList<TextItem> items)
    {
        if(items != null)
        {
            this.items = items;
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    public void setListener(OnTextSelectListener listener)
    {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if(items == null)return 0;
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 gets the header type so its row is built with an extra top line.
        if(position == 0)
        {
            return headerViewType;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Rows are bound only for MyHolder, which onCreateViewHolder always returns.
        if (viewHolder instanceof MyHolder) {

            if(items != null && items.size() > 0) {
                TextItem item = items.get(position);

                //同步显示框数据
                MyHolder holder = (MyHolder) viewHolder;
                //数据对名, 内容进行绑定
                FrameLayout rootView = (FrameLayout) holder.getRootView();

                TextView textView = (TextView) holder.findChildView(R.id.edit_page_list_text);
                if(item.text != null) {
                    textView.setText(item.text);
                }
                // The one shared touch listener is set on every bound row.
                textView.setOnTouchListener(touchListener);
            }
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        FrameLayout rootView = new FrameLayout(viewGroup.getContext());
        rootView.setBackgroundColor(Color.TRANSPARENT);
        // Every row is scale(88) tall, the same height as the input row in GifTextEditView.
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.scale(88)));

        if(i == headerViewType)
        {
            View topLine = new View(viewGroup.getContext());
            topLine.setBackgroundColor(0xffdfdfdf);
            // A 1 px line at the top, only for the header row.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            rootView.addView(topLine, params);
        }

        TextView textView = new TextView(viewGroup.getContext());
        // This id is how onBindViewHolder and GifTextEditView.release find the text view.
        textView.setId(R.id.edit_page_list_text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setTextColor(0xff666666);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.leftMargin = ScreenUtils.scale(30);
        rootView.addView(textView, params);

        View lineView = new View(viewGroup.getContext());
        lineView.setBackgroundColor(0xffdfdfdf);
        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        params.gravity = Gravity.BOTTOM;
        rootView.addView(lineView, params);

        MyHolder holder = new MyHolder(rootView);

        return holder;
    }

    public interface OnTextSelectListener
    {
        void onSelect(String text);
    }

}
