/*
 * Callbacks for the back and save buttons of the GIF edit screen.
 */
package app.share2;

public interface GifEditListener {
    void onBack();

    void onSave(String text);
}
