package cn.garmevio.dynamicsticker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells its callback when a headset is plugged in or out.
 */
public class HeadSetPlugReceiver extends BroadcastReceiver {
    public interface CameraSetupCallback {
        void onHeadsetPlug(boolean insertion);
    }

    private final CameraSetupCallback callback;

    public HeadSetPlugReceiver(CameraSetupCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (callback != null && Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            callback.onHeadsetPlug(intent.getIntExtra("state", 0) == 1);
        }
    }
}
