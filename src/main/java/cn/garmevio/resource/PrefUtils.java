package cn.garmevio.resource;

import android.content.Context;

/**
 * The resource counters in the resource_new_flag prefs.
 */
public class PrefUtils
{
	public static void putInt(Context context, int value, String key)
	{
		context.getSharedPreferences("resource_new_flag", Context.MODE_PRIVATE).edit().putInt(key, value).commit();
	}
}
