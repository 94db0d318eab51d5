package app.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

import app.util3.ScreenUtils;

/**
 * Device facts the pages lay out by: tablet or phone, a short (not tall) screen, GL support and
 * the system language.
 */
public class DeviceUtils {
	public static boolean isTablet(Context context) {
		return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}

	/** A screen wider than 9:16, where the pages use their compact layout. */
	public static boolean isSmallScreen(Context context) {
		ScreenUtils.init(context);
		return ScreenUtils.isSmallScreen;
	}

	/** Whether the device draws with OpenGL ES 2 (else views fall back to plain drawing). */
	public static boolean checkSupport(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		return am != null && am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
	}

	/** The system language as the settings number it: 1 simplified Chinese, 2 traditional Chinese, 3 English. */
	public static int getSystemLanguageId(Context context) {
		Locale locale = context.getResources().getConfiguration().getLocales().get(0);
		if (!"zh".equals(locale.getLanguage())) {
			return 3;
		}
		String country = locale.getCountry();
		return "TW".equals(country) || "HK".equals(country) || "MO".equals(country) || "Hant".equals(locale.getScript()) ? 2 : 1;
	}

	/** A context in the language of a settings row (0: the system's, then as getSystemLanguageId). */
	public static Context getLanguageContext(Context context, int languageId) {
		Locale locale;
		switch (languageId) {
			case 1: locale = Locale.SIMPLIFIED_CHINESE; break;
			case 2: locale = Locale.TRADITIONAL_CHINESE; break;
			case 3: locale = Locale.ENGLISH; break;
			default: return context;
		}
		Configuration config = new Configuration(context.getResources().getConfiguration());
		config.setLocale(locale);
		return context.createConfigurationContext(config);
	}
}
