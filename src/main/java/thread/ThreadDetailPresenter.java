package thread;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

/**
 * Contract for the thread detail actions. Each one takes the thread id and reports back through
 * ThreadDetailView.
 */
public abstract class ThreadDetailPresenter extends BasePresenter<ThreadDetailView> {
    public ThreadDetailPresenter(Context context) {
        super(context);
    }

    public abstract void deleteThread(String thread_id);

    public abstract void likeThread(String thread_id);

    public abstract void reportThread(String thread_id);

    public abstract void loadThreadDetail(String thread_id);


    public abstract void loadMore(String thread_id);

    public abstract void collect(String thread_id);

    public abstract void cancelCollect(String thread_id);

    public abstract void setTop(String thread_id);
}
