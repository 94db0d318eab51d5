/*
 * Binds BasePresenter to OpusListView; OpusListPresenter adds the loading method.
 */
package community.feed;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class OpusListPresenterBase extends BasePresenter<OpusListView> {

    public OpusListPresenterBase(Context context) {
        super(context);
    }
}
