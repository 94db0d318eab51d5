package app.share;

import android.content.Context;

import com.elnenor.zaldeZo.R;

public class ShareRewards
{
	public static void showShareTip(String title, Context context, int value)
	{

	}

	public static void showDownloadTip(Context context, String appName)
	{

	}

	public static void awardWithTipAndCallback(String title, Context context, int value, Callback2 callback)
	{
	}

	public interface Callback2
	{
	}

	/**
	 * Passes the resource id itself as value, with a null title; the integer stored under that id
	 * is not read here.
	 */
	public static void awardShare(Context context)
	{
		awardWithTip(null, context, R.integer.积分_分享照片到第三方平台);
	}

	public static void awardDownload(Context context, String appName)
	{
	}

	public static void awardWithTip(String title, Context context, int value)
	{
	}
}
