package listener;

/**
 * What a list video player (com.velrivex.ctrls.listvideocontrol.ListVideoViewAli) reports while it
 * prepares and plays a clip.
 */
public interface OnVideoPlayListener
{
	void onLoadStart(String tag);

	void onLoadEnd(String tag);

	void onBufferingStart();

	void onBufferingEnd();

	void onProgress(long playedTime, long totalTime);

	void onComplete();

	void reset();
}
