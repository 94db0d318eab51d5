package app.model2;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;

/** The music on this device, read from the media store, for the BGM picker. */
public class MusicLoader
{
	/** One piece of music: its file, title, artist, length (ms) and cover. */
	public static class MusicInfo
	{
		private String path;
		private String name;
		private String artist;
		private long duration;
		private String coverPath;

		public String getPath()
		{
			return path;
		}

		public String getName()
		{
			return name;
		}

		public String getTitle()
		{
			return name;
		}

		public String getSubtitle()
		{
			return artist;
		}

		public long getDuration()
		{
			return duration;
		}

		public void setDuration(long duration)
		{
			this.duration = duration;
		}

		public String getCoverPath()
		{
			return coverPath;
		}

		public String getCover()
		{
			return coverPath;
		}
	}

	public static ArrayList<MusicInfo> load(Context context)
	{
		ArrayList<MusicInfo> list = new ArrayList<>();
		String[] columns = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.DURATION};
		try(Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
				MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.DATE_ADDED + " DESC"))
		{
			while(cursor != null && cursor.moveToNext())
			{
				MusicInfo info = new MusicInfo();
				info.path = cursor.getString(0);
				info.name = cursor.getString(1);
				info.artist = cursor.getString(2);
				info.duration = cursor.getLong(3);
				list.add(info);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return list;
	}
}
