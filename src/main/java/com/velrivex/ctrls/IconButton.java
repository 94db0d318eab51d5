/*
 * Builds a compound button: an inner LinearLayout holding an ImageView and a TextView, which the
 * setters reach through the iconView and textView fields. On touch down it swaps in a pressed
 * image, background and text color, and on up or cancel it swaps the normal ones back. WHITE
 * backgrounds and 0 text colors are treated as "leave unchanged". setIconPosition rebuilds both
 * child views, so the fields then point at fresh views and earlier text, margins and styling are
 * gone; set styling after choosing the position.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 图标按钮控件，Icon图片按顺序放置在Text左边/上边
 */
public class IconButton extends LinearLayout{
    /**
     * Inner row holding the icon and the text; setOrientation and setSpace act on this row rather
     * than on the outer layout.
     */
    private LinearLayout container = null;
    private ImageView iconView = null;
    private TextView textView = null;
    /**
     * Pressed and normal icons. A bitmap wins over the drawable of the same state, and when both
     * are null the icon is left as it is.
     */
    private Bitmap nBitmap = null;
    private Bitmap pBitmap = null;
    private Drawable normalDrawable = null;
    private Drawable pressedDrawable = null;
    // 用于控制按下与未按下的背景颜色
    private int pressedBColor = Color.WHITE;
    private int normalColor = Color.WHITE;

    /**
     * A value of 0 means the text color is not changed on touch.
     */
    private int pressTextColor = 0;
    private int normalTextColor = 0;
    public IconButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    private void initViews(Context context){
        // The row fills the width and is centered. The icon is added before the text, so it sits
        // to the left until setIconPosition reorders them.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        layoutParams.gravity= Gravity.CENTER;
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, layoutParams);

        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        layoutParams.gravity= Gravity.CENTER;
        iconView = new ImageView(context);
        container.addView(iconView, layoutParams);
        iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);


        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        layoutParams.gravity= Gravity.CENTER;
        textView = new TextView(context);
        container.addView(textView, layoutParams);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            if(pBitmap != null){
                iconView.setImageBitmap(pBitmap);
            }else if(pressedDrawable != null){
                iconView.setImageDrawable(pressedDrawable);
            }
            // WHITE doubles as "no pressed color", so a white pressed background is never applied
            // here.
            if(this.pressedBColor != Color.WHITE)
                setBackgroundColor(pressedBColor); // 点击状态颜色
            if(pressTextColor != 0)
                textView.setTextColor(pressTextColor);
        }
        // Only DOWN, UP and CANCEL change the appearance; every other action leaves it as it is.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if(nBitmap != null){
                iconView.setImageBitmap(nBitmap);
            }else if(normalDrawable != null){
                iconView.setImageDrawable(normalDrawable);
            }
            if(this.normalColor != Color.WHITE)
                setBackgroundColor(normalColor); // 正常状态颜色
            if(normalTextColor != 0)
                textView.setTextColor(normalTextColor);
        }
        // The result comes from this layout's own onTouchEvent, so touches are handled here and
        // are not passed down to the icon and text views.
        return super.onTouchEvent(event);
    }

    /**
     * 获取文本
     *
     * @return - 文本
     */
    public String getText() {
        return textView.getText().toString();
    }

    /**
     * 设置图标左边距，根据布局情况调整，使图标到合适位置．在调用setOrientation()方法更改布局后调用此方法更合理
     *
     * @param left
     *            - 左边距
     */
    public void setIconMarginLeft(int left) {
        // The cast holds because the icon was added with LinearLayout.LayoutParams. The margin
        // applies to the current icon view, so call this again after setIconPosition.
        LayoutParams layoutParams = (LayoutParams)iconView.getLayoutParams();
        layoutParams.leftMargin = left;
        iconView.setLayoutParams(layoutParams);
        iconView.invalidate();
    }

    // 设置Icon的位置，
    // 如果参数为true 则Icon在文字左边，否则在在文字右边
    public void setIconPosition(boolean flag) {
        // Both child views are recreated, not moved, so the new ones start empty: text, image,
        // margins and colors set earlier must be set again.
        container.removeAllViews();
        if(flag){
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            layoutParams.gravity= Gravity.CENTER;
            iconView = new ImageView(getContext());
            container.addView(iconView, layoutParams);
            iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            layoutParams.gravity= Gravity.CENTER;
            textView = new TextView(getContext());
            container.addView(textView, layoutParams);
        }else{

            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            layoutParams.gravity= Gravity.CENTER;
            textView = new TextView(getContext());
            container.addView(textView, layoutParams);

            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            layoutParams.gravity= Gravity.CENTER;
            iconView = new ImageView(getContext());
            container.addView(iconView, layoutParams);
            iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
    }

    /**
     * 设置图标与文字的排列方向
     *
     * @param orientation
     *            - 方向，如果设为HORIZONTAL,则为水平方向，如果为VERTICAL，则为垂直方向
     */
    @Override
    public void setOrientation(int orientation) {
        // Changes only the inner row, stacking icon and text vertically or placing them side by
        // side; this layout keeps its own orientation.
        container.setOrientation(orientation);
    }

    //设置space的空间
    public void setSpace(int space){
        // Child 1 is whichever view comes second: the text when the icon is on the left, the icon
        // otherwise. The gap becomes a left margin in a horizontal row or a top margin in a
        // vertical one, e.g. setSpace(8) in a vertical row puts 8 px above the second view.
        View view = container.getChildAt(1);
        LayoutParams layoutParams = (LayoutParams)view.getLayoutParams();
        if(container.getOrientation() == LinearLayout.HORIZONTAL){
            layoutParams.leftMargin = space;
        }else if(container.getOrientation() == LinearLayout.VERTICAL){
            layoutParams.topMargin = space;
        }
        view.setLayoutParams(layoutParams);
    }

    /**
     * 设置文本
     *
     * @param text
     */
    public void setText(String text) {
        textView.setText(text);
    }

    /**
     * 设置文本透明度
     *
     * @param alpha
     */
    public void setTextAlpha(float alpha) {
        // Values outside 0..1 are ignored and the alpha stays unchanged.
        if (alpha >= 0 && alpha <= 1) {
            textView.setAlpha(alpha);
        }
    }

    /**
     * 设置文本颜色
     *
     * @param color
     */
    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setTextColor(ColorStateList color){
        textView.setTextColor(color);
    }
    /**
     * 设置文本停靠位置
     *
     * @param gravity
     */
    public void setTextGravity(int gravity) {
        textView.setGravity(gravity);
    }

    /**
     * 设置文字左边距，根据布局情况调整，使文字到合适位置．在调用setOrientation（）方法更改布局后调用此方法更合理
     *
     * @param left
     *            - 左边距
     */
    public void setTextMarginLeft(int left) {
        LayoutParams layoutParams = (LayoutParams)textView.getLayoutParams();
        layoutParams.leftMargin = left;
        textView.setLayoutParams(layoutParams);
        textView.invalidate();
    }

    /**
     * 设置文本尺寸
     *
     * @param size
     */
    public void setTextSize(int size) {
        // TextView.setTextSize(float) reads the value in scaled-pixel (sp) units.
        textView.setTextSize(size);
    }
}
