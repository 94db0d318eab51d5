package app.circle.mvp;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

/**
 * Abstract base typing BasePresenter to FollowListView; only subclasses are instantiated.
 */
public abstract class FollowListPresenter extends BasePresenter<FollowListView>{

    public FollowListPresenter(Context mContext) {
        super(mContext);
    }
}
