/*
 * Ties the follow presenters to FollowView as their view type, passing the context up to
 * BasePresenter.
 */
package follow;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class FollowBasePresenter extends BasePresenter<FollowView>{
    public FollowBasePresenter(Context context) {
        super(context);
    }
}
