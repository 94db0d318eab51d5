package app.config;

import android.content.Context;

import java.util.Locale;


/**
 * The app's settings: theme colours chosen on the theme page (also the community's colour
 * levels), the debug switch from the channel meta-data, storage folders and the address of the
 * app's servers.
 */
public class AppConfig2 {
	/** Where the app's servers (the code's *.example hosts) are reached: this machine by default. */
	public static final String SERVER_PROPERTY = "zaldezo.server";
	private static final String DEFAULT_SERVER = "http://127.0.0.1:8080";

	// the first theme (index 0 of the theme page's colours) until another is chosen
	public static int themeColor = 0xFFFF6F91;
	public static int firstColor = 0xFFFF6F91;
	public static int secondColor = 0xFFFF9AAE;
	public static int gradientStartColor = 0xFFFF6F91;
	public static int gradientEndColor = 0xFFFF9AAE;
	public static int progressColor = 0xFFFF6F91;
	public static int themeIndex;
	public static int themeType;
	public static int themeId;

	/** The base address for the code's server hosts; the system property zaldezo.server sets it. */
	public static String getBaseUrl(Context context) {
		return System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
	}

	public static boolean isDebugMode(Context context) {
		return ChannelConfig.isDebugMode();
	}

	public static boolean isBetaEnvironment(Context context) {
		return ChannelConfig.isDebugMode();
	}

	/** Ads show where they come from on debug builds. */
	public static boolean isShowAdSource(Context context) {
		return ChannelConfig.isDebugMode();
	}

	public static boolean isFilterAlphaEnabled(Context context) {
		return true;
	}

	public static boolean isTaiwanVersion(Context context) {
		Locale locale = context.getResources().getConfiguration().getLocales().get(0);
		return "TW".equalsIgnoreCase(locale.getCountry());
	}

	/** The app's own folder for saved media. */
	public static String getStorageDir(Context context) {
		return context.getExternalFilesDir(null).getAbsolutePath();
	}

	/** The long side, in px, that photos are decoded and saved at. */
	public static int getPhotoSize(Context context) {
		return Runtime.getRuntime().maxMemory() > 256L * 1024 * 1024 ? 4096 : 2048;
	}

	public static void setThemeType(Context context, int type) {
		themeType = type;
	}

	public static void setThemeId(Context context, int id) {
		themeId = id;
	}

	public static void setThemeIndex(Context context, int index) {
		themeIndex = index;
	}

	/** The two colours of a theme: the first is the theme colour, the gradient runs between them. */
	public static void setThemeColors(Context context, int first, int second) {
		firstColor = first;
		secondColor = second;
		themeColor = first;
		progressColor = first;
		gradientStartColor = first;
		gradientEndColor = second;
	}
}
