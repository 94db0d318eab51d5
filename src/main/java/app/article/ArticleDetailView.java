/*
 * Callbacks from the article presenter: showArticles replaces the list after a refresh, and
 * appendArticles adds a later page.
 */
package app.article;

import com.velrivex.common.base.LoadView;
import com.velrivex.common.bean.ArticleDetailInfo;

import java.util.List;

/**
 * 文章详情视图层
 */
public interface ArticleDetailView extends LoadView {

    void showArticles(List<ArticleDetailInfo> articles);

    void appendArticles(List<ArticleDetailInfo> articles);
}
