package cn.garmevio.camera3;

import android.content.Context;
import android.widget.FrameLayout;

import page.CameraPageListener;

/**
 * The camera page's layout over the preview (its top bar, bottom panel and settings popup join it
 * as they are brought in); the shutter tells it while its type (photo, video, GIF) is changing.
 */
public class BitmapScaler extends FrameLayout {
    private CameraPageListener pageListener;
    private boolean typeChanging;

    public BitmapScaler(Context context) {
        super(context);
    }

    public void setCameraPageListener(CameraPageListener listener) {
        pageListener = listener;
    }

    public boolean isTypeChanging() {
        return typeChanging;
    }

    public void onTypeChangeStart(int shutterType) {
        typeChanging = true;
    }

    public void onTypeChangeEnd(int shutterType) {
        typeChanging = false;
    }
}
