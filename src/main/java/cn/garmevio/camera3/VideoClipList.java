package cn.garmevio.camera3;

import java.util.ArrayList;

/**
 * A list of recorded clips, each a file and its length; CameraResultSite hands on the first
 * clip's file with the list's total length.
 */
public class VideoClipList
{
	public static class Clip
	{
		public String path;
		public long duration;
	}

	private final ArrayList<Clip> clips = new ArrayList<>();

	public int getCount()
	{
		return clips.size();
	}

	public ArrayList<Clip> getClips()
	{
		return clips;
	}

	public Clip getClip(int index)
	{
		return clips.get(index);
	}

	public long getTotalDuration()
	{
		long total = 0;
		for(Clip clip : clips)
		{
			total += clip.duration;
		}
		return total;
	}
}
