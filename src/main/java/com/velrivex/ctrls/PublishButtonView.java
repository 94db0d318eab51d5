package com.velrivex.ctrls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.util2.CommonUtils;

/**
 * The community's publish button between the bottom bar's tabs: a round "+" in the theme colour on
 * the bar's background, which follows the bar's alpha or stays clear.
 */
public class PublishButtonView extends FrameLayout {
    private final TextView button;
    private final GradientDrawable circle = new GradientDrawable();
    private int bgColor = 0xFFFAFAFA;
    private boolean transparentBg;

    public PublishButtonView(Context context) {
        this(context, null);
    }

    public PublishButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        button = new TextView(context);
        button.setText("+");
        button.setTextSize(24);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        circle.setShape(GradientDrawable.OVAL);
        button.setBackground(circle);
        int size = CommonUtils.scaleByScreenWidth(90);
        addView(button, new LayoutParams(size, size, Gravity.CENTER));
        setBgColor(bgColor);
        refreshState();
    }

    public void setBgColor(int color) {
        bgColor = color;
        setBackgroundColor(transparentBg ? Color.TRANSPARENT : color);
    }

    public void setTransparentBg(boolean transparent) {
        transparentBg = transparent;
        setBgColor(bgColor);
    }

    /** Takes the theme colour again (it changes with the app's skin). */
    public void refreshState() {
        int accent = CommonUtils.getAccentColor();
        circle.setColor(accent != 0 ? accent : 0xFFFF5A78);
    }
}
