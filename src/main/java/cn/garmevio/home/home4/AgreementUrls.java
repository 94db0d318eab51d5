/*
 * Chooses the address for the user agreement or the privacy page. With no network, it returns
 * bundled HTML asset paths. Otherwise it returns a web address that varies by Taiwan build and
 * carries a language code.
 */
package cn.garmevio.home.home4;

import android.annotation.SuppressLint;
import android.content.Context;

import app.util3.NetworkUtil;
import app.config.AppConfig2;
import app.common.DeviceUtils;
import app.util3.FileUtils2;
import ui.settings.AccountManager;

public class AgreementUrls
{
	@SuppressLint("MissingPermission")
    public static String getAgreementUrl(Context context, boolean isUserAgree) {
		// Connectivity is checked on every call, so the same dialog link can open different
		// targets depending on the network at that moment.
		boolean isConnected = NetworkUtil.isNetworkAvailable(context);
		if(!isConnected)
        {
			if(isUserAgree)
            {
				return FileUtils2.getAssetPath("html/user_agreement.html");
			}
			else
            {
				return FileUtils2.getAssetPath("html/privacy_policy.html");
			}
        }

        String language = getLanguage(context);

		// The Taiwan flag changes only the host and path prefix. The language query value is
		// appended in the same way.
		boolean isTW = AppConfig2.isTaiwanVersion(context);

        String beautyUrl1 = "http://www.docs.example/beauty_camera/wap/new_user_agreement.php?language=";
        String beautyUrl1TW = "http://tw.docs.example/beauty/app/pc_site/beauty_camera/wap/new_user_agreement.php?language=";
        String beautyUrl2 = "http://www.docs.example/beauty_camera/wap/policy.php?language=";
        String beautyUrl2TW = "http://tw.docs.example/beauty/app/pc_site/beauty_camera/wap/policy.php?language=";
        if (isUserAgree)
        {
            // The result is always the base address with the code from getLanguage appended, for
            // example the base ending in "language=" followed by "tw".
            return isTW ? beautyUrl1TW+language : beautyUrl1+language;
        }
        return isTW ? beautyUrl2TW+language : beautyUrl2+language;
    }

    public static String getBeianUrl (Context context)
    {
        // The context is not used, and the same address is returned for every call.
        return "https://beian.miit.gov.cn";
    }

    private static String getLanguage(Context context)
    {
        // This starts at 0, so if the account lookup throws, the value stays 0 and the system
        // language is used instead.
        int langId = 0;
        try
        {
            langId = AccountManager.getInstance(context).getLanguageId();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        // A 0 from the account, whether it was stored or left after an exception, falls back to
        // the device's language id.
        if (langId == 0)
        {
            langId = DeviceUtils.getSystemLanguageId(context);
        }
        // Id 1 maps to "cn" and id 2 maps to "tw". Any other value, including 0 when both sources
        // give 0, maps to "en".
        return (langId == 1) ? "cn": langId==2? "tw":"en";
    }
}
