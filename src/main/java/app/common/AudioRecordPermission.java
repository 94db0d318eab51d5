/*
 * Reports whether the app can record audio. On devices whose manufacturer string contains one of a
 * fixed set of substrings, it opens the microphone, starts recording and reads one buffer. Any
 * exception, a recorder not in the recording state, or a read of zero or fewer bytes counts as
 * denied, and any recorder that was created is released. On other devices it only asks the system
 * whether RECORD_AUDIO is granted.
 */
package app.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;

import androidx.core.content.ContextCompat;

public class AudioRecordPermission {
    public static boolean hasRecordAudioPermission(Context context) {
        // Lower-cased so the substring match below ignores case, e.g. a manufacturer "OnePlus"
        // matches "oneplus".
        String name = Build.MANUFACTURER.toLowerCase();
        // 以下厂商通过实际录音来检测录音权限
        String[] popularTabs = new String[]{
                "oppo",
                "oneplus",
                "vivo",
                "zuk"
        };

        boolean isPopular = false;

        for (int i = 0; i < popularTabs.length; i++) {
            if (name.contains(popularTabs[i])) {
                isPopular = true;
                break;
            }
        }
        if (isPopular) {
            int sampleRate = 44100;
            // 检查是否有录音权限
            int bufferSize = AudioRecord.getMinBufferSize(
                    sampleRate,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            // Raised to at least 2048 so the recorder buffer can hold the 2048-byte read below;
            // getMinBufferSize can also return a negative error code, which this floor replaces
            // too.
            if (bufferSize<2048){
                bufferSize=2048;
            }
            AudioRecord record =null;
            boolean isSuccess = true;
            try {
                record= new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                        bufferSize);
                // Any exception from construction or start marks the check failed; record may
                // already be non-null and is still released below.
                record.startRecording();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                isSuccess = false;
            } catch (Exception e) {
                e.printStackTrace();
                isSuccess = false;
            }

            if (isSuccess){
                if (record!=null){
                    // A start that throws nothing but leaves the recorder outside the recording
                    // state still counts as denied.
                    if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                        isSuccess = false;
                    }
                    if (isSuccess) {
                        byte[] bytes = new byte[2048];
                        // read returns the byte count or a negative error code, so only a positive
                        // count passes.
                        int len = record.read(bytes, 0, bytes.length);
                        if (len<=0) {
                            isSuccess = false;
                        } else {
                            isSuccess = true;
                        }
                    }
                }
            }
            // Released whether the probe passed or failed, so the microphone is not held after the
            // check.
            if (record != null) {
                try {
                    record.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            return isSuccess;
        } else {
            // Only this branch uses the context; the probing branch ignores it.
            int permission= ContextCompat.checkSelfPermission(context, Manifest.
                    permission.RECORD_AUDIO);
            return permission==PackageManager.PERMISSION_GRANTED;
        }

    }
}
