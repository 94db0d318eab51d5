/*
 * Presenter contract bound to a ProfileActionView; subclasses like or favorite an article
 * identified by zone_id.
 */
package app.circle.mvp;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class ProfileActionPresenter extends BasePresenter<ProfileActionView>{

    public ProfileActionPresenter(Context mContext) {
        super(mContext);
    }

    public abstract void likeArticle(String zone_id);
    public abstract void favoriteArticle(String zone_id);
}
