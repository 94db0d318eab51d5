package app.share2;

public interface TextInputCallback {
    /**
     * GifEditView treats null or empty text as a cleared caption.
     */
    void onTextInputDone(String text);

    void onTextInputCancel();
}
