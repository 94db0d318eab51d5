/*
 * Wraps a Glide target so that its load lifecycle drives download-progress tracking. When a load
 * starts, the target registers itself as the progress callback under its model's key; success,
 * failure or clearing unregisters it. Each progress value is then sorted into an indeterminate,
 * partial or finished case and passed to the abstract hooks a subclass implements.
 */
package com.velrivex.ctrls.glideprogress;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import app.glide.TargetWrapper;

public abstract class ProgressTarget<T, Z> extends TargetWrapper<Z> implements OkHttpProgressGlideModule.ProgressCallback {
    private T model;
    /**
     * This is true outside a load, so callbacks that arrive after stopTracking are dropped.
     */
    private boolean ignoreProgress = true;

    public ProgressTarget(Target<Z> target) {
        this(null, target);
    }

    public ProgressTarget(T model, Target<Z> target) {
        super(target);
        this.model = model;
    }

    @Override
    public float getScale() {
        // A scale of 1 asks the dispatcher for at most one update per whole percent.
        return 1;
    }

    /**
     * Sets the model whose download progress is tracked.
     *
     * @param model
     */
    public final void setModel(T model) {
        this.model = model;
    }

    /**
     * The key must match the request URL string the dispatcher sees, or no progress is ever
     * delivered. A null model gives "null".
     */
    protected String getKey(T model) {
        return String.valueOf(model);
    }

    protected abstract void onTrackingStopped();


    protected abstract void onDownloadProgress(long bytesRead, long expectedLength);


    protected abstract void onDownloadFinished();


    protected abstract void onIndeterminateProgress();


    private void stopTracking() {
        ignoreProgress = true;
        // The key is taken from the old model before the model is cleared, and onTrackingStopped
        // runs while the model is still set.
        T oldModel = model;
        onTrackingStopped();
        OkHttpProgressGlideModule.removeListener(getKey(oldModel));
        model = null;
    }


    private void startTracking() {
        OkHttpProgressGlideModule.addListener(getKey(model), this);
        // ignoreProgress is cleared first so the initial report below is not dropped.
        // Long.MAX_VALUE as the expected length routes it to onIndeterminateProgress.
        ignoreProgress = false;
        onProgress(0, Long.MAX_VALUE);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        stopTracking();
        super.onLoadCleared(placeholder);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        stopTracking();
        super.onLoadFailed(errorDrawable);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        startTracking();
    }

    @Override
    public void onProgress(long bytesRead, long expectedLength) {
        if (ignoreProgress) {
            return;

        }

        // Long.MAX_VALUE is the marker startTracking uses for a length that is not yet known.
        if (expectedLength == Long.MAX_VALUE) {
            onIndeterminateProgress();
            return;
        }

        // The module forces bytesRead to equal expectedLength at end of stream, so equality means
        // the download is finished.
        if (bytesRead != expectedLength) {
            onDownloadProgress(bytesRead, expectedLength);
            return;
        }

        onDownloadFinished();
    }

    @Override
    public void onResourceReady(Z resource, Transition<? super Z> transition) {
        stopTracking();
        super.onResourceReady(resource, transition);
    }
}
