/*
 * Base presenter bound to a TaView that only passes the Context up and declares no operations of
 * its own.
 */
package app.circle.mvp;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class TaPresenter extends BasePresenter<TaView>{

    public TaPresenter(Context mContext) {
        super(mContext);
    }
}
