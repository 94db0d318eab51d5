package app.keyframe;

import androidx.annotation.RestrictTo;

/**
 * A mutable holder that one animation refills for every value request. Fields stay zero or null
 * until set is called.
 */
public class KeyframeValues<T> {

    private float startFrame;
    private float endFrame;
    private T startValue;
    private T endValue;
    private float startProgress;
    private float endProgress;
    private float linearProgress;

    public float getEndFrame() {
        return endFrame;
    }


    public T getEndValue() {
        return endValue;
    }


    public float getEndProgress() {
        return endProgress;
    }


    public float getStartProgress() {
        return startProgress;
    }


    public float getLinearProgress() {
        return linearProgress;
    }

    public float getStartFrame() {
        return startFrame;
    }


    public T getStartValue() {
        return startValue;
    }


    /**
     * Returns this, so the filled holder can be passed straight to getValue.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public KeyframeValues<T> set(float startFrame, float endFrame, T startValue, T endValue,
                                 float startProgress, float endProgress, float linearProgress) {
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        this.startValue = startValue;
        this.endValue = endValue;
        this.startProgress = startProgress;
        this.endProgress = endProgress;
        this.linearProgress = linearProgress;
        return this;
    }
}
