package comment;

import com.velrivex.common.base.LoadView;
import com.velrivex.common.bean.news.LikeAndCmtBean;

import java.util.List;

/**
 * The comment notices list (news.comment.CommentActivity).
 */
public interface CommentView extends LoadView {
    /** One non-empty page of comment notices; an empty page goes to noMore. */
    void showCommentLayout(List<LikeAndCmtBean> list);
}
