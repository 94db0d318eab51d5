/*
 * Runs a background job that turns a list of recorded video segments into one mp4 at outputPath.
 * It concatenates the segments and changes the volume of the video's own audio, fading it in and
 * out when the video is long enough. When a music file is given, the music is trimmed or looped to
 * the video length, its volume is set, and it is mixed in. Intermediate files go into the
 * MediaPaths mix directory, which is cleared when each run starts. Callers construct the task, may
 * call setOutputPath, then call start. Results come back on the main thread as onStart followed by
 * onSuccess or onError.
 */
package app.model2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import app.util3.FileUtils2;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;

public class SaveTask implements Runnable {
    private final String TAG = "SaveThread";
    private Context context;
    /**
     * labels supply segment file paths through text, title is the music path, timestamp is the
     * music start offset, positionX is the music volume and positionY is the video volume.
     */
    private ItemRecord params;
    private String outputPath;//视频输出的路径
    /**
     * Controls every timing and result log line in this class.
     */
    private boolean debugEnabled;
    private Callback2 callback;
    /**
     * Bound to the main looper, so every callback runs on the main thread no matter which thread
     * posts it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    //fade-in和fade-out时长
    private final int FADE_MILLIS = 1500;

    public SaveTask(Context context, ItemRecord record, Callback2 callback) {
        this.context = context;

        this.params = record;
        this.callback = callback;

        // A null record posts onError here. run then returns through initThread without posting a
        // second error.
        if (params == null) {
            notifyError();
        }
    }

    /**
     * Must be called before start to take effect. If it is left empty, initThread fills it through
     * getOrCreateOutputPath.
     */
    public void setOutputPath(String path) {
        this.outputPath = path;
    }

    /**
     * Each call runs on a new thread, which the Looper.prepare call in initThread needs.
     */
    public void start() {
        new Thread(this).start();
    }

    @Override
    public void run() {
        boolean result = initThread();
        if (!result) {
            return;
        }

        // All notifications go through the same main-thread Handler, so onStart is delivered
        // before the onSuccess or onError posted after it.
        notifyStart();
        try {
            generateFinalVideo();
        } catch (Throwable error) {
            error.printStackTrace();
            notifyError();
            return;
        }
        notifySuccess(outputPath);
    }

    /**
     * Returns originPath unchanged if it already ends in ".aac". Otherwise it converts the file to
     * a new temporary .aac and returns that path, or null if the conversion fails or throws.
     */
    private String convertToAac(String originPath) {
        String result = null;
        if (originPath.endsWith(".aac")) {
            result = originPath;
            if (debugEnabled)
                Log.i(TAG, "generateFinalVideo: audioFormatConvert copy file:" + result);
        } else {
            long time3 = debugEnabled ? System.nanoTime() : 0;

            boolean convertResult = false;

            AVInfo avInfo = AudioUtils.getAVInfo(originPath, false);
            int sampleRate = avInfo.audioSampleRate;
            // Sample rates above 48000 drop to 44100 except for .wav files. A 96000 mp3 is
            // converted at 44100, while a 96000 wav keeps 96000.
            if (sampleRate > 48000 && !originPath.endsWith(".wav"))
                sampleRate = 44100;

            String convertPath = MediaPaths.newTempFilePath(".aac");
            try {
                convertResult = AVUtils.avAudioConvert(originPath, convertPath, sampleRate);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            if (convertResult) {
                result = convertPath;
            }

            if (debugEnabled) {
                Log.i(TAG, "generateFinalVideo: audioFormatConvert:" + convertResult + ", input:" + originPath + ", output:" + result);
                long time4 = System.nanoTime();
                logElapsed(time4, time3);
            }
        }
        return result;
    }

    /**
     * Fills outputPath only when it is empty, so a path set through setOutputPath is kept.
     */
    private String getOrCreateOutputPath() {
        if (TextUtils.isEmpty(outputPath)) {
            this.outputPath = MediaPaths.newVideoOutputPath(context);
        }
        return outputPath;
    }


    private void clearTemp() {
        MediaPaths.clearMixDir();
    }

    //合成视频，合成音频到视频，合成音频（背景音乐+视频中音频）到视频
    private void generateFinalVideo() {
        if (params == null) throw new NullPointerException("save params is null");
        int segNum = (params.labels != null) ? params.labels.size() : 0;
        if (segNum <= 0) throw new IllegalArgumentException("video segment num <= 0");

        long startTime = debugEnabled ? System.nanoTime() : 0;

        //解析input
        String[] pathArr = new String[segNum];
        // im counts only segments whose file exists, and the array is trimmed to that count. With
        // three labels where the second is missing, pathArr becomes the first and third paths.
        int im = 0;
        for (int i = 0; i < segNum; i++) {
            ItemRecord.Label item = params.labels.get(i);
            if (!FileUtils2.fileExists(item.text)) continue;
            pathArr[im++] = item.text;
        }
        if (im != segNum) {
            String[] tempArr = new String[im];
            System.arraycopy(pathArr, 0, tempArr, 0, im);
            pathArr = tempArr;
        }

        //合成视频
        if (debugEnabled) {
            Log.i(TAG, "generateFinalVideo: start");
            long parseTime = System.nanoTime();
            logElapsed(parseTime, startTime);
            startTime = parseTime;
        }
        String outMp4Path = null;
        boolean concatResult = false;
        // The branch depends on segNum, not im, so the concat path is taken even when only one
        // segment file exists. If segNum is 1 and its file is missing, pathArr is empty and
        // pathArr[0] throws, which run reports through onError.
        if (segNum > 1) {
            outMp4Path = MediaPaths.newTempFilePath(".mp4");
            concatResult = AVUtils.avConcat(pathArr, outMp4Path);
            if (debugEnabled) {
                Log.i(TAG, "generateFinalVideo: AVConcat result:" + concatResult);
                long concatTime = System.nanoTime();
                logElapsed(concatTime, startTime);
                startTime = concatTime;
            }
        } else {
            // A single segment is used where it lies, with no copy. Later steps write to temporary
            // paths or to outputPath, never back to this file.
            outMp4Path = pathArr[0];
            boolean exists = FileUtils2.fileExists(outMp4Path);
            if (exists) {
                concatResult = true;
            }
            if (debugEnabled) {
                Log.i(TAG, "generateFinalVideo: copy src mp4 result:" + concatResult);
                long copyTime = System.nanoTime();
                logElapsed(copyTime, startTime);
                startTime = copyTime;
            }
        }

        if (!concatResult) {
            throw new IllegalStateException("video segment merge error");
        }

        // Music is used only when title names a file that exists.
        boolean hasMusic = !TextUtils.isEmpty(params.title) && FileUtils2.fileExists(params.title);

        int outMp4Duration = AudioUtils.getDuration(outMp4Path);
        if (debugEnabled) {
            Log.i(TAG, "generateFinalVideo: concat result outMp4Duration:" + outMp4Duration);
            long concatTime = System.nanoTime();
            logElapsed(concatTime, startTime);
            startTime = concatTime;
        }
        // Fading needs a duration above 2 * 1500 = 3000. A duration of 2500 gets no fade, and 5000
        // gets a 1500 fade at each end.
        boolean fadeFlag = outMp4Duration > FADE_MILLIS * 2;

        if (!hasMusic) {
            boolean audioResult = false;

            String audioVolumePath = outMp4Path;

            // When the video has an audio track, its volume and fades are applied straight into
            // outputPath. With no audio track the file is copied unchanged.
            AVInfo avInfo = AudioUtils.getAVInfo(outMp4Path, false);
            if (avInfo != null && avInfo.audioDuration > 0) {
                boolean finalFadeFlag = fadeFlag;
                audioResult = AVUtils.avAudioVolume(outMp4Path, params.positionY, finalFadeFlag, finalFadeFlag ? FADE_MILLIS : 0, finalFadeFlag, finalFadeFlag ? FADE_MILLIS : 0, outputPath);
            } else {
                if (outputPath == null) {
                    throw new NullPointerException("path is null");
                }
                audioResult = FileUtils2.copyFile(audioVolumePath, outputPath);
            }
            if (debugEnabled) {
                Log.i(TAG, "generateFinalVideo: AVAudioVolume result:" + audioResult);
                long audioVolumeTime = System.nanoTime();
                logElapsed(audioVolumeTime, startTime);
            }
            if (!audioResult) {
                throw new IllegalStateException("audio volume error");
            }
        } else {
            //截取和循环背景音乐
            int x = (int) params.timestamp;
            int musicDuration = AudioUtils.getAudioDuration(params.title);
            // effectDuration is the music left after the offset x. Music of 60000, x of 10000 and
            // video of 30000 give 50000, which leads to a clip from 10000 to 40000.
            int effectDuration = musicDuration - x;

            //音乐处理的计时起点
            long musicStartTime = startTime;
            if (debugEnabled) {
                Log.i(TAG, "generateFinalVideo: getAudioDuration result effectSoundDuration:" + musicDuration + ", effectDuration:" + effectDuration);
                long audioDurationTiem2 = System.nanoTime();
                logElapsed(audioDurationTiem2, startTime);
                startTime = audioDurationTiem2;
            }

            String musicResultPath = null;
            // Trims when enough music remains after x. The last branch is reached only when
            // effectDuration >= outMp4Duration but musicDuration <= outMp4Duration, which with x =
            // 0 means the two lengths are equal.
            if (effectDuration >= outMp4Duration && musicDuration > outMp4Duration) {//截取
                // The clip keeps the music's own extension. An extension newConvertPath does not
                // list gives null, which is treated as a failed clip.
                String audioClipPath = MediaPaths.newConvertPath(params.title);
                boolean audioClipResult;
                if (audioClipPath == null) {
                    audioClipResult = false;
                } else {
                    try {
                        audioClipResult = AVUtils.avClip(params.title, x, x + outMp4Duration, audioClipPath);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        audioClipResult = false;
                    }
                    if (debugEnabled) {
                        Log.i(TAG, "generateFinalVideo: AVClip music result:" + audioClipResult + ", input:" + params.title);
                        long audioClipTime = System.nanoTime();
                        logElapsed(audioClipTime, startTime);
                        startTime = audioClipTime;
                        musicStartTime = audioClipTime;
                    }
                }
                if (audioClipResult) {
                    musicResultPath = convertToAac(audioClipPath);
                }
            } else if (effectDuration < outMp4Duration) {//循环
                // Converts first, then repeats the aac from offset x until it covers
                // outMp4Duration.
                String aacAudioPath = convertToAac(params.title);
                if (aacAudioPath != null) {
                    String audioCopyPath = MediaPaths.newTempFilePath(".aac");
                    boolean audioCopyResult = AVUtils.avAudioRepeat(aacAudioPath, x, -1L, outMp4Duration, audioCopyPath);
                    if (audioCopyResult) {
                        musicResultPath = audioCopyPath;
                    }
                    if (debugEnabled) {
                        Log.i(TAG, "generateFinalVideo: AVAudioRepeat result:" + audioCopyResult);
                    }
                }
            } else {//刚好
                String aacAudioPath = convertToAac(params.title);
                if (aacAudioPath != null) {
                    String audioCopyPath = MediaPaths.newTempFilePath(".aac");
                    boolean audioCopyResult = FileUtils2.copyFile(aacAudioPath, audioCopyPath);
                    if (audioCopyResult) {
                        musicResultPath = audioCopyPath;
                    }
                    if (debugEnabled) {
                        Log.i(TAG, "generateFinalVideo: copy music result:" + audioCopyResult);
                    }
                }
            }

            if (debugEnabled) {
                long musicTime = System.nanoTime();
                logElapsed(musicTime, musicStartTime);
                startTime = musicTime;
            }

            boolean musicResult = false;
            String musicFinalPath = null;
            // If the music step failed, musicResult is still set to true and musicFinalPath stays
            // null, so the video is exported without music instead of failing.
            if (musicResultPath != null) {
                float volumeMusic = params.positionX;
                // Music volume must be in (0, 1]. A value of 0 or above 1 drops the music
                // entirely.
                if (volumeMusic > 0 && volumeMusic <= 1) {
                    String musicOutputPath = MediaPaths.newTempFilePath(".aac");
                    musicResult = AVUtils.avAudioVolume(musicResultPath, params.positionX, false, 0, false, 0, musicOutputPath);
                    if (musicResult) {
                        musicFinalPath = musicOutputPath;
                    }
                    if (debugEnabled) {
                        Log.i(TAG, "generateFinalVideo: AVAudioVolume result:" + musicResult + ", input:" + musicResultPath + ", output:" + musicOutputPath);
                        long musicTime2 = System.nanoTime();
                        logElapsed(musicTime2, startTime);
                        startTime = musicTime2;
                    }
                } else {
                    musicFinalPath = null;
                    musicResult = true;
                    if (debugEnabled) {
                        Log.i(TAG, "generateFinalVideo: AVAudioVolume result:" + musicResult + ", input:" + musicResultPath + ", output: " + musicFinalPath + ", volume->" + 0);
                        long musicTime2 = System.nanoTime();
                        logElapsed(musicTime2, startTime);
                        startTime = musicTime2;
                    }
                }
            } else {
                musicFinalPath = null;
                musicResult = true;
                if (debugEnabled) {
                    Log.i(TAG, "generateFinalVideo: copy music 2 result:" + musicResult + ", path:" + musicFinalPath);
                    long musicTime2 = System.nanoTime();
                    logElapsed(musicTime2, startTime);
                    startTime = musicTime2;
                }
            }

            float volumeVideo = params.positionY;
            // When music will be mixed, the video goes to a temporary mp4 and fades are left to
            // the mix step. Otherwise it is written straight to outputPath with its own fades.
            if (volumeVideo >= 0 && volumeVideo <= 1) {
                String video2OutputPath = musicFinalPath == null ? outputPath : MediaPaths.newTempFilePath(".mp4");
                //有背景音乐时，渐入渐出在混音时处理
                boolean videoFadeFlag = musicFinalPath == null && fadeFlag;
                // If avAudioVolume throws, videoResult keeps musicResult and video2OutputPath is
                // reset, so outMp4Path stays the unadjusted video.
                boolean videoResult = musicResult;
                try {
                    videoResult = AVUtils.avAudioVolume(outMp4Path, params.positionY, videoFadeFlag, videoFadeFlag ? FADE_MILLIS : 0, videoFadeFlag, videoFadeFlag ? FADE_MILLIS : 0, video2OutputPath);
                } catch (Exception e) {
                    e.printStackTrace();
                    video2OutputPath = outMp4Path;
                }

                if (videoResult) {
                    outMp4Path = video2OutputPath;
                }
                if (debugEnabled) {
                    Log.i(TAG, "generateFinalVideo: AVAudioVolume mp4 result:" + videoResult + ", musicFinalPath:" + musicFinalPath);
                    long clipAudioTime = System.nanoTime();
                    logElapsed(clipAudioTime, startTime);
                    startTime = clipAudioTime;
                }
            } else {
                if (debugEnabled) {
                    Log.i(TAG, "generateFinalVideo: copy mp4 result:" + true);
                    long audioVolumeTime = System.nanoTime();
                    logElapsed(audioVolumeTime, startTime);
                    startTime = audioVolumeTime;
                }
            }

            if (outMp4Path == null)
                throw new NullPointerException("video path is null");
            if (musicFinalPath != null) {
                // Both inputs are mixed at full gain because their volumes were already applied.
                // Fade in and out are applied here only when the video is longer than 3000.
                boolean mixResult = AVUtils.avAudioMix(outMp4Path, musicFinalPath, 1.0f, 1.0f, true, true, fadeFlag, fadeFlag ? FADE_MILLIS : 0, fadeFlag, fadeFlag ? FADE_MILLIS : 0, outputPath);
                if (debugEnabled) {
                    Log.i(TAG, "generateFinalVideo: AVAudioMix mp4 result:" + mixResult);
                }
                if (!mixResult) {
                    throw new IllegalStateException("audio mix error");
                }
            } else {
                if (outputPath == null) {
                    throw new NullPointerException("output path is null");
                }
                // The copy is skipped when the volume step has already written to outputPath.
                if (!outputPath.equals(outMp4Path)) {
                    FileUtils2.copyFile(outMp4Path, outputPath);
                }
            }

            if (debugEnabled) {
                Log.i(TAG, "generateFinalVideo: end");
                long audioVolumeTime = System.nanoTime();
                logElapsed(audioVolumeTime, startTime);
            }
        }
    }

    /**
     * The callback is null-checked inside the posted runnable, so it is read when the main thread
     * runs it, not when the error is posted.
     */
    private void notifyError() {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError();
                    }
                }
            });
        }

    }

    private void notifySuccess(final String path) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onSuccess(path);
                    }
                }
            });
        }

    }


    private void notifyStart() {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onStart();
                    }
                }
            });
        }

    }


    private boolean initThread() {
        // Looper.prepare throws if this thread already has a looper, so run needs a fresh thread
        // such as the one start creates.
        Looper.prepare();
        Thread.currentThread().setName(TAG);

        // The constructor has already posted onError for a null record, so this returns without
        // posting another.
        if (params == null) {
            return false;
        }
        if (params.labels == null || params.labels.size() == 0) {
            notifyError();
            return false;
        }

        // The output path is fixed before clearTemp deletes the previous run's temporary files and
        // resets mixDir. The next newTempFilePath then recreates the mix directory.
        getOrCreateOutputPath();//创建output路径
        clearTemp();//清理缓存的临时文件
        return true;
    }


    /**
     * Converts nanoseconds to milliseconds by integer division. For example, 2,500,000,000 ns is
     * logged as 2500.
     */
    private void logElapsed(long endTime, long startTime) {
        long exposeTime3 = (endTime - startTime) / 1000000;
        Log.i(TAG, "printTime: " + exposeTime3);
    }

    /**
     * Every method is called on the main thread through mainHandler. onSuccess receives
     * outputPath.
     */
    public interface Callback2 {

        void onError();

        void onStart();

        void onSuccess(String outPath);

    }
}
