package player;

/**
 * What a list or detail video view tells of its playback: it started, it played to the end.
 */
public interface PlayStateListener {
    void onStart();

    void onCompleted();
}
