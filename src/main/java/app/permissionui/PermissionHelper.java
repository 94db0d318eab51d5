/*
 * Wraps runtime permission requests in presets for camera, location and storage, which all pass
 * into requestPermissions. That method builds a PermissionRequester with the explanation card
 * turned on and turns its result into a ResultCallback call. The caller gets onGranted with the
 * granted list when every permission was granted, and onDenied with the denied list otherwise.
 */
package app.permissionui;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.permissionx.guolindev.callback.RequestCallback;

import java.util.List;

public class PermissionHelper {
    public static void requestCamera(Context context, ViewGroup viewGroup, ResultCallback callback) {
        requestPermissions(context, viewGroup, new String[]{Manifest.permission.CAMERA}, callback);
    }

    public static void requestLocation(Context context, ViewGroup viewGroup, ResultCallback callback, boolean withAlwaysForeground) {
        String[] perms = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
        requestPermissions(context, viewGroup, perms, callback);
    }

    public static void requestLocationWithoutOverlay(Context context, ResultCallback callback, boolean withAlwaysForeground) {
        String[] perms = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
        requestPermissions(context, null, perms, callback);
    }

    /**
     * A null or empty array returns at once, so the callback is never called in that case. The
     * container may be null; the builder then falls back to the activity's content view when it
     * shows the card.
     */
    public static void requestPermissions(Context context, ViewGroup viewGroup, String[] perms, ResultCallback callback) {
        if (perms == null || perms.length == 0) return;

        PermissionRequester.newBuilder(context)
                .setPermissions(perms)
                .setShowOverlay(true)
                .setContainer(viewGroup)
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                        // Request codes are fixed: 1 when everything was granted and 0 when
                        // anything was denied. A null callback drops the result without any call.
                        if (allGranted) {
                            if (callback != null) {
                                callback.onGranted(1, grantedList);
                            }
                        } else {
                            if (callback != null) {
                                callback.onDenied(0, deniedList);
                            }
                        }
                    }
                });
    }

    /**
     * Result sink with one method per outcome; each completed request calls exactly one of them.
     */
    public interface ResultCallback {
        void onGranted(int requestCode, @NonNull List<String> grantedPermissions);
        void onDenied(int requestCode, @NonNull List<String> deniedPermissions);
    }

    public static void requestStorage(Context context, ViewGroup viewGroup, ResultCallback callback) {
        String[] perms = storagePermissions();
        requestPermissions(context, viewGroup, perms, callback);
    }

    private static String[] storagePermissions() {
        // From API 33 (TIRAMISU) the media image and video permissions replace the legacy
        // external-storage pair.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
            };
        } else {
            return new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        }
    }
}
