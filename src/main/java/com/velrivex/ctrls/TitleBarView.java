/*
 * Builds a white title bar in code: a fixed-height RelativeLayout with a centred title, a back
 * image on the left and, on the right, two hidden buttons (a text confirm button and an image
 * button). init builds the views, runs an empty extras step, then applies the theme. That order
 * matters because applyTheme writes to views that initViews creates. Public setters let the host
 * show, hide, retext, recolour and attach click listeners to each child. refreshTheme reruns
 * applyTheme with the view's own context.
 */
package com.velrivex.ctrls;

import android.content.Context;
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

/**
 * 标题栏
 */
public class TitleBarView extends LinearLayout {
    /**
     * Its height comes from the custom_titlebar_height dimension; it is added as the only child of
     * this LinearLayout.
     */
    private RelativeLayout container;
    private TextView okBtn;
    private ImageView backBtn;
    private ImageView moreBtn;
    private TextView titleText;

    public TitleBarView(Context context) {
        super(context);
        init(context);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Order is required: applyTheme reads backBtn, moreBtn, okBtn and titleText, which stay null
     * until initViews has run.
     */
    private void init(Context context){
        setBackgroundColor(0xffffffff);
        initViews(context);
        initExtras(context);
        applyTheme(context);
    }

    private void initViews(Context c) {
        container=new RelativeLayout(c);
        LinearLayout.LayoutParams params1=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)getResources().getDimension(R.dimen.custom_titlebar_height));
        container.setLayoutParams(params1);
        titleText=new TextView(c);
        // The title spans the full width and centres its text, so it stays centred whatever the
        // side buttons are. A long title runs beneath them, because they are added after it and
        // draw on top.
        RelativeLayout.LayoutParams titlep=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleText.setTextColor(0xff666666);
        titlep.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleText.setGravity(Gravity.CENTER);
        container.addView(titleText,titlep);

        backBtn=new ImageView(c);
        RelativeLayout.LayoutParams backp=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        backp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backp.addRule(RelativeLayout.CENTER_VERTICAL);
        backBtn.setBackgroundColor(0x00ffffff);
        backBtn.setImageResource(R.drawable.framework_back_normal);
        CommonUtils.applyThemeTint(c,backBtn);
        backBtn.setOnTouchListener(CommonUtils.getPressAlphaTouchListener());

        container.addView(backBtn,backp);

        okBtn=new TextView(c);
        RelativeLayout.LayoutParams okp=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        okp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        okp.addRule(RelativeLayout.CENTER_VERTICAL);
        okp.rightMargin=CommonUtils.dpToPx(28);
        okBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
        // This colour int has a zero alpha byte, so the confirm button's background is fully
        // transparent.
        okBtn.setBackgroundColor(0xf4d160);
        okBtn.setTextColor(0xff96a8d0);
        // Half alpha is the dimmed look that setOkBtnClickable(true) raises to 1; alpha alone does
        // not stop clicks.
        okBtn.setAlpha(0.5f);
        // appType 4 uses the primary colour and other types use the theme colour, each only when
        // non-zero; otherwise the hard-coded text colour set above stays.
        if(AppInitializer.appType==4) {
            if (CommonUtils.getPrimaryColor() != 0) {
                okBtn.setTextColor(CommonUtils.getPrimaryColor());
            }
        }else{
            if (CommonUtils.getThemeColor() != 0) {
                okBtn.setTextColor(CommonUtils.getThemeColor());
            }
        }
        okBtn.setText("完成");
        okBtn.setVisibility(View.GONE);
        container.addView(okBtn,okp);

        moreBtn=new ImageView(c);
        RelativeLayout.LayoutParams morep=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Both right-side buttons align to the parent's right edge, okBtn with a 28dp margin and
        // moreBtn with 5dp, so when both are visible they overlap.
        morep.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        morep.addRule(RelativeLayout.CENTER_VERTICAL);
        morep.rightMargin=CommonUtils.dpToPx(5);
        moreBtn.setImageResource(R.drawable.framework_home_icon);
        CommonUtils.applyThemeTint(c,moreBtn);
        moreBtn.setVisibility(View.GONE);
        container.addView(moreBtn,morep);
        addView(container);
    }

    private void initExtras(Context c) {

    }


    /**
     * The two image buttons are tinted in every case. When an accent colour exists, the bar
     * background takes it, and the title and confirm text switch to the icon colour, overriding
     * the appType colour from initViews. Without an accent colour, the text colours keep their
     * current values, so refreshTheme does not revert them.
     */
    private void applyTheme(Context c) {
        CommonUtils.applyThemeTint(c, backBtn);
        CommonUtils.applyThemeTint(c, moreBtn);
        if (CommonUtils.hasAccentColor()) {
            setBackgroundColor(CommonUtils.getAccentColor());
            CommonUtils.applyThemeTint(c, backBtn);
            CommonUtils.applyThemeTint(c, moreBtn);
            okBtn.setTextColor(CommonUtils.getIconColor());
            titleText.setTextColor(CommonUtils.getIconColor());
        }

    }

    public void refreshTheme(){
       applyTheme(getContext());
    }

    /**
     * Passing false changes nothing: the button keeps its current visibility and text.
     */
    public void showOkBtn(String text, boolean isVisible)
    {
        if (isVisible){
            okBtn.setVisibility(View.VISIBLE);
            okBtn.setText(text);
        }
    }


    public void setOnBackBtnClickListener(OnClickListener l){
        backBtn.setOnClickListener(l);
    }
    public void setOnMoreBtnClickListener(OnClickListener l){
        moreBtn.setOnClickListener(l);
    }


    public void setTitle(String text) {
        titleText.setText(text);
    }

    /**
     * Uses TextView's default unit, scaled pixels. setTitleSize takes an explicit unit instead,
     * and the initial title size is set in dips.
     */
    public void setTitleTextSize(float size) {
        titleText.setTextSize(size);
    }

    public void setTitleSize(int unit,float size){
        titleText.setTextSize(unit,size);
    }

    public void setTitleColor(int color){
        titleText.setTextColor(color);
    }

    public void setOkBtnColor(int c) {
        okBtn.setTextColor(c);
    }

    /**
     * The integer size is read as dips.
     */
    public void setOkBtnTextSize(int s){
        okBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP,s);
    }

    /**
     * Expects a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setBackBtnVisibility(int visible){
        backBtn.setVisibility(visible);
    }

    /**
     * A resource id of zero is ignored, so the current icon stays.
     */
    public void setBtnMoreIcon(int resid){
        if (resid==0) return;
        moreBtn.setImageResource(resid);
    }


    /**
     * Only the button's alpha changes; a listener set through setOnOkBtnClickListener stays
     * attached either way.
     */
    public void setOkBtnClickable(boolean clickable) {
        if (clickable) {
            okBtn.setAlpha(1f);
        } else {
            okBtn.setAlpha(0.5f);
        }
    }

    public void setOnOkBtnClickListener(OnClickListener l) {
        okBtn.setOnClickListener(l);
    }


    public void setMoreBtnVisibility(boolean isShow){
        if(isShow){
            moreBtn.setVisibility(View.VISIBLE);
        }else{
            moreBtn.setVisibility(View.GONE);
        }
    }

}
