/*
 * Mutable holder of text-label appearance settings: color, size, line limit, width, background,
 * padding, gravity with offsets, line spacing, shadow and typeface. The constructor records a
 * style type and applies defaults through the same setters callers use. setGravityOffset fills in
 * any gravity axis the caller leaves empty. Values are only stored and returned; nothing here
 * measures or draws.
 */
package app.camera.widget;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

public class LabelStyle {
    // 外观样式
    private int styleType;
    // 文字颜色
    private int textColor;
    // 文字显示最大行数
    private int maxLines;
    // 文字大小
    private int textSize;
    // 最大宽度
    private int maxWidth;
    // 背景
    private Drawable background;
    // 内容边距
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;

    // 内容对齐
    private int gravity;
    // 内容偏移
    private int offsetX, offsetY;
    // 行间距
    private float lineSpacing;

    // 文本阴影
    private float shadowDx, shadowDy, shadowRadius;
    private int shadowColor;
    private Typeface typeface;

    /**
     * Defaults are START|TOP gravity with zero offsets, one line at size 14, opaque black text and
     * line spacing 1.0. Padding, shadow and maxWidth stay 0, and background and typeface stay
     * null.
     */
    public LabelStyle(int type) {
        this.styleType = type;
        setGravityOffset(Gravity.START|Gravity.TOP, 0, 0);
        setLinesAndTextSize(1, 14);
        setTextColor(0xFF000000);
        setLineSpacing(1.0f);
    }

    /**
     * Both values are set together and stored as given with no range check, so 0 or negative
     * values are kept.
     */
    public void setLinesAndTextSize(int lines, int size) {
        this.maxLines = lines;
        this.textSize = size;
    }

    public int getGravity() {
        return gravity;
    }

    public int getStyleType() {
        return styleType;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public float getShadowDy() {
        return shadowDy;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public float getShadowDx() {
        return shadowDx;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public Drawable getBackground() {
        return background;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    /**
     * Each axis is defaulted separately: START is added when no horizontal bits are set, TOP is
     * added when no vertical bits are set, and any existing bits are kept. Example:
     * CENTER_VERTICAL gains START, END gains TOP, 0 becomes START|TOP, and CENTER is unchanged.
     */
    public void setGravityOffset(int gravity, int offsetX, int offsetY) {
        // 设置Horizontal样式
        gravity = (gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0 ? gravity | Gravity.START : gravity;
        // 设置Vertical样式
        gravity = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0 ? gravity | Gravity.TOP : gravity;
        this.gravity = gravity;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /**
     * All four shadow values start at 0 and can only be set together here.
     */
    public void setShadow(float dx, float dy, float radius, int shadowColor) {
        this.shadowDx = dx;
        this.shadowDy = dy;
        this.shadowRadius = radius;
        this.shadowColor = shadowColor;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * The argument order matches View.setPadding: left, top, right, bottom.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        this.paddingLeft = left;
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingBottom = bottom;
    }
}
