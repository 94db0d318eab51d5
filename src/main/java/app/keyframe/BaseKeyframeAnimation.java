package app.keyframe;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

/**
 * By default this yields a fixed value, whatever frame is asked for.
 */
public class BaseKeyframeAnimation<T> {
    private final KeyframeValues<T> keyframe = new KeyframeValues<T>();
    @Nullable protected T value = null;

    public BaseKeyframeAnimation() {
    }

    public BaseKeyframeAnimation(@Nullable T value) {
        this.value = value;
    }

    /**
     * The keyframe is a shared instance that the next call overwrites, so overrides must read it
     * now and not keep it.
     */
    @Nullable
    public T getValue(KeyframeValues<T> keyframe) {
        return value;
    }

    @Nullable
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public final T getValueForFrame(
        float startFrame, float endFrame, T startValue, T endValue, float startProgress,
        float endProgress, float linearProgress) {
        // Reuses one holder for every call, so no allocation happens per frame.
        return getValue(keyframe.set(startFrame, endFrame, startValue, endValue,
            startProgress, endProgress, linearProgress));
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public final void setAnimation(@Nullable com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation<?, ?> animation) {
        this.animation = animation;
    }

    @Nullable private com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation<?, ?> animation;
}
