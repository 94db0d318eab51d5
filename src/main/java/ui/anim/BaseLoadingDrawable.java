package ui.anim;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * Base of the pull-to-refresh loading indicators. While the header is pulled, each step of the
 * pull (in pixels) is passed to advance, which draws the indicator growing; start and stop run
 * the loading animation.
 */
public abstract class BaseLoadingDrawable extends Drawable implements Animatable {

    protected Context context;
    protected int size;

    public BaseLoadingDrawable(Context context, int size) {
        this.context = context;
        this.size = size;
    }

    /** One pull step; the indicators add the steps up. */
    public abstract void advance(int value);

    /** The indicator's colour; RingProgressDrawable also hands it here. */
    public void setColor(int color) {
        invalidateSelf();
    }

    public abstract void setColors(int[] colors);

    public abstract void setRotation(float value);

    /** Vertical centre of the indicator in its view. */
    public void setCenterY(int value) {
    }

    public void onPull(int dy) {
        advance(dy);
    }

    public void setLoadingColor(int color) {
        setColor(color);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
