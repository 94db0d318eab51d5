/*
 * Builds a tile view that stacks an icon above a short text label and reports taps to a listener
 * supplied later. The constructor lays out both children once. bind then fills them in and sets
 * the listener. The two selected setters swap the icon or the label color and record the selection
 * flag in a public field that callers can read.
 */
package app.overlay;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import app.util3.ScreenUtils;

import app.common.PressFeedbackListener;

public class IconTextView extends LinearLayout {

    public ImageView icon;
    public TextView label;
    public View.OnClickListener clickListener;
    public boolean selected = false;

    // Forwards clicks to the bound listener; press states need no feedback here
    private View.OnTouchListener touchListener = new PressFeedbackListener() {
        // The listener is read from the field at tap time, so rebinding takes effect without
        // reattaching the touch listener. Before bind, or with a null listener, taps are ignored.
        @Override
        public void onClick2(View v) {
            View.OnClickListener listener = clickListener;
            if (listener != null) {
                listener.onClick(v);
            }
        }

        // Press and release are left empty, so the tile shows no visual change while touched.
        @Override
        public void onPress(View v) {
        }

        @Override
        public void onUnpress(View v) {
        }
    };

    public IconTextView(Context context) {
        super(context);

        initViews();
    }

    private void initViews() {
        this.setOrientation(VERTICAL);

        this.setBackgroundColor(Color.TRANSPARENT);
        // The touch listener sits on the layout itself, so one handler covers the whole tile.
        this.setOnTouchListener(touchListener);
        
        {
            icon = new ImageView(getContext());
            // CENTER_INSIDE shrinks larger images to fit the square box but never enlarges smaller
            // ones.
            icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            
            LinearLayout.LayoutParams layoutParams = new LayoutParams(ScreenUtils.scale(80), ScreenUtils.scale(80));
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            
            this.addView(icon, layoutParams);
        }
        {
            label = new TextView(getContext());
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            // ARGB black with alpha 0xB3 (179 of 255, about 70% opacity).
            label.setTextColor(0xB3000000);
            LinearLayout.LayoutParams layoutParams = new LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams.topMargin = ScreenUtils.scale(18);
            this.addView(label, layoutParams);
        }
    }

    public void bind(@DrawableRes int iconResId, @NonNull String name, View.OnClickListener listener) {
        icon.setImageResource(iconResId);
        label.setText(name);
        this.clickListener = listener;
    }

    /**
     * The caller chooses the drawable for the selected or unselected look. The flag is only
     * stored.
     */
    public void setIconSelected(@DrawableRes int iconResId, boolean isSelected) {
        this.selected = isSelected;
        icon.setImageResource(iconResId);
    }

    public void setTextColorSelected(int color, boolean isSelected) {
        this.selected = isSelected;
        label.setTextColor(color);
    }

    @Override
    public void setSelected(boolean isSelected) {
        // Stores the flag in the public field alone; the view's built-in selected state is left as
        // it was.
        this.selected = isSelected;
    }
}
