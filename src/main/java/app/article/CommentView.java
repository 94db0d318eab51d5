/*
 * Callbacks for showing a page of comments, inserting a newly posted comment, and removing a
 * deleted one by its id.
 */
package app.article;

import com.velrivex.common.base.LoadView;
import com.velrivex.common.bean.ArticleCmtInfo;

import java.util.List;

public interface CommentView extends LoadView {

    void showComments(List<ArticleCmtInfo> cmtInfoList);

    void addComment(ArticleCmtInfo mCmtInfo);

    void onCmtDeleted(String cmtId);
}
