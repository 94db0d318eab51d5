/*
 * Presenter contract for an article list bound to an ArticleListView; subclasses load articles by
 * author, first and last id bounds, and a refresh flag.
 */
package app.circle.mvp;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class ArticleListPresenter extends BasePresenter<ArticleListView>{

    public ArticleListPresenter(Context mContext) {
        super(mContext);
    }

    public abstract void loadArticleList(String art_user_id, String first_id, String last_id, boolean refresh);
}
