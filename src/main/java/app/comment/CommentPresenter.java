/*
 * Contract for article-detail presenters bound to an ArticleView. Each abstract method starts one
 * asynchronous request whose result comes back through the view's callbacks.
 */
package app.comment;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class CommentPresenter extends BasePresenter<ArticleView> {

    public CommentPresenter(Context ctx) {
        super(ctx);
    }

    /**
     * Passing a null replyId posts a top-level comment; replyName is used only when replyId is
     * set.
     */
    public abstract void submitComment(String id, String msg, String type, String replyId, String replyName);

    public abstract void loadOpusDetail(String artId, int page);

    public abstract void likeOpus(String artId);

    public abstract void dislikeOpus(String artId);

    public abstract void followUser(String uid);

    public abstract void deleteComment(String commentId, String artId);

    public abstract void deleteOpus(String artId);

}
