package com.velrivex.common.opusdetailpage;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import app.util2.CommonUtils;

public class OpusDetailMissDefaultView extends RelativeLayout {
    private int matchParent = LayoutParams.MATCH_PARENT;
    private int wrapContent = LayoutParams.WRAP_CONTENT;
    TextView tipsText;

    /**
     * Only the AttributeSet constructor is declared, so code that creates this view must pass one
     * or null.
     */
    public OpusDetailMissDefaultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        int bgColor = 0xFFF0F0F0;
        setBackgroundColor(bgColor);
        LayoutParams lparam = new LayoutParams(matchParent, wrapContent);
        RelativeLayout.LayoutParams iconParam = new RelativeLayout.LayoutParams(wrapContent, wrapContent);
        iconParam.addRule(CENTER_IN_PARENT);
        ImageView iconView = new ImageView(context);
        iconView.setImageResource(R.drawable.delete_thread_default_icon);
        // The icon needs an id so that the BELOW rule on the tip text can refer to it.
        iconView.setId(R.id.opusdetailmisdefaultview_icon_id);
        iconView.setLayoutParams(iconParam);
        addView(iconView);
        RelativeLayout.LayoutParams textParam = new RelativeLayout.LayoutParams(wrapContent, wrapContent);
        textParam.topMargin = CommonUtils.dpToPx(42);
        textParam.addRule(BELOW, iconView.getId());
        // The tip is centred horizontally and placed under the icon, which is centred in the whole
        // view, so the two stay together in the middle.
        textParam.addRule(CENTER_HORIZONTAL);
        tipsText = new TextView(context);
        tipsText.setText("该内容已删除");
        tipsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        tipsText.setLayoutParams(textParam);
        tipsText.setTextColor(0xFF6E6E6E);
        addView(tipsText);
    }

    public void setTipsText(String str) {
        tipsText.setText(str);
    }
}
