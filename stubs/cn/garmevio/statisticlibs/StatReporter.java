/*
 * Stand-in (see StatAgent): the statistics picture upload. The server can't be had and is off
 * (serverSwitch false), so nothing is uploaded; a call notes what it was given in the log.
 */
package cn.garmevio.statisticlibs;

import android.content.Context;
import android.graphics.Bitmap;

public class StatReporter
{
	public static boolean enabled = true;
	public static boolean serverSwitch = false;

	public static void uploadBitmap(Context context, Bitmap bitmap, String version, String info)
	{
		StatAgent.record("upload", (bitmap != null ? bitmap.getWidth() + "x" + bitmap.getHeight() : null) + " " + version);
	}

	public static void uploadPath(Context context, String path, String version, String info)
	{
		StatAgent.record("upload", path + " " + version);
	}
}
