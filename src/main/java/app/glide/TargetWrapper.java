/*
 * Decorator over a Glide Target: most calls go straight through to the target given at
 * construction. Subclasses can override single callbacks and still reach the underlying target
 * through the protected field. Request bookkeeping and size measurement stay with the wrapped
 * target, because getRequest, setRequest and getSize all delegate to it.
 */
package app.glide;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

public class TargetWrapper<Z> implements Target<Z> {

    /**
     * Every forwarding method reads this field, so it must be non-null from construction onward.
     */
    protected final Target<Z> wrapped;

    public TargetWrapper(Target<Z> wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public Request getRequest() {
        return wrapped.getRequest();
    }

    @Override
    public void getSize(SizeReadyCallback sizeReadyCallback) {
        wrapped.getSize(sizeReadyCallback);
    }

    @Override
    public void onDestroy() {
        wrapped.onDestroy();
    }

    @Override
    public void onLoadCleared(Drawable drawable) {
        wrapped.onLoadCleared(drawable);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable drawable) {
        wrapped.onLoadFailed(drawable);
    }

    @Override
    public void onLoadStarted(Drawable drawable) {
        wrapped.onLoadStarted(drawable);
    }

    @Override
    public void onResourceReady(@NonNull Z resource, @Nullable Transition<? super Z> transition) {
        wrapped.onResourceReady(resource, transition);
    }

    @Override
    public void onStart() {
        wrapped.onStart();
    }

    @Override
    public void onStop() {
        wrapped.onStop();
    }

    @Override
    public void removeCallback(@NonNull SizeReadyCallback cb) {

    }

    @Override
    public void setRequest(Request request) {
        wrapped.setRequest(request);
    }
}
