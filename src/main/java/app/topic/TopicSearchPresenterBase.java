/*
 * Abstract presenter base that binds BasePresenter to a SearchTopicView for topic search.
 */
package app.topic;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class TopicSearchPresenterBase extends BasePresenter<SearchTopicView> {


    public TopicSearchPresenterBase(Context context) {
        super(context);
    }

}
