/*
 * Abstract base for presenters that drive a TopicView, handing the Context to BasePresenter.
 */
package topic;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

abstract public class TopicBasePresenter extends BasePresenter<TopicView> {

    public TopicBasePresenter(Context context) {
        super(context);
    }

}
