/*
 * Fixes the presenter base to LikeView so subclasses get a typed view.
 */
package app.community.like;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class LikePresenterBase extends BasePresenter<LikeView> {

	public LikePresenterBase(Context context) {
		super(context);
	}
}
