/*
 * Stand-in for the maker's statistics library (cn.garmevio.statisticlibs), whose analytics server
 * can't be had: events and page visits are written to the log (tag "StatAgent") and sent nowhere.
 * The code calls one event and one page start/end under several names.
 */
package cn.garmevio.statisticlibs;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class StatAgent
{
	protected static void record(String kind, Object what)
	{
		Log.i("StatAgent", kind + " " + what);
	}

	public static void onEventResId(Context context, int resId)
	{
		record("event", resId);
	}

	public static void onClickByRes(Context context, int resId)
	{
		onEventResId(context, resId);
	}

	public static void onClick(Context context, int resId)
	{
		onEventResId(context, resId);
	}

	public static void onEventMap(Context context, String event, Map<String, String> values)
	{
		record("event", event + " " + values);
	}

	public static void onPageStartResId(Context context, int resId)
	{
		record("page start", resId);
	}

	public static void onPageStartByRes(Context context, int resId)
	{
		onPageStartResId(context, resId);
	}

	public static void onPageStart(Context context, int resId)
	{
		onPageStartResId(context, resId);
	}

	public static void onPageEnterResId(Context context, int resId)
	{
		onPageStartResId(context, resId);
	}

	public static void onPageEndResId(Context context, int resId)
	{
		record("page end", resId);
	}

	public static void onPageEndByRes(Context context, int resId)
	{
		onPageEndResId(context, resId);
	}

	public static void onPageEnd(Context context, int resId)
	{
		onPageEndResId(context, resId);
	}
}
