package video;

/**
 * Listens to the video timeline's processing; the timeline calls nothing on it yet.
 */
public interface ProcessListener {
}
