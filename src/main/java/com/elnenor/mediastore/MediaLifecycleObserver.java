package com.elnenor.mediastore;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStoreOwner;

/**
 * The owner the media center loads for: its lifecycle gates the updates, and its store keeps the
 * view models.
 */
public interface MediaLifecycleObserver extends LifecycleOwner, ViewModelStoreOwner {

    /** True while updates may be sent (see MediaLifecycleObserverImpl). */
    boolean isActiveState();

    void setLifecycleEventListener(LifecycleEventListener listener);

    interface LifecycleEventListener {
        void onLifecycleEventChanged(Lifecycle.Event event);
    }
}
