/*
 * Forwards each onAppAction callback to a newly created ScoreDownloadReward, passing the context,
 * message type and app through unchanged.
 */
package cn.garmevio.credits;

import android.content.Context;

import cn.garmevio.scorelibs.AbsAppInstall;
import cn.garmevio.scorelibs.AppName;

import app.share.ScoreDownloadReward;

public class AppInstallReceiver extends AbsAppInstall
{
	@Override
	public void onAppAction(Context context, String msgType, AppName app)
	{
		new ScoreDownloadReward().onAppAction(context, msgType, app);
	}
}
