/*
 * Feeds PagingData into an AsyncPagingDataDiffer that diffs on the default dispatcher and delivers
 * list callbacks on the main dispatcher. When the differ reports its first insertion, the current
 * snapshot goes to the update listener. The helper then releases both references, so later
 * submitData calls return without effect.
 */
package com.elnenor.mediastore;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.paging.AsyncPagingDataDiffer;
import androidx.paging.PagingData;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;

import com.elnenor.mediastore.model.IMedia;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.Dispatchers;

class MediaLoaderUtils<MEDIA extends IMedia> {

    private SimpleMediaLoader.OnMediaUpdateListener mListener;
    private AsyncPagingDataDiffer<MEDIA> mDataDiffer;

    public MediaLoaderUtils(SimpleMediaLoader.OnMediaUpdateListener listener) {
        mListener = listener;

        ListUpdateCallback listUpdateCallback = new ListUpdateCallbackImpl(this);
        mDataDiffer = new AsyncPagingDataDiffer<>((DiffUtil.ItemCallback) new DiffMediaItemCallback(), listUpdateCallback,
                (CoroutineContext) Dispatchers.getMain(), (CoroutineContext) Dispatchers.getDefault());
    }

    private void release() {
        mListener = null;
        mDataDiffer = null;
    }

    // 关联Paging
    public final void submitData(@Nullable Lifecycle lifecycle, @Nullable PagingData<MEDIA> data) {
        // Returns quietly on null input and once release has nulled the differ.
        if (lifecycle == null || data == null || mDataDiffer == null) return;
        mDataDiffer.submitData(lifecycle, data);
    }

    // 关联ListUpdateCallback
    private static class ListUpdateCallbackImpl implements ListUpdateCallback {

        /**
         * The class is static, so it holds the outer helper and reads that helper's fields
         * directly in onInserted.
         */
        private MediaLoaderUtils mDataUtils;

        public ListUpdateCallbackImpl(MediaLoaderUtils dataUtils) {
            mDataUtils = dataUtils;
        }

        @Override
        public void onChanged(int position, int count, @Nullable Object payload) {

        }

        // 增加时，进入本回调
        @Override
        public void onInserted(int position, int count) {
            SimpleMediaLoader.OnMediaUpdateListener listener = null;
            AsyncPagingDataDiffer<IMedia> dataDiffer = null;
            if (mDataUtils != null) {
                listener = mDataUtils.mListener;
                dataDiffer = mDataUtils.mDataDiffer;
            }
            // Example: a first page of 20 items gives onInserted(0, 20), and the listener gets a
            // snapshot holding them; any later insert finds both fields null and delivers nothing.
            if (listener != null && dataDiffer!= null) {
                // 将最新增加的MediaData传出
                listener.onUpdated(dataDiffer.snapshot());
            }
            if (mDataUtils != null) {
                // Release runs whether or not the listener was called, which ends delivery after
                // this first insert.
                mDataUtils.release();
            }
        }

        @Override
        public void onMoved(int fromPosition, int toPosition) {

        }

        @Override
        public void onRemoved(int position, int count) {

        }
    }

}
