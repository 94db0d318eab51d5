/*
 * Receives the search result data for one requested page of topics.
 */
package app.topic;

import com.velrivex.common.base.LoadView;
import com.velrivex.common.bean.SearchTopicData;

public interface SearchTopicView extends LoadView{
    void showSearchResult(SearchTopicData data);
}
