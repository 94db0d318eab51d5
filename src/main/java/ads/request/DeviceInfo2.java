/*
 * Supplies the ids, server URL, app key and user agent that AdLoader puts into each ad request.
 */
package ads.request;

import android.content.Context;

public interface DeviceInfo2
{
	String getAdPosId();

	String getFallbackPosId();

	String getChannel(Context context);

	String getUserId(Context context);

	String getImei();

	String getServerUrl(Context context);

	String getAppKey();

	String getUserAgent(Context context);

	String getDeviceToken(Context context);
}
