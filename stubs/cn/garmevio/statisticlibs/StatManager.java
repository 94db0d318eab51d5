/*
 * Stand-in (see StatAgent): the statistics calls under the names some pages use.
 */
package cn.garmevio.statisticlibs;

import android.content.Context;

public class StatManager extends StatAgent
{
	public static void onClickEvent(Context context, int resId)
	{
		onEventResId(context, resId);
	}
}
