/*
 * Stand-in for androidx.paging:paging-guava's ListenableFuturePagingSource, which Maven Central does
 * not serve: a PagingSource whose pages come from a Guava ListenableFuture. Only what the app calls.
 */
package androidx.paging;

import androidx.annotation.NonNull;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public abstract class ListenableFuturePagingSource<Key, Value> extends PagingSource<Key, Value> {

    @NonNull
    public abstract ListenableFuture<LoadResult<Key, Value>> loadFuture(@NonNull LoadParams<Key> params);

    /** Suspends until the future completes, then resumes on the loader's dispatcher. */
    @Override
    public final Object load(@NonNull LoadParams<Key> params,
                             @NonNull Continuation<? super LoadResult<Key, Value>> continuation) {
        Continuation<? super LoadResult<Key, Value>> resume = IntrinsicsKt.intercepted(continuation);
        Futures.addCallback(loadFuture(params), new FutureCallback<LoadResult<Key, Value>>() {
            @Override
            public void onSuccess(LoadResult<Key, Value> result) {
                resume.resumeWith(result);
            }

            @Override
            public void onFailure(@NonNull Throwable t) {
                resume.resumeWith(ResultKt.createFailure(t));
            }
        }, MoreExecutors.directExecutor());
        return IntrinsicsKt.getCOROUTINE_SUSPENDED();
    }
}
