/*
 * Abstract presenter base that binds the shared BasePresenter machinery to a RecommendTopicView.
 */
package app.topic;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class BaseRecommendTopicPresenter extends BasePresenter<RecommendTopicView> {

    public BaseRecommendTopicPresenter(Context context) {
        super(context);
    }

}
