package holder;

import com.velrivex.common.bean.ActiveDetailInfo;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.SoftWareDetailInfo;
import com.velrivex.common.bean.ThreadDetailInfo;

/**
 * What the feed's cards tell their list for its monitoring links: an article's video ended
 * (loaded) or started (shared), an article was reported, an activity, thread or software card was
 * opened.
 */
public interface DetailCallback {
    void onArticleLoaded(ArticleDetailInfo data);

    void onArticleShared(ArticleDetailInfo data);

    void onArticleReported(ArticleDetailInfo data);

    void onActiveLoaded(ActiveDetailInfo data);

    void onThreadLoaded(ThreadDetailInfo data);

    void onSoftWareLoaded(SoftWareDetailInfo data);
}
