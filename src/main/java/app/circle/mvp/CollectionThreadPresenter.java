/*
 * Presenter contract for a collection list bound to a CollectionThreadView; subclasses load
 * entries after lastId, filtered by an integer type.
 */
package app.circle.mvp;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class CollectionThreadPresenter extends BasePresenter<CollectionThreadView>{

    public CollectionThreadPresenter(Context mContext) {
        super(mContext);
    }

    public abstract void loadCollectionList(String lastId, int type);
}
