/*
 * Presenter contract for an opus list bound to an OpusListView; subclasses load a target user's
 * items after last_id.
 */
package app.circle.mvp;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class OpusListPresenter extends BasePresenter<OpusListView>{

    public OpusListPresenter(Context mContext) {
        super(mContext);
    }

    public abstract void loadOpusList(String target_user_id, String last_id);
}
