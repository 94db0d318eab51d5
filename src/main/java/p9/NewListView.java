package p9;

import com.velrivex.common.base.LoadView;
import com.velrivex.common.bean.ArticleDetailInfo;

import java.util.List;

/**
 * A campaign's newest list: each page as articles.
 */
public interface NewListView extends LoadView {
    void onDataLoaded(List<ArticleDetailInfo> dataList);
}
