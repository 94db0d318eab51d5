/*
 * Base for notice presenters bound to a NoticeView; subclasses define how loadData fetches.
 */
package circle.notice;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract  class NoticePresenter extends BasePresenter<NoticeView> {
    public NoticePresenter(Context context) {
        super(context);
    }

    public abstract void loadData();
}
