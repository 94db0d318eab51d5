package media;

import android.media.AudioManager;

/**
 * Audio focus of the list and slide video players: taken for music playback while their sound is
 * on, given back when it is off or the player is released.
 */
public class AudioFocusUtils {
    public static void requestAudioFocus(AudioManager audioManager) {
        if (audioManager != null) {
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    public static void abandonAudioFocus(AudioManager audioManager) {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);
        }
    }
}
