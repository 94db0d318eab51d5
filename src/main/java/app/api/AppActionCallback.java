/*
 * Callback taking a Context, an action id and the source AppName.
 */
package app.api;

import android.content.Context;

import cn.garmevio.scorelibs.AppName;

public interface AppActionCallback
{
	void onAppAction(Context context, String actionId, AppName fromApp);
}
