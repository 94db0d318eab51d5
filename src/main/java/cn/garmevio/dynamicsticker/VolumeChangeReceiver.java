package cn.garmevio.dynamicsticker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells its callback when the system volume changes (registered for VOLUME_CHANGED_ACTION by
 * StickerSoundManager).
 */
public class VolumeChangeReceiver extends BroadcastReceiver {
    public interface CameraSetupCallback {
        void onVolumeChange();
    }

    private CameraSetupCallback callback;

    public VolumeChangeReceiver(CameraSetupCallback callback) {
        this.callback = callback;
    }

    public void setCallback(CameraSetupCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (callback != null && "android.media.VOLUME_CHANGED_ACTION".equals(intent.getAction())) {
            callback.onVolumeChange();
        }
    }
}
