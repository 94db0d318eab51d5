/*
 * Gives media code a Lifecycle and ViewModelStore, either borrowed from a LifecycleOwner passed in
 * or, for any other argument, driven by hand through an internal LifecycleRegistry. One observer
 * records each event and forwards it to the listeners. When the lifecycle heads to DESTROYED, the
 * observer drops the listeners, unregisters itself and clears the store. The onStart, onResume,
 * onPause and onDestroy methods only drive the internal registry, so with an external owner they
 * do nothing.
 */
package com.elnenor.mediastore;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ViewModelStore;

import java.util.ArrayList;
import java.util.Iterator;

public class MediaLifecycleObserverImpl implements MediaLifecycleObserver {
    private final Lifecycle mLifecycle;
    private final boolean mUseInternalLifecycleOwner;
    private final ViewModelStore mViewModelStore;
    private final ArrayList<LifecycleEventListener> mListeners = new ArrayList<>();
    /**
     * Last event seen by the observer; isActiveState needs it because CREATED and STARTED are
     * reached both when moving up and when coming back down.
     */
    private Lifecycle.Event mCurrentEvent;

    public MediaLifecycleObserverImpl(Object lifecycleOwner) {
        if (lifecycleOwner instanceof LifecycleOwner) {
            mUseInternalLifecycleOwner = false;
            mLifecycle = ((LifecycleOwner) lifecycleOwner).getLifecycle();
        } else {
            mUseInternalLifecycleOwner = true;
            // The registry takes this object as its owner and starts in INITIALIZED until onStart
            // is called.
            mLifecycle = new LifecycleRegistry(this);
        }
        // addObserver can dispatch catch-up events to the new observer at once, before
        // mViewModelStore is assigned below, which is why the observer checks the store for null.
        mLifecycle.addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                mCurrentEvent = event;
                Iterator<LifecycleEventListener> iterator = mListeners.iterator();
                while (iterator.hasNext()) {
                    iterator.next().onLifecycleEventChanged(event);
                    if (Lifecycle.Event.ON_DESTROY == event) {
                        // Removing through the iterator avoids a ConcurrentModificationException,
                        // so each listener receives ON_DESTROY once and is then forgotten.
                        iterator.remove();
                    }
                }
                if (event.getTargetState() == Lifecycle.State.DESTROYED) {
                    // clear
                    source.getLifecycle().removeObserver(this);
                    if (mViewModelStore != null) {
                        mViewModelStore.clear();
                    }
                }
            }
        });
        mViewModelStore = new ViewModelStore();
    }

    // 实现父接口
    @Override
    @NonNull
    public Lifecycle getLifecycle() {
        return mLifecycle;
    }

    @NonNull
    @Override
    public ViewModelStore getViewModelStore() {
        return mViewModelStore;
    }

    @Override
    public boolean isActiveState() {
        // Example: after onResume then onPause the state is STARTED with last event ON_PAUSE, so
        // this falls through to false; after onStart it is STARTED with ON_START and returns true.
        if (mLifecycle.getCurrentState() == Lifecycle.State.INITIALIZED) {
            return true;
        } else if (mLifecycle.getCurrentState() == Lifecycle.State.CREATED && mCurrentEvent == Lifecycle.Event.ON_CREATE) {
            return true;
        } else if (mLifecycle.getCurrentState() == Lifecycle.State.STARTED && mCurrentEvent == Lifecycle.Event.ON_START) {
            return true;
        } else if (mLifecycle.getCurrentState() == Lifecycle.State.RESUMED) {
            return true;
        }
        return false;
    }

    public void onDestroy() {
        if (mLifecycle instanceof LifecycleRegistry && mUseInternalLifecycleOwner) {
            ((LifecycleRegistry) mLifecycle).handleLifecycleEvent(Lifecycle.Event.ON_STOP);
            ((LifecycleRegistry) mLifecycle).handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        }
        if (mViewModelStore != null && mUseInternalLifecycleOwner) {
            mViewModelStore.clear();
        }
    }

    public void onPause() {
        if (mLifecycle instanceof LifecycleRegistry && mUseInternalLifecycleOwner) {
            ((LifecycleRegistry) mLifecycle).handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        }
    }

    public void onResume() {
        if (mLifecycle instanceof LifecycleRegistry && mUseInternalLifecycleOwner) {
            ((LifecycleRegistry) mLifecycle).handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        }
    }

    public void onStart() {
        if (mLifecycle instanceof LifecycleRegistry && mUseInternalLifecycleOwner) {
            ((LifecycleRegistry) mLifecycle).handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
            ((LifecycleRegistry) mLifecycle).handleLifecycleEvent(Lifecycle.Event.ON_START);
        }
    }

    @Override
    public void setLifecycleEventListener(LifecycleEventListener listener) {
        // Null is ignored, and a listener added twice is notified twice.
        if (listener != null) {
            mListeners.add(listener);
        }
    }
}
