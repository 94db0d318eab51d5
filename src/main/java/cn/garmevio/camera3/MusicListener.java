package cn.garmevio.camera3;

import app.model2.MusicLoader;

/** What the camera's music picker tells the page: the music chosen, where it plays, its volume. */
public interface MusicListener
{
	void onMusicSelected(MusicLoader.MusicInfo music);

	long getPlayPosition();

	long getDuration();

	void onSeek(int position);

	void onVolumeChanged(float volume, boolean fromUser);

	void onCancel();

	void onConfirm();
}
