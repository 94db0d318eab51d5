package cn.garmevio.camera3;

import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.statistics.StatBean;

/** The statistics of what the camera saved: a photo, a cute-makeup photo, an emoji GIF or a video. */
public class PendingStats extends MyBeautyStat
{
	public static void savePhotoStat(StatBean bean)
	{
		save("camera_save_photo", bean);
	}

	public static void saveCuteStat(StatBean bean)
	{
		save("camera_save_cute", bean);
	}

	public static void saveEmojiStat(StatBean bean)
	{
		save("camera_save_emoji", bean);
	}

	public static void saveVideoStat(StatBean bean)
	{
		save("camera_save_video", bean);
	}

	private static void save(String name, StatBean bean)
	{
		event(name, "saveType", bean.saveType, "filterId", bean.filterId, "stickerId", bean.stickerId,
				"feature", bean.feature, "ratio", bean.ratio, "duration", bean.duration, "musicId", bean.musicId,
				"cameraId", bean.cameraId);
	}
}
