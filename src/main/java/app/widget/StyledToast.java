/*
 * Shows a short toast with message, placed by the gravity and offsets of the LabelStyle built in
 * the constructor. When the toast exposes its message TextView, the background, alpha, typeface,
 * colors, shadow, padding and text size are copied from the style onto that view and its parent.
 * Otherwise, or with no style, only the text is set. setMessage returns this so it can be chained
 * before show.
 */
package app.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenor.zaldeZo.R;

import app.camera.layout.ScreenScale;
import app.camera.widget.LabelStyle;

public class StyledToast {

    public LabelStyle style;
    public String message;

    public StyledToast() {
        style = new LabelStyle(32);
        style.setGravityOffset(1, 0, ScreenScale.scaleAdaptive(130));
        style.setLinesAndTextSize(1, 15);
        style.setTextColor(Color.WHITE);
        style.setMaxWidth(R.drawable.sticker_gif_title_bk);
        style.setLineSpacing(0.8f);
    }

    private void applyBackgroundResource(View v, int resId) {
        if (v != null) {
            v.setBackgroundResource(resId);
        }
    }

    /**
     * Scales an alpha fraction to 0 to 255 by truncation, so the 0.8 set through setLineSpacing in
     * the constructor gives 204. A view without a background is left alone.
     */
    private void applyAlpha(View v, float alpha) {
        if (v != null) {
            Drawable background = v.getBackground();
            if (background != null) {
                background.setAlpha((int) (255.0f * alpha));
            }
        }
    }

    private void applyBackground(View v, Drawable bg) {
        if (v != null) {
            v.setBackgroundDrawable(bg);
        }
    }

    public StyledToast setMessage(String msg) {
        this.message = msg;
        return this;
    }

    public void show(Context context) {
        Toast mToast = Toast.makeText(context.getApplicationContext(), this.message, Toast.LENGTH_SHORT);
        if (style != null) {
            int xOffset = ((style.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == Gravity.END)
                    ? style.getOffsetX() : style.getOffsetX();
            int yOffset = ((style.getGravity() & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM)
                    ? style.getOffsetY() : style.getOffsetY();
            mToast.setGravity(style.getGravity(), xOffset, yOffset);
            View toastView = mToast.getView();
            // A toast whose getView returns null, or whose view has no android.R.id.message child,
            // skips styling and falls back to setText.
            TextView msgView = toastView != null ? (TextView) toastView.findViewById(android.R.id.message) : null;
            if (msgView != null) {
                // A drawable from getBackground is tried first, then a nonzero resource id from
                // getMaxWidth, and otherwise the background is cleared. In each branch
                // getLineSpacing is passed as the alpha.
                if (style.getBackground() != null) {
                    applyBackground(toastView, style.getBackground());
                    applyAlpha(toastView, style.getLineSpacing());
                } else if (style.getMaxWidth() != 0) {
                    applyBackgroundResource(toastView, style.getMaxWidth());
                    applyAlpha(toastView, style.getLineSpacing());
                } else {
                    applyBackground(toastView, null);
                    applyAlpha(toastView, style.getLineSpacing());
                }
                msgView.setTypeface(style.getTypeface());
                msgView.setText(this.message);
                // The text is centered within its view whatever the style's gravity, which only
                // positions the toast on screen.
                msgView.setGravity(Gravity.CENTER);
                msgView.setTextColor(style.getTextColor());
                msgView.setShadowLayer(style.getShadowRadius(), style.getShadowDx(), style.getShadowDy(), style.getShadowColor());
                msgView.setPadding(style.getPaddingLeft(), style.getPaddingTop(), style.getPaddingRight(), style.getPaddingBottom());
                msgView.setTextSize(style.getMaxLines(), style.getTextSize());
            } else {
                mToast.setText(this.message);
            }
        } else {
            mToast.setText(this.message);
        }
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.show();
    }
}
