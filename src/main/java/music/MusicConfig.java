package music;

import java.util.ArrayList;
import java.util.List;

import app.media.MediaItem2;

/**
 * What the BGM panel opens with: the entries it lists (the chosen music, the sticker's sound), the
 * volumes of the recorded sound and of the music (0 to 100), which of them may play, and how the
 * music plays (fade, loop).
 */
public class MusicConfig
{
	private int recordVolume = 100;
	private int musicVolume = 100;
	private boolean recordEnabled = true;
	private boolean musicEnabled = true;
	private boolean recordButtonVisible = true;
	private boolean musicButtonVisible = true;
	private boolean musicPageInRoot;
	private int fadeMode;
	private boolean loop;
	private List<MediaItem2> bgmList = new ArrayList<>();

	public static class Builder
	{
		private final MusicConfig config = new MusicConfig();

		/** The volume of the video's own (recorded) sound. */
		public Builder musicVolume(int volume)
		{
			config.recordVolume = volume;
			return this;
		}

		public Builder recordEnabled(boolean enabled)
		{
			config.recordEnabled = enabled;
			config.recordButtonVisible = enabled;
			return this;
		}

		public Builder fadeMode(int mode)
		{
			config.fadeMode = mode;
			return this;
		}

		public Builder loop(boolean loop)
		{
			config.loop = loop;
			return this;
		}

		public Builder items(List<MediaItem2> items)
		{
			config.bgmList = items;
			return this;
		}

		public MusicConfig build()
		{
			return config;
		}
	}

	public int getRecordVolume()
	{
		return recordVolume;
	}

	public int getMusicVolume()
	{
		return musicVolume;
	}

	public boolean isRecordEnabled()
	{
		return recordEnabled;
	}

	public boolean isMusicEnabled()
	{
		return musicEnabled;
	}

	public boolean isRecordButtonVisible()
	{
		return recordButtonVisible;
	}

	public boolean isMusicButtonVisible()
	{
		return musicButtonVisible;
	}

	public boolean isMusicPageInRoot()
	{
		return musicPageInRoot;
	}

	public List<MediaItem2> getBgmList()
	{
		return bgmList;
	}
}
