package listener;

import android.graphics.drawable.Drawable;

import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.ShareInfo;

/**
 * What a swipe viewer's item tells its page: a tap, the template, the author, comments, a like,
 * the shown image, sharing, following.
 */
public interface DrawableReceiver {
    void onItemClick();

    void onTemplateClick(String content);

    void onUserClick(String userId);

    void onCommentClick(ArticleDetailInfo articleDetailInfo);

    void onLikeAnimation();

    void onImageClick(Drawable drawable);

    void onShareClick(ShareInfo shareInfo, String articleId, String userId, int articleType);

    void onFollowClick(String userId, String followState);
}
