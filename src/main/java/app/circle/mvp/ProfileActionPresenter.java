package app.circle.mvp;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

/**
 * Abstract base typing BasePresenter to ProfileActionView; only subclasses are instantiated.
 */
public abstract class ProfileActionPresenter extends BasePresenter<ProfileActionView>{

    public ProfileActionPresenter(Context mContext) {
        super(mContext);
    }
}
