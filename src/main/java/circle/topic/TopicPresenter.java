/*
 * Base for topic presenters bound to a TopicView; subclasses define how loadData fetches.
 */
package circle.topic;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract  class TopicPresenter extends BasePresenter<TopicView> {
    public TopicPresenter(Context context) {
        super(context);
    }

    public abstract void loadData();
}
