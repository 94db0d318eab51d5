/*
 * Presenter contract for a follow list bound to a FollowListView; subclasses load a user's list
 * paged by an integer lastId and type, and add or cancel a follow of one friend id.
 */
package app.circle.mvp;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class FollowListPresenter extends BasePresenter<FollowListView>{

    public FollowListPresenter(Context mContext) {
        super(mContext);
    }

    public abstract void loadFollowList(String friend_user_id, int lastId, int type);
    public abstract void addFollow(String friend_id);
    public abstract void cancelFollow(String friend_id);
}
