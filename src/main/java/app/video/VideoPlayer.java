package app.video;

/**
 * A video player that tells its PlayerListener how playback goes; completed marks a clip that has
 * played to its end.
 */
public abstract class VideoPlayer
{
	public interface PlayerListener
	{
		void onPrepared(VideoPlayer player);

		void onStarted(VideoPlayer player);

		void onStopped(VideoPlayer player);

		void onCompletion(VideoPlayer player);

		void onInfo(VideoPlayer player, String info);
	}

	protected final PlayerListener listener;
	protected boolean completed;

	protected VideoPlayer(PlayerListener listener)
	{
		this.listener = listener;
	}

	public void setCompleted(boolean completed)
	{
		this.completed = completed;
	}

	public abstract void release();
}
