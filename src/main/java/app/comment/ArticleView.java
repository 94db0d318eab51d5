/*
 * Callbacks a CommentPresenter calls on the main thread to deliver comment, detail, like, dislike,
 * follow and delete results; the shared loading and toast calls come from LoadView.
 */
package app.comment;

import com.velrivex.common.base.LoadView;
import com.velrivex.common.bean.ArticleCmtInfo;
import com.velrivex.common.bean.ArticleDetailData;

public interface ArticleView extends LoadView {

    void onComment(ArticleCmtInfo articleCmtInfo);

    void onCommentFail();

    void onResponseOpusDetailData(ArticleDetailData response);

    void onResponseLike(boolean isLike);

    void onResponseDisLike(boolean isDisLike);

    void onResponseFollow();

    void onDeleteComment(String commentId);

    void onDeleteOpus(String artId);

}
