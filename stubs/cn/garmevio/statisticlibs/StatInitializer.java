/*
 * Stand-in (see StatAgent): starting the statistics library only notes it in the log.
 */
package cn.garmevio.statisticlibs;

import android.content.Context;

public class StatInitializer
{
	public static void init(Context context)
	{
		StatAgent.record("init", context.getPackageName());
	}
}
