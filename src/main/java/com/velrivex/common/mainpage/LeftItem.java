package com.velrivex.common.mainpage;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of the left panel (MainLeftFrameLayout): an icon and its label.
 */
public class LeftItem extends LinearLayout {
    public enum LeftItemType {
        MAGAZINE, MERTIRAL, SHARE_US, LIKE, RECOMMENT, SETTING
    }

    public static class LeftItemData {
        /** The icon's drawable id. */
        public int position;
        /** The label's string id. */
        public int value;
        public LeftItemType itemType;
    }

    private final ImageView icon;
    private final TextView text;

    public LeftItem(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        icon = new ImageView(context);
        text = new TextView(context);
        addView(icon);
        addView(text);
    }

    /** A width or height of 0 leaves the icon its own size. */
    public void bind(int w, int iconRes, int textRes, int h) {
        icon.setImageResource(iconRes);
        if (w > 0 && h > 0) {
            icon.setLayoutParams(new LayoutParams(h, h));
        }
        text.setText(textRes);
    }
}
