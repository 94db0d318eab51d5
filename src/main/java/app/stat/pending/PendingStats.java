package app.stat.pending;

import android.content.Context;

import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.statistics.StatBean;

/**
 * The statistics of what the camera saved. A photo and an emoji GIF are told at once; a video
 * and a cute-makeup photo wait for their preview page to save them.
 */
public class PendingStats extends MyBeautyStat
{
	public static StatBean pendingVideoStat;
	public static StatBean pendingCuteStat;

	public static void savePhotoStat(StatBean bean)
	{
		report("camera_save_photo", bean);
	}

	public static void saveEmojiStat(StatBean bean)
	{
		report("camera_save_emoji", bean);
	}

	public static void saveVideoStat(StatBean bean)
	{
		pendingVideoStat = bean;
	}

	public static void saveCuteStat(StatBean bean)
	{
		pendingCuteStat = bean;
	}

	public static void flushVideoStat(Context context)
	{
		onAppContext(context);
		report("camera_save_video", pendingVideoStat);
		pendingVideoStat = null;
	}

	public static void flushCuteStat(Context context)
	{
		onAppContext(context);
		report("camera_save_cute", pendingCuteStat);
		pendingCuteStat = null;
	}

	private static void onAppContext(Context context)
	{
		if(sContext == null && context != null)
		{
			sContext = context.getApplicationContext();
		}
	}

	private static void report(String name, StatBean bean)
	{
		if(bean == null)
		{
			return;
		}
		event(name, "saveType", bean.saveType, "filterId", bean.filterId, "stickerId", bean.stickerId,
				"feature", bean.feature, "ratio", bean.ratio, "duration", bean.duration, "musicId", bean.musicId,
				"cameraId", bean.cameraId);
	}
}
