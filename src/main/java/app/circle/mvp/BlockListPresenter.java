/*
 * Presenter contract for a block list bound to a BlockListView; subclasses load the list and
 * unblock a user by the given id.
 */
package app.circle.mvp;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class BlockListPresenter extends BasePresenter<BlockListView>{

    public BlockListPresenter(Context mContext) {
        super(mContext);
    }

    public abstract void unblockUser(String tuid);
    public abstract void loadBlockList();
}
