/*
 * Shows a toast-style banner: a rounded container holding a status icon, hidden at first, and a
 * centred white message, placed a fixed distance below the top of this layout. The container
 * background is tinted with the primary colour when AppInitializer.appType is 4 and with the theme
 * colour otherwise, in each case only when that colour is non-zero. Content changes go through a
 * Handler keyed by message codes. That handler is bound to the looper of the thread that
 * constructs the view, so setTipsText queues its update to run there.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import account.AppInitializer;

import app.util2.CommonUtils;

public class TipsView extends RelativeLayout
{
    private LinearLayout container;
    private ImageView icon;
    private TextView messageText;

    public TipsView(Context context) {
        super(context);
        initViews(context);
    }

    public TipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context c) {
        container = new LinearLayout(c);
        // The container height is fixed at 80dp, while its width wraps the icon and text.
        RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, CommonUtils.dpToPx(80));
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        int status_bar_height=CommonUtils.getStatusBarHeight(c);
        // Subtracts the status bar height from 172dp; for example, if 172dp converts to 516px and
        // the status bar is 72px, topMargin is 444px.
        params.topMargin = CommonUtils.dpToPx(172)-status_bar_height;
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        container.setGravity(Gravity.CENTER);
        container.setAlpha(0.95f);
        container.setBackgroundResource(R.drawable.toast_bg);
        // appType 4 takes the primary colour and any other type takes the theme colour; a colour
        // of zero leaves the toast_bg drawable untinted.
        if(AppInitializer.appType==4) {
            if (CommonUtils.getPrimaryColor() != 0) {
                CommonUtils.tintBackground(container, CommonUtils.getPrimaryColor());
            }
        }else{
            if (CommonUtils.getThemeColor() != 0) {
                CommonUtils.tintBackground(container, CommonUtils.getThemeColor());
            }
        }
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, params);
        icon = new ImageView(c);
        LinearLayout.LayoutParams iconlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconlp.leftMargin=CommonUtils.dpToPx(45);
        iconlp.rightMargin=CommonUtils.dpToPx(25);
        // The icon takes part in layout only once it is visible; its side margins separate it from
        // the container edge and from the text.
        icon.setVisibility(View.GONE);
        icon.setImageResource(R.drawable.tis_defeat_icon);
        container.addView(icon,iconlp);

        messageText = new TextView(c);
        // Zero width with weight 1 lets the message take all horizontal space the icon leaves
        // inside the container.
        LinearLayout.LayoutParams textlp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        textlp.weight=1;
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        messageText.setTextColor(0xffffffff);
        messageText.setGravity(Gravity.CENTER);

        messageText.setText("");

        container.addView(messageText,textlp);
    }

    /**
     * Replaces the appType-based tint chosen in initViews with the given colour.
     */
    public void setBgColor(int color){
        CommonUtils.tintBackground(container, color);
    }

    public void setTipsType(int type) {

    }

    /**
     * Codes: 1 shows the container, 2 hides it, 3 sets the text from msg.obj, and 4 and 5 swap the
     * icon and text colour to the success and failure styles. Any other code is ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    container.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    container.setVisibility(View.GONE);
                    break;
                case 3:
                    messageText.setText((CharSequence) msg.obj);
                    break;
                case 4:
                    icon.setImageResource(R.drawable.tips_success_icon);
                    messageText.setTextColor(0xffc0ac40);
                    break;
                case 5:
                    icon.setImageResource(R.drawable.tis_defeat_icon);
                    messageText.setTextColor(0xffe3675a);
                    break;

            }
        };
    };

    public void setTipsText(String text) {
        // A new Message is queued instead of setting the text directly, so the change is applied
        // on the handler's thread after any earlier queued messages.
        Message msg = new Message();
        msg.what = 3;
        msg.obj = text;
        handler.sendMessage(msg);
    }
}
