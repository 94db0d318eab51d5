/*
 * Sets the presenter's view type to SystemMsgView and passes the context to BasePresenter.
 */
package message.system;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class SystemMsgPresenterBase extends BasePresenter<SystemMsgView>
{
	public SystemMsgPresenterBase(Context context)
	{
		super(context);
	}
}
