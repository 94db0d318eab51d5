/*
 * A FrameLayout that stacks a centered, theme-tinted ImageView under a centered TextView and
 * forwards image, text and alpha calls to those two children. A background resource becomes the
 * image's drawable instead of the frame's background. Alpha fades the children while the frame's
 * own alpha stays at 1 after construction.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util2.CommonUtils;

public class CustomImageButton extends FrameLayout {
    private ImageView imageView;
    private TextView textView;

    public CustomImageButton(@NonNull Context context) {
        this(context,null);
    }

    public CustomImageButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * The children are built before the alpha is moved, so setAlpha finds them non-null and fades
     * them.
     */
    public CustomImageButton(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        float alpha = getAlpha();
        // Resetting the frame to 1 first keeps the fade from compounding. Otherwise an XML alpha
        // of 0.5 would stay on the frame and also go to each child, which shows as 0.25.
        super.setAlpha(1f);
        setAlpha(alpha);
    }

    private void initViews(Context context){
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        imageView = new ImageView(context);
        CommonUtils.applyThemeTint(context,imageView);
        // The image is added first, so FrameLayout draws the text on top of it.
        this.addView(imageView,lp);

        lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        textView = new TextView(context);
        this.addView(textView,lp);
    }

    /**
     * The unit is a TypedValue unit such as COMPLEX_UNIT_DIP, whereas setTextSize(float) below
     * uses TextView's default of scaled pixels.
     */
    public void setTextSizeWithUnit(int unit, float size){
        textView.setTextSize(unit, size);
    }

    /**
     * Fades both children instead of the frame. The frame's own alpha is left unchanged because
     * super is not called, except while the base constructor runs before the children exist;
     * the constructor then moves that alpha to the children.
     */
    @Override
    public void setAlpha(float alpha) {
        if (imageView == null || textView == null) {
            super.setAlpha(alpha);
            return;
        }
        imageView.setAlpha(alpha);
        textView.setAlpha(alpha);
    }

    @Override
    public void setBackgroundResource(int resid) {
        imageView.setImageResource(resid);
    }

    /**
     * Aligns text inside the TextView only; the TextView itself stays centered in the frame by its
     * layout gravity.
     */
    public void setGravity(int gravity){
        textView.setGravity(gravity);
    }

    public void setText(String text){
        textView.setText(text);
    }

    public void setTextColor(int color){
        textView.setTextColor(color);
    }
    public void setTextColor(ColorStateList colors){
        textView.setTextColor(colors);
    }
    public void setTextSize(float textSize){
        textView.setTextSize(textSize);
    }
}
