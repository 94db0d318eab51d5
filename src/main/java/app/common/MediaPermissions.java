/*
 * Builds the runtime permission lists needed to read media, chosen by the running SDK level. On
 * Android 13 (TIRAMISU) and later it uses the per-type READ_MEDIA_* permissions; below that it
 * uses READ and WRITE_EXTERNAL_STORAGE. getMediaPermissions combines images, video and optionally
 * audio, then appends caller-supplied extra permissions at the end. Each call builds a new array.
 */
package app.common;

import android.Manifest;
import android.os.Build;

public class MediaPermissions {
    /**
     * 适配 Android 13+ 的媒体音频读取权限.
     *
     * @return 可读写媒体目录权限的清单声明, [xxx, xxx]
     */
    public static String[] getMediaAudioPermissions() {
        String[] permissions;
        // On 13+ audio needs a single entry; below it, the same two storage permissions as the
        // visual list are returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{
                    Manifest.permission.READ_MEDIA_AUDIO,
            };
        } else {
            permissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        }
        return permissions;
    }
    /**
     * 适配 Android 13+ 的媒体图片/视频读取权限.
     *
     * @return 可读写媒体目录权限的清单声明, [xxx, xxx]
     */
    public static String[] getMediaVisualPermissions() {
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
            };
        } else {
            permissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        }
        return permissions;
    }

    /**
     * 适配 Android 13+ 的媒体目录读写权限.
     * 如果不需要音频, 可设 withAudio 为 false.
     *
     * @param withAudio true, 则可访问所有媒体访问(图片, 视频, 音频)
     * @param necessaryPermissions 自定义的必要权限
     * @return 可读写媒体目录权限的清单声明, [xxx, xxx, 自定义的必要权限]
     */
    public static String[] getMediaPermissions(boolean withAudio, String... necessaryPermissions) {
        String[] permissions;
        // A null varargs array counts as no extras, so only the base permissions are returned.
        int otherCount = necessaryPermissions != null ? necessaryPermissions.length : 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Base entries fill the first baseCount slots and extras follow in order; e.g. with
            // audio and two extras the array is images, video, audio, extra1, extra2 (length 5).
            int baseCount = withAudio ? 3 : 2;
            permissions = new String[otherCount + baseCount];
            permissions[0] = Manifest.permission.READ_MEDIA_IMAGES;
            permissions[1] = Manifest.permission.READ_MEDIA_VIDEO;
            if (withAudio) {
                permissions[2] = Manifest.permission.READ_MEDIA_AUDIO;
            }
            // Extras are copied as given with no de-duplication, so an extra that repeats a base
            // permission appears twice.
            for (int i = 0; i < otherCount; i++) {
                permissions[baseCount + i] = necessaryPermissions[i];
            }
        } else {
            // Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
            permissions = new String[otherCount + 2];
            // withAudio has no effect here; the two storage permissions always come first and
            // extras start at index 2.
            permissions[0] = Manifest.permission.READ_EXTERNAL_STORAGE;
            permissions[1] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            for (int i = 0; i < otherCount; i++) {
                permissions[i + 2] = necessaryPermissions[i];
            }
        }
        return permissions;
    }
}
