/*
 * Abstract presenter bound to a ThreadReplyView, declaring the reply, delete and page-loading
 * operations that ThreadReplyPresenterImpl implements.
 */
package replyapi;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class ThreadReplyPresenter extends BasePresenter<ThreadReplyView> {

    public ThreadReplyPresenter(Context context) {
        super(context);
    }

    public abstract void postReply(String threadId, String content, String replyId);

    public abstract void deletePost(String postId);

    public abstract void loadReplies(String threadId, int page);

}
