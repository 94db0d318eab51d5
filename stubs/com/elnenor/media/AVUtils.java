/*
 * Stand-in for the maker's AVUtils, the Java face of its native FFmpeg media engine, which can't be
 * had. What Android's own media classes can do is done with them: probing (MediaMetadataRetriever; the
 * video codec from MediaExtractor's track format),
 * one frame (MediaMetadataRetriever) and clipping (MediaExtractor and MediaMuxer copy the samples
 * of the range; when they can't, the whole file is copied). Operations that need the engine
 * (concatenating, mixing, re-encoding, audio filters) report failure.
 */
package com.elnenor.media;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public final class AVUtils {
    private AVUtils() {
    }

    /** Fills info from the file's metadata; false when the file can't be read. */
    public static boolean avInfo(String path, AVInfo info, boolean fullScan) {
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            info.width = toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            info.height = toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            info.videoRotation = toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            info.duration = toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            info.videoBitRate = toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
            info.frameCount = toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT));
            if ("yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO))) {
                info.videoDuration = info.duration;
            }
            if ("yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO))) {
                info.audioDuration = info.duration;
                info.audioSampleRate = toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_SAMPLERATE));
            }
            info.videoCodecId = videoCodecId(path);
            info.success = info.duration > 0 || info.width > 0;
            return info.success;
        } catch (Exception e) {
            return false;
        } finally {
            release(retriever);
        }
    }

    /** FFmpeg's id of the file's video codec, read from its track format: 27 for H.264, 0 when unknown. */
    private static int videoCodecId(String path) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                if ("video/avc".equals(extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME))) {
                    return 27;
                }
            }
        } catch (Exception e) {
            // unreadable: unknown
        } finally {
            extractor.release();
        }
        return 0;
    }

    /** Writes the part of input from startMs to endMs to output. */
    public static boolean avClip(String input, long startMs, long endMs, String output) {
        try {
            if (copySamples(input, startMs * 1000, endMs * 1000, output)) {
                return true;
            }
        } catch (Exception e) {
            // the file copy below
        }
        try {
            copyFile(input, output);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static Bitmap avDecodeOneFrame(String path, long timeMs) {
        return avDecodeOneFrame(path, timeMs, false, false, 0);
    }

    public static Bitmap avDecodeOneFrame(String path, long timeMs, boolean videoDecoder, boolean preferImageDecoder, int size) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (Exception e) {
            return null;
        } finally {
            release(retriever);
        }
    }

    public static boolean isMoovOnBack(String path) {
        return false;
    }

    public static boolean avRemuxer(String input, String output) {
        return false;
    }

    public static boolean avConcat(String[] inputs, String output) {
        return false;
    }

    public static boolean avMerge(String video, String sound, int frameRate, int rotation, boolean b1, boolean b2, String output) {
        return false;
    }

    public static boolean avResize(String input, int frameRate, boolean b1, String options, int longSide, int shortSide,
                                   boolean swEncoder, int codecId, boolean b2, AVListener listener, String output) {
        return false;
    }

    public static boolean avAudioVolume(String input, float volume, boolean fadeIn, int fadeInMs, boolean fadeOut,
                                        int fadeOutMs, String output) {
        return false;
    }

    public static boolean avAudioMix(String input, String music, float volume1, float volume2, boolean b1, boolean b2,
                                     boolean fadeIn, int fadeInMs, boolean fadeOut, int fadeOutMs, String output) {
        return false;
    }

    public static boolean avAudioRepeat(String input, long startMs, long endMs, long durationMs, String output) {
        return false;
    }

    public static boolean avAudioConvert(String input, String output, int sampleRate) {
        return false;
    }

    private static boolean copySamples(String input, long startUs, long endUs, String output) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(input);
            int tracks = extractor.getTrackCount();
            if (tracks == 0) {
                return false;
            }
            muxer = new MediaMuxer(output, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int[] muxerTracks = new int[tracks];
            for (int i = 0; i < tracks; i++) {
                extractor.selectTrack(i);
                muxerTracks[i] = muxer.addTrack(extractor.getTrackFormat(i));
            }
            muxer.start();
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            ByteBuffer buffer = ByteBuffer.allocate(1 << 20);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int size;
            while ((size = extractor.readSampleData(buffer, 0)) >= 0) {
                long time = extractor.getSampleTime();
                if (endUs > startUs && time > endUs) {
                    break;
                }
                int flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                        ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                info.set(0, size, Math.max(0, time - startUs), flags);
                muxer.writeSampleData(muxerTracks[extractor.getSampleTrackIndex()], buffer, info);
                extractor.advance();
            }
            muxer.stop();
            return true;
        } finally {
            extractor.release();
            if (muxer != null) {
                muxer.release();
            }
        }
    }

    private static void copyFile(String input, String output) throws IOException {
        File parent = new File(output).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(input); OutputStream out = new FileOutputStream(output)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    private static int toInt(String value) {
        try {
            return value == null ? 0 : (int) Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception ignored) {
        }
    }
}
