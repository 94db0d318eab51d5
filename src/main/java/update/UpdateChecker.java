package update;

import android.content.Context;
import android.net.Uri;

import app.config.AppConfig2;
import app.util3.FileUtils2;
import app.util3.HttpClient;
import cn.garmevio.exception.MyApplication;
import cn.garmevio.web.info.UpdateInfo;

/**
 * Asks the update server (the server setting) for the release it offers this app and decides
 * whether it is an update for this install: a release whose version code is not above the
 * installed one is unnecessary, whatever the server calls it.
 */
public class UpdateChecker
{
	/**
	 * @param context the app's context; null takes the application's
	 * @return the release, or null when the server can't be reached or answers no release
	 */
	public static UpdateInfo checkUpdate(Context context, String osVersion, String channel)
	{
		if(context == null) context = MyApplication.getInstance();
		int installed = FileUtils2.getVersionCode(context);
		String url = Uri.parse(AppConfig2.getBaseUrl(context) + "/update/check").buildUpon()
				.appendQueryParameter("appId", context.getPackageName())
				.appendQueryParameter("versionCode", Integer.toString(installed))
				.appendQueryParameter("os", "android")
				.appendQueryParameter("osVersion", osVersion == null ? "" : osVersion)
				.appendQueryParameter("channel", channel == null ? "" : channel)
				.build().toString();
		HttpClient.HttpResponse2 response = new HttpClient().execute(url);
		if(response == null || response.statusCode != 200 || response.data == null)
		{
			return null;
		}
		UpdateInfo info = new UpdateInfo();
		if(!info.parse(response.data))
		{
			return null;
		}
		if(info.getVersionCode() <= installed)
		{
			info.setUpdateType(UpdateInfo.UpdateType.unnecessary);
		}
		return info;
	}
}
