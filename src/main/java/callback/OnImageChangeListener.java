package callback;

/**
 * The picked images of an image selector, handed on when the selection is submitted.
 */
public interface OnImageChangeListener {
    void onImagesSelected(String[] selectedImageList);
}
