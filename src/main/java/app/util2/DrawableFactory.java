/*
 * Builds rectangular GradientDrawables with all four corners rounded, either as a transparent fill
 * with a stroke or as a solid fill without one. Both public methods go through one private builder
 * that treats -1 as no color.
 */
package app.util2;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class DrawableFactory {
    public static Drawable createStrokeDrawable(int strokeColor, int radius, int strokeSize) {
        return createRoundedDrawable(true, true, true, true, -1, strokeColor, strokeSize, radius);
    }

    public static Drawable createSolidDrawable(int color, int radius) {
        return createRoundedDrawable(true, true, true, true, color, -1, -1, radius);
    }

    /**
     * radii holds an x,y pair per corner in GradientDrawable's order: top-left, top-right,
     * bottom-right, bottom-left. A color of -1 gives a transparent fill, and a strokeColor of -1
     * or a strokeSize of 0 or less draws no stroke. Opaque white is also -1 as an ARGB int, so it
     * is treated the same way.
     */
    private static Drawable createRoundedDrawable(boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft, int color, int strokeColor, int strokeSize, int radius) {
        float[] radii = new float[8];
        if (topLeft) {
            radii[0] = radii[1] = radius;
        }
        if (topRight) {
            radii[2] = radii[3] = radius;
        }
        if (bottomRight) {
            radii[4] = radii[5] = radius;
        }
        if (bottomLeft) {
            radii[6] = radii[7] = radius;
        }
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadii(radii);
        if (color != -1) {
            gradientDrawable.setColor(color);
        } else {
            gradientDrawable.setColor(Color.parseColor("#00000000"));
        }
        if (strokeColor != -1 && strokeSize > 0) {
            gradientDrawable.setStroke(strokeSize, strokeColor);
        }
        return gradientDrawable;
    }
}
