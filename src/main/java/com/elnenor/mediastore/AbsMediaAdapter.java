package com.elnenor.mediastore;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.paging.CombinedLoadStates;
import androidx.paging.LoadState;
import androidx.paging.PagingData;
import androidx.paging.PagingDataAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.mediastore.model.IMedia;

import java.util.List;

import kotlin.Unit;

/**
 * A RecyclerView adapter over the media center's PagingData. Subclasses bind getItem(position).
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class AbsMediaAdapter<MEDIA extends IMedia, VH extends RecyclerView.ViewHolder>
        extends PagingDataAdapter<MEDIA, VH> {

    private boolean mLoadStateEnable;
    private OnLoadStateCallback mLoadStateCallback;

    public AbsMediaAdapter() {
        super((DiffUtil.ItemCallback) new DiffMediaItemCallback());
        addLoadStateListener(this::onLoadStates);
        addOnPagesUpdatedListener(() -> {
            if (mLoadStateEnable && mLoadStateCallback != null) {
                mLoadStateCallback.onLoadUpdate();
            }
            return Unit.INSTANCE;
        });
    }

    private Unit onLoadStates(@NonNull CombinedLoadStates states) {
        if (mLoadStateEnable && mLoadStateCallback != null) {
            if (states.getRefresh() instanceof LoadState.Loading || states.getAppend() instanceof LoadState.Loading) {
                mLoadStateCallback.onStartLoading();
            } else {
                mLoadStateCallback.onStopLoading();
            }
        }
        return Unit.INSTANCE;
    }

    public void submitPagingData(@NonNull Lifecycle lifecycle, @NonNull PagingData<MEDIA> data) {
        submitData(lifecycle, data);
    }

    /** The items loaded so far, without placeholders. */
    public List<MEDIA> getData() {
        return snapshot().getItems();
    }

    public void setLoadStateEnable(boolean enable) {
        mLoadStateEnable = enable;
    }

    public void setLoadStateCallback(OnLoadStateCallback callback) {
        mLoadStateCallback = callback;
    }

    public interface OnLoadStateCallback {
        void onLoadUpdate();

        void onStartLoading();

        void onStopLoading();
    }
}
