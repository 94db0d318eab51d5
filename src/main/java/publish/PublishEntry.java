/*
 * Common contract for the publish popups: callers supply the background, fragment, callbacks and
 * listeners, show the popup at an anchor and forward activity results to it.
 */
package publish;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.event.UserStateListener;

public interface PublishEntry {
    void setBackgroundBitmap(Bitmap bgk);

    void setFragment(Fragment fragmentCaller);

    void setCallback(UserStateListener callback);

    void setOnResultListener(ChooseImageCallback resultListener);

    void dismiss();

    void setOnDismissListener(PhotoViewListener photoViewListener);

    void show(View anchor);

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

}
