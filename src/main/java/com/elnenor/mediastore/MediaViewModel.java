/*
 * Keeps one ViewModel per data source object in the store of a MediaLifecycleObserver and feeds it
 * paged media. observeData builds a MediaPagingSource for the given album and configs, wraps it in
 * a Pager whose LiveData is cached in the ViewModel scope, and hands each emission to the
 * listeners in the list. Calls do nothing unless the owner is a MediaLifecycleObserver in its
 * active state, and release drops the owner so later calls are ignored.
 */
package com.elnenor.mediastore;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.Pager;
import androidx.paging.PagingConfig;
import androidx.paging.PagingData;
import androidx.paging.PagingLiveData;
import androidx.paging.PagingSource;

import com.elnenor.mediastore.config.AlbumConfig;
import com.elnenor.mediastore.config.MediaConfig;
import com.elnenor.mediastore.model.Album;
import com.elnenor.mediastore.model.IAlbum;
import com.elnenor.mediastore.model.IMedia;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class MediaViewModel<ALBUM extends IAlbum, MEDIA extends IMedia> extends ViewModel {


    // Set by create each time the model is fetched; every call reads it to check the active state
    // and to observe the LiveData.
    private LifecycleOwner mLifecycleOwner;

    // The key joins the data source's canonical class name and hash code, e.g. Foo_12345, so the
    // same object gets the same model from the observer's store and different sources get separate
    // ones.
    public static MediaViewModel create(Context context,
                                        Object dataSource, MediaLifecycleObserver lifecycleObserver) {
        ViewModelProvider provider = new ViewModelProvider(lifecycleObserver);
        MediaViewModel model = provider.get(dataSource.getClass().getCanonicalName()
                + "_" + dataSource.hashCode(), MediaViewModel.class);
        model.mLifecycleOwner = lifecycleObserver;
        return model;
    }

    public boolean isActiveState() {
        return mLifecycleOwner instanceof MediaLifecycleObserver
                && ((MediaLifecycleObserver) mLifecycleOwner).isActiveState();
    }

    // Sends an empty PagingData to each non-null listener, then clears the list so they are not
    // notified again; an inactive owner or an empty list does nothing.
    public void notifyEmptyData(List<MediaCenter.OnMediaUpdateListener<MEDIA>> list) {
        if (list != null && !list.isEmpty()
                && mLifecycleOwner instanceof MediaLifecycleObserver
                && ((MediaLifecycleObserver) mLifecycleOwner).isActiveState()) {
            PagingData<MEDIA> data = PagingData.empty();
            for (MediaCenter.OnMediaUpdateListener<MEDIA> listener : list) {
                if (listener != null) {
                    listener.onUpdated(mLifecycleOwner.getLifecycle(), data);
                }
            }
            list.clear();
        }
    }

    public void observeData(Context context, MediaCenter.Callback callback, PagingConfig config,
                            AlbumConfig albumConfig, MediaConfig mediaConfig,
                            Album album, List<MediaCenter.OnMediaUpdateListener<MEDIA>> list) {
        if (mLifecycleOwner instanceof MediaLifecycleObserver
                && ((MediaLifecycleObserver) mLifecycleOwner).isActiveState()) {
            final IMediaPagingSource mediaPagingSource =
                    new MediaPagingSource<ALBUM, MEDIA>(context, callback);
            // setConfigs has to run before the Pager starts loading.
            mediaPagingSource.setConfigs(config, albumConfig, mediaConfig, album);

            CoroutineScope viewModelScope = ViewModelKt.getViewModelScope(this);
            LiveData<PagingData<MEDIA>> observable = PagingLiveData.getLiveData(new Pager<Integer, MEDIA>(config,
                    new Function0<PagingSource<Integer, MEDIA>>() {
                        @Override
                        public PagingSource<Integer, MEDIA> invoke() {
                            return mediaPagingSource.getPagingSource();
                        }
                    }));
            // cachedIn keeps the loaded pages in the ViewModel scope so new observers reuse them.
            observable = PagingLiveData.cachedIn(observable, viewModelScope);
            if (observable != null) {
                final LifecycleOwner lifecycleOwner = mLifecycleOwner;
                observable.observe(lifecycleOwner, new Observer<PagingData<MEDIA>>() {
                    @Override
                    public void onChanged(PagingData<MEDIA> data) {
                        // The list is the caller's own and is cleared after each emission, so
                        // later emissions reach only listeners added to it since then.
                        for (MediaCenter.OnMediaUpdateListener<MEDIA> listener : list) {
                            if (listener != null) {
                                listener.onUpdated(lifecycleOwner.getLifecycle(), data);
                            }
                        }
                        list.clear();
                    }
                });
            }
        }
    }

    // Drops the owner so the active-state checks in the other methods fail and nothing more is
    // observed or sent.
    public void release() {
        mLifecycleOwner = null;
    }

    // A null listener is ignored; otherwise it is wrapped in a one-element list for the main
    // overload.
    public void observeData(Context context, MediaCenter.Callback callback,
                     PagingConfig config, AlbumConfig config1, MediaConfig config2, Album album,
                     MediaCenter.OnMediaUpdateListener<MEDIA> listener) {
        if (listener == null) {
            return;
        }
        List<MediaCenter.OnMediaUpdateListener<MEDIA>> list = new ArrayList<>();
        list.add(listener);
        observeData(context, callback, config, config1, config2, album, list);
    }

}
