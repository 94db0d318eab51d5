package camera.recorder.callback;

/**
 * Interface for controlling the recorder.
 */
public interface RecorderControl {
    /**
     * Starts recording.
     */
    void start();

    /**
     * Pauses recording.
     */
    void pause();

    /**
     * Stops recording.
     */
    void stop();

    /**
     * Sets the recording speed.
     *
     * @param speed The desired speed.
     */
    void setSpeed(float speed);
}
