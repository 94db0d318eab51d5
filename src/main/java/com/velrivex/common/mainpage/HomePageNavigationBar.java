package com.velrivex.common.mainpage;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

/**
 * The community's bottom tab bar: Meet, Friend, Circle, Chat, Mine. A tap reports the tab to the
 * OnCheckListener (and checks it itself when auto change is on); a second tap on the checked tab
 * within 300 ms reports a double click.
 */
public class HomePageNavigationBar extends LinearLayout {
    public interface OnCheckListener {
        void onCheck(int index);
    }

    public interface OnDoubleClickListener {
        void onDoubleClick(int index);
    }

    private static final int[] LABELS = {R.string.community_tab_meet, R.string.community_tab_friend,
            R.string.community_tab_circle, R.string.community_tab_chat, R.string.community_tab_mine};
    private final TextView[] tabs = new TextView[LABELS.length];
    private OnCheckListener checkListener;
    private OnDoubleClickListener doubleClickListener;
    private boolean autoChange;
    private boolean white = true;
    private float bgAlpha = 1f;
    private int checked = -1;
    private long lastTap;

    public HomePageNavigationBar(Context context) {
        this(context, null);
    }

    public HomePageNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < LABELS.length; i++) {
            final int index = i;
            TextView tab = new TextView(context);
            tab.setText(LABELS[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(13);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTap(index);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tabs[i] = tab;
        }
        applyBackground();
    }

    private void onTap(int index) {
        long now = SystemClock.uptimeMillis();
        if (index == checked && now - lastTap < 300) {
            if (doubleClickListener != null) doubleClickListener.onDoubleClick(index);
        } else if (index != checked) {
            if (autoChange) setCheckById(index);
            if (checkListener != null) checkListener.onCheck(index);
        }
        lastTap = now;
    }

    public void setAutoChangeBtnState(boolean autoChange) {
        this.autoChange = autoChange;
    }

    public void setCheckById(int index) {
        checked = index;
        resetCheck();
    }

    public int getCheckedId() {
        return checked;
    }

    /** Shows the checked state again (the checked tab dark and bold, the others grey). */
    public void resetCheck() {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == checked);
            tabs[i].setTextColor(i == checked ? 0xFF222222 : 0xFF999999);
            tabs[i].getPaint().setFakeBoldText(i == checked);
            tabs[i].invalidate();
        }
    }

    public void setOnCheckLinster(OnCheckListener listener) {
        this.checkListener = listener;
    }

    public void setOnDoubleClickListener(OnDoubleClickListener listener) {
        this.doubleClickListener = listener;
    }

    public void setBgAlpha(float alpha) {
        this.bgAlpha = alpha;
        applyBackground();
    }

    public void setWhiteBgColor(boolean white) {
        this.white = white;
        applyBackground();
    }

    private void applyBackground() {
        int base = white ? 0xFFFFFF : 0xFAFAFA;
        setBackgroundColor(Color.argb(Math.round(255 * bgAlpha), Color.red(base), Color.green(base), Color.blue(base)));
    }

    public void release() {
        checkListener = null;
        doubleClickListener = null;
    }
}
