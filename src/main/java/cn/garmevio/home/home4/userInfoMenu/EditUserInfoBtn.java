/*
 * A round image button drawn entirely in onDraw. It paints two concentric circles centred in the
 * view: an outer one with borderPaint at scaled radius 19, then an inner one in the theme colour
 * at radius 17, which leaves a thin outer ring visible. The icon from setDrawable is drawn on top,
 * centred at its intrinsic size.
 */
package cn.garmevio.home.home4.userInfoMenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import app.util3.ScreenUtils;

public class EditUserInfoBtn extends androidx.appcompat.widget.AppCompatImageView {

    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint themePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Drawable drawable;

    /**
     * super.onDraw is not called, so only these circles and the icon appear, and setDrawable must
     * run before the first draw.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        //画外层圆
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, ScreenUtils.scale(19), borderPaint);


        //画内层主题色圆
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, ScreenUtils.scale(17), themePaint);


        // These offsets centre the icon: in a 100-wide view, a 48-wide icon gets left 26 and right
        // 74.
        int left = (getWidth() - drawable.getIntrinsicWidth()) / 2;
        int top = (getHeight() - drawable.getIntrinsicHeight()) / 2;
        int right = left + drawable.getIntrinsicWidth();
        int bottom = top + drawable.getIntrinsicHeight();

        drawable.setBounds(left, top, right, bottom);

        //画居中图标
        drawable.draw(canvas);
    }

    public void setDrawable(int resId) {
        this.drawable = getResources().getDrawable(resId);
    }

    public void setThemeColor(String color) {
        // Color.parseColor takes text such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for anything it cannot parse.
        themePaint.setColor(Color.parseColor(color));
    }

    protected EditUserInfoBtn() {
        super(null);
    }

    public EditUserInfoBtn(Context context) {
        super(context);
    }

    public EditUserInfoBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
