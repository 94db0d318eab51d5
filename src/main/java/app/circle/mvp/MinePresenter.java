/*
 * Presenter contract bound to a MineView; subclasses load the user's own data, with a flag asking
 * for a refresh.
 */
package app.circle.mvp;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class MinePresenter extends BasePresenter<MineView>{

    public MinePresenter(Context mContext) {
        super(mContext);
    }

    public abstract void loadMineData(boolean refresh);
}
