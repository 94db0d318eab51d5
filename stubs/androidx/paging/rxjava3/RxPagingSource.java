/*
 * Stand-in for androidx.paging:paging-rxjava3's RxPagingSource, which Maven Central does not serve:
 * a PagingSource whose pages come from an RxJava 3 Single. Only what the app calls.
 */
package androidx.paging.rxjava3;

import androidx.annotation.NonNull;
import androidx.paging.PagingSource;

import io.reactivex.rxjava3.core.Single;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public abstract class RxPagingSource<Key, Value> extends PagingSource<Key, Value> {

    @NonNull
    public abstract Single<LoadResult<Key, Value>> loadSingle(@NonNull LoadParams<Key> params);

    /** Suspends until the Single answers, then resumes on the loader's dispatcher. */
    @Override
    public final Object load(@NonNull LoadParams<Key> params,
                             @NonNull Continuation<? super LoadResult<Key, Value>> continuation) {
        Continuation<? super LoadResult<Key, Value>> resume = IntrinsicsKt.intercepted(continuation);
        loadSingle(params).subscribe(resume::resumeWith,
                error -> resume.resumeWith(ResultKt.createFailure(error)));
        return IntrinsicsKt.getCOROUTINE_SUSPENDED();
    }
}
