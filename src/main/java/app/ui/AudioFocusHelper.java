/*
 * Keeps audio focus state in static fields shared by every caller: requestFocus takes transient
 * focus only when music is already playing, and abandonFocus releases it and clears the state
 * unless setEnabled(false) was called.
 */
package app.ui;

import android.content.Context;
import android.media.AudioManager;

public class AudioFocusHelper {
    private static boolean enabled = true;

    private static AudioManager audioManager;
    private static boolean focusGained = false;

    public static void requestFocus(Context context) {
        if(context == null) return;
        if(focusGained) return;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if(audioManager != null) {
            // Focus is requested only if music is playing; otherwise focusGained stays false and
            // the next call checks again.
            focusGained = audioManager.isMusicActive();
            if (focusGained) {
                audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
        }
    }

    public static void abandonFocus(Context context) {
        if(!enabled) return;
        if(focusGained && audioManager != null) audioManager.abandonAudioFocus(null);
        audioManager = null;
        focusGained = false;
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }
}
