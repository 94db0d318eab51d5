/*
 * Calls a presenter makes back into its page to show images, hide menus and manage editing.
 */
package app.imaging;

import android.graphics.Bitmap;

import java.util.HashMap;

public interface ViewCallback {
    void hideMenu();

    boolean isEditing();

    void onSaved();

    HashMap<String, Object> getBackAnimParams();

    void onProcessed(Bitmap result);

    void exitEditing();

    void setViewImage(Bitmap source);
}
