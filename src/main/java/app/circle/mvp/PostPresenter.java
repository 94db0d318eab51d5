package app.circle.mvp;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

/**
 * Abstract base typing BasePresenter to PostView; only subclasses are instantiated.
 */
public abstract class PostPresenter extends BasePresenter<PostView>{

    public PostPresenter(Context mContext) {
        super(mContext);
    }
}
