/*
 * Ties the shared presenter base to CommentView so calls to the view are typed.
 */
package app.article;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class CommentPresenterBase extends BasePresenter<CommentView> {

    public CommentPresenterBase(Context context) {
        super(context);
    }
}
