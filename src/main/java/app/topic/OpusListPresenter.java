/*
 * Contract for paged opus lists: loadFirstPage starts the list, and refresh and loadMore work from
 * a first_id or a last_id.
 */
package app.topic;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class OpusListPresenter extends BasePresenter<OpusListView> {
    public OpusListPresenter(Context context) {
        super(context);
    }

    public abstract void refresh(String first_id);

    public abstract void loadMore(String last_id);

    public abstract void loadFirstPage();
}
