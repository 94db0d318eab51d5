/*
 * Builds a StateListDrawable that shows one color while pressed and another while enabled, and
 * sets a drawable as a view's background.
 */
package app.evtaren.ui;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import androidx.annotation.ColorInt;

public class BackgroundUtils {
    public static Drawable createStateDrawable(@ColorInt int color, @ColorInt int pressedColor) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
        // StateListDrawable uses the first state that matches, so pressed is added before enabled
        // to take priority. A color of 0 adds no enabled state, so the drawable shows only while
        // pressed.
        if (color != 0) {
            drawable.addState(new int[]{android.R.attr.state_enabled}, new ColorDrawable(color));
        }
        return drawable;
    }

    public static void setViewBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
