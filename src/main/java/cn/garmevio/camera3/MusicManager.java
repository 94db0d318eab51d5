package cn.garmevio.camera3;

/** Whether the camera's chosen music is playing. */
public class MusicManager
{
	private static MusicManager instance;
	private boolean playing;

	public static synchronized MusicManager getInstance()
	{
		if(instance == null)
		{
			instance = new MusicManager();
		}
		return instance;
	}

	public void setPlaying(boolean playing)
	{
		this.playing = playing;
	}

	public boolean isPlaying()
	{
		return playing;
	}
}
