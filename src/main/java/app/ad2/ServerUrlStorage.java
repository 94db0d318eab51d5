package app.ad2;

import android.content.Context;

import ads.request.DeviceInfo2;

import app.handler.ValueHandler;

import cn.garmevio.storagesystemlibs.AbsShareUploader;
import cn.garmevio.storagesystemlibs.AbsStorageApi;
import cn.garmevio.storagesystemlibs.StsCredentials;

import ui.settings.UserInfo2;

public class ServerUrlStorage extends AbsShareUploader{

    protected String firstUrl;
    protected String secondUrl;
    protected String thirdUrl;
    protected String fourthUrl;

	private static class DeviceAppInfo implements AbsShareUploader.AppInfoProvider
	{
		private DeviceInfo2 provider;

        public DeviceAppInfo(Context context,DeviceInfo2 provider) {
            this.context = context;
            this.provider = provider;
        }

        private Context context;

		@Override
		public String getAppId()
		{
			return provider.getDeviceToken(context);
		}

		@Override
		public String getUserToken()
		{
			return provider.getImei();
		}

		@Override
		public String getAppName()
		{
			return provider.getAppKey();
		}

		@Override
		public String getAppVersion()
		{
			return provider.getAdPosId();
		}
	}

    @Override
    protected AbsStorageApi createTokenProvider(Context context, StsCredentials credentials) {
        return new AdServerConfig(context, credentials);
    }

    @Override
    protected String getUserId(Context context) {
        return firstUrl;
    }

    @Override
    protected String getUserName(Context context) {
        return secondUrl;
    }

    @Override
    protected String getUserPhone(Context context) {
        return thirdUrl;
    }

    @Override
    protected String getUserSex(Context context) {
        return fourthUrl;
    }

    public ServerUrlStorage(Context context, StsCredentials credentials, AbsShareUploader.AppInfoProvider provider, ValueHandler<ShareListener2> callback) {
        super(context, credentials, provider, callback);
        UserInfo2 info = ui.settings.AccountManager.getInstance(context);
        firstUrl = info.getUserId(false);
        secondUrl = info.getUserName();
        thirdUrl = info.getUserPhone();
        fourthUrl = info.getUserSex();
    }

    public ServerUrlStorage(Context context, StsCredentials credentials, DeviceInfo2 provider, ValueHandler<ShareListener2> callback) {
        this(context, credentials, new DeviceAppInfo(context, provider), callback);
    }
}
