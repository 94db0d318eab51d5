/*
 * Binds the shared presenter base to ArticleDetailView so subclasses can call a typed view.
 */
package app.article;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

/**
 * 文章详情表现层
 */
public abstract class ArticleDetailPresenterBase extends BasePresenter<ArticleDetailView> {
    public ArticleDetailPresenterBase(Context context) {
        super(context);
    }
}
