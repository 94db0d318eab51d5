/*
 * Declares the presenter contract for a ThreadReplyView: refreshing replies, paging by the last
 * loaded id, and deleting a thread, with deleteThread returning a boolean.
 */
package app.circle.reply;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class ThreadReplyPresenter extends BasePresenter<ThreadReplyView> {

    public ThreadReplyPresenter(Context context) {
        super(context);
    }

    public abstract void refreshReplies(String thread_id, String info_id);

    public abstract void loadMoreReplies(String thread_id, String info_id, String last_id);
    public abstract boolean deleteThread(String id);
}
