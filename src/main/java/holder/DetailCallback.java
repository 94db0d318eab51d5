package holder;

import com.velrivex.common.bean.ActiveDetailInfo;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.SoftWareDetailInfo;
import com.velrivex.common.bean.ThreadDetailInfo;

/**
 * What a feed card tells its list, so the list can ping the card's monitors: an article's video
 * ending (frame_monitor.end) and starting (frame_monitor.start), its text link opened, and a
 * campaign, thread or app card opened (click_monitor).
 */
public interface DetailCallback {
    void onArticleLoaded(ArticleDetailInfo data);

    void onArticleShared(ArticleDetailInfo data);

    void onArticleReported(ArticleDetailInfo data);

    void onActiveLoaded(ActiveDetailInfo data);

    void onThreadLoaded(ThreadDetailInfo data);

    void onSoftWareLoaded(SoftWareDetailInfo data);

    /** The card's video played to its end. */
    default void onVideoCompleted(ArticleDetailInfo data) {
        onArticleLoaded(data);
    }

    /** The card's video started. */
    default void onVideoStart(ArticleDetailInfo data) {
        onArticleShared(data);
    }
}
