package listener;

/**
 * What a list video view tells of its playback: playing (loading over) or waiting, played to the
 * end, a load started or finished (tagged), the played and total time, reset.
 */
public interface OnVideoPlayListener {
    void onPlayStart();

    void onPlayStop();

    void onPlayComplete();

    void onLoadStart(String tag);

    void onLoadFinish(String tag);

    void onProgress(long playedTime, long totalTime);

    void reset();
}
