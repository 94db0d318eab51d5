/*
 * Abstract base for presenters that drive a TopicListView, handing the Context to BasePresenter.
 */
package topic;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

abstract public class TopicListBasePresenter extends BasePresenter<TopicListView> {

    public TopicListBasePresenter(Context context) {
        super(context);
    }

}
