/*
 * Joins the six recorder callback interfaces into one type to implement.
 */
package camera.recorder.callback;

public interface RecorderCallbacks extends
        ToggleCallback,
        ShutterCallback,
        ZoomCallback,
        DataCallback,
        BufferCallback,
        ClipCallback
{
}
