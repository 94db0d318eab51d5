package app.keyframe;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieComposition;

/**
 * A keyframe.
 */
public class Keyframe2<T> {
    @Nullable
    private final LottieComposition composition;
    public PointF pathCp1 = null;
    public PointF pathCp2 = null;

    @Nullable
    public final T startValue;
    @Nullable
    public T endValue;

    @Nullable
    public final Interpolator interpolator;
    @Nullable
    public final Interpolator xInterpolator;
    @Nullable
    public final Interpolator yInterpolator;

    public final float startFrame;
    @Nullable
    public Float endFrame;

    /**
     * These sentinels mean "not cached yet". A real value equal to one is simply re-read on each
     * call.
     */
    private float cachedStartValue = -3987645.8f;
    private float cachedEndValue = -3987645.8f;
    private int cachedStartIntValue = 784923401;
    private int cachedEndIntValue = 784923401;

    /**
     * Float.MIN_VALUE marks progress not yet computed. Once computed, progress is never refreshed,
     * so later changes to endFrame have no effect.
     */
    private float startProgress = Float.MIN_VALUE;
    private float endProgress = Float.MIN_VALUE;


    /**
     * Uses one interpolator for both axes. The x/y interpolators stay null.
     */
    public Keyframe2(LottieComposition composition, @Nullable T startValue, @Nullable T endValue,
                     @Nullable Interpolator interpolator, float startFrame, @Nullable Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.xInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    public Keyframe2(LottieComposition composition, @Nullable T startValue, @Nullable T endValue,
                     @Nullable Interpolator xInterpolator, @Nullable Interpolator yInterpolator,
                     float startFrame, @Nullable Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = null;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    protected Keyframe2(LottieComposition composition, @Nullable T startValue, @Nullable T endValue,
                        @Nullable Interpolator interpolator, @Nullable Interpolator xInterpolator,
                        @Nullable Interpolator yInterpolator, float startFrame, @Nullable Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * A fixed-value keyframe with no composition, so it spans progress 0 to 1.
     */
    public Keyframe2(T value) {
        this.composition = null;
        this.startValue = value;
        this.endValue = value;
        this.interpolator = null;
        this.xInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.MAX_VALUE;
    }

    /**
     * The range is half-open. A progress equal to the end belongs to the next keyframe.
     */
    public boolean isInRange(@FloatRange(from = 0.0, to = 1.0) float progress) {
        return progress >= getStartProgress() && progress < getEndProgress();
    }

    /**
     * Without endFrame, the keyframe runs to the end of the composition.
     */
    public float getEndProgress() {
        if (composition == null) {
            return 1f;
        } else if (endProgress == Float.MIN_VALUE) {
            if (endFrame == null) {
                endProgress = 1f;
            } else {
                // With startFrame 30, endFrame 45, a composition start of 0 and 60 frames, start
                // is 0.5 and end is 0.5 + 15/60 = 0.75.
                float durationFrames = endFrame - startFrame;
                float durationProgress = durationFrames / composition.getDurationFrames();
                endProgress = getStartProgress() + durationProgress;
            }
        }
        return endProgress;
    }

    /**
     * Throws if endValue is null or not a Float. The same applies to the Integer and start
     * getters.
     */
    public float getEndValueFloat() {
        if (cachedEndValue == -3987645.8f) {
            cachedEndValue = (Float) endValue;
        }
        return cachedEndValue;
    }

    public int getEndValueInt() {
        if (cachedEndIntValue == 784923401) {
            cachedEndIntValue = (Integer) endValue;
        }
        return cachedEndIntValue;
    }

    public float getStartProgress() {
        if (composition == null) {
            return 0f;
        } else if (startProgress == Float.MIN_VALUE) {
            // Progress is relative to the composition start, not to frame 0.
            startProgress = (startFrame - composition.getStartFrame()) / composition.getDurationFrames();
        }
        return startProgress;
    }

    public float getStartValueFloat() {
        if (cachedStartValue == -3987645.8f) {
            cachedStartValue = ((Float) startValue).floatValue();
        }
        return cachedStartValue;
    }

    public int getStartValueInt() {
        if (cachedStartIntValue == 784923401) {
            cachedStartIntValue = ((Integer) startValue).intValue();
        }
        return cachedStartIntValue;
    }



    /**
     * Whether no interpolator is set on this keyframe.
     */
    public boolean isStatic() {
        return interpolator == null && xInterpolator == null && yInterpolator == null;
    }

    @Override
    public String toString() {
        return "Keyframe{" +
                "startValue=" + startValue +
                ", endValue=" + endValue +
                ", startFrame=" + startFrame +
                ", endFrame=" + endFrame +
                ", interpolator=" + interpolator +
                '}';
    }
}
