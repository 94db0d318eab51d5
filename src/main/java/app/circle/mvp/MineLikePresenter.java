/*
 * Presenter contract for a like list bound to a MineLikeView; subclasses load a user's likes
 * between first and last time bounds.
 */
package app.circle.mvp;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class MineLikePresenter extends BasePresenter<MineLikeView>{

    public MineLikePresenter(Context mContext) {
        super(mContext);
    }

    public abstract void loadLikeList(String art_user_id, String first_time, String last_time);
}
