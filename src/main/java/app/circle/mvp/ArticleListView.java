/*
 * View contract for the article list: showArticles takes a replacing page and showMoreArticles an
 * appended one, on top of the LoadView callbacks.
 */
package app.circle.mvp;

import com.velrivex.common.base.LoadView;
import com.velrivex.common.bean.ArticleDetailInfo;

import java.util.ArrayList;

public interface ArticleListView extends LoadView{

    void showArticles(ArrayList<ArticleDetailInfo> articles);

    void showMoreArticles(ArrayList<ArticleDetailInfo> articles);
}
