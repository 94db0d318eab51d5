package page;

/**
 * The camera page as the views of its layout know it (the shutter view keeps it).
 */
public interface CameraPageListener {
}
