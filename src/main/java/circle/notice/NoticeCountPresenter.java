/*
 * Polls CommentStore for the notice count and shows each result on the view, reporting a load
 * failure at once when no context is set.
 */
package circle.notice;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.content.Context;

import com.velrivex.common.bean.news.NoticeCountData;

import io.reactivex.functions.Consumer;

import store.CommentStore;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class NoticeCountPresenter extends NoticePresenter {

    public NoticeCountPresenter(Context context) {
        super(context);
    }

    // Polls the notice count every 15 minutes, retrying on errors.
    @Override
    public void loadData() {
        if (context == null) {
            getView2().loadFail();
            return;
        }
        // fromCallable fetches at subscription and delay holds the value 15 minutes before
        // delivery; repeat then resubscribes on completion, so each count appears about 15 minutes
        // after it is fetched, and retry resubscribes after any error without limit.
        Disposable disposable = Observable.fromCallable(new Callable<NoticeCountData>() {
            @Override
            public NoticeCountData call() throws Exception {
                // Without a context nothing is fetched. loadData reports that to the view as a load
                // failure before subscribing.
                if (context != null) {
                    return CommentStore.getInstance().getNoticeCount(context, true);
                } else {
                    return null;
                }
            }
        }).delay(15, TimeUnit.MINUTES).subscribeOn(io.reactivex.schedulers.Schedulers.io()).repeat().retry().observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Consumer<NoticeCountData>() {
                    @Override
                    public void accept(NoticeCountData data) throws Exception {
                        if (data != null) {
                            getView2().showNoticeCount(data);
                        } else {
                            getView2().loadFail();
                        }

                    }
                });
        // Kept in disposables so the endless polling can be disposed; each loadData call starts
        // another independent poller.
        disposables.add(disposable);
    }

    /**
     * Both overrides only delegate to the base presenter.
     */
    @Override
    public void attachView(NoticeView view) {
        super.attachView(view);
    }

    @Override
    public void detachView() {
        super.detachView();
    }
}
