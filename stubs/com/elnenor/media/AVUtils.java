/*
 * Stand-in for the maker's AVUtils, the Java face of its native FFmpeg media engine, which can't be
 * had. What Android's own media classes can do is done with them: probing (MediaMetadataRetriever; the
 * video codec from MediaExtractor's track format),
 * one frame (MediaMetadataRetriever), clipping (MediaExtractor and MediaMuxer copy the samples
 * of the range; when they can't, the whole file is copied) and merging a recording's raw H.264 and
 * ADTS AAC files into an MP4 (MediaMuxer). Operations that need the engine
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
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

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

    /**
     * Muxes the raw H.264 stream (Annex B, its SPS and PPS as csd-0/csd-1, one sample per access
     * unit at frameRate) and, when given, the ADTS AAC file into output; false when either can't be read.
     */
    public static boolean avMerge(String audio, String video, int frameRate, int rotation, boolean b1, boolean b2, String output) {
        MediaMuxer muxer = null;
        try {
            byte[] h264 = readFile(video), aac = audio != null ? readFile(audio) : null;
            // the NAL units: start code offsets, and the access units that begin with a slice whose first_mb_in_slice is 0
            List<Integer> units = new ArrayList<>();
            for (int i = 0; i + 3 < h264.length; i++) {
                if (h264[i] == 0 && h264[i + 1] == 0 && h264[i + 2] == 1) {
                    units.add(i + 3);
                }
            }
            MediaFormat format = MediaFormat.createVideoFormat("video/avc", 0, 0);
            List<int[]> frames = new ArrayList<>();
            for (int u = 0; u < units.size(); u++) {
                int start = units.get(u), end = u + 1 < units.size() ? units.get(u + 1) - 3 : h264.length;
                while (end > start && h264[end - 1] == 0) {
                    end--;
                }
                int type = h264[start] & 0x1f;
                if (type == 7 || type == 8) {
                    format.setByteBuffer(type == 7 ? "csd-0" : "csd-1", ByteBuffer.wrap(h264, start - 3, end - start + 3));
                } else if ((type == 1 || type == 5) && end > start + 1) {
                    if ((h264[start + 1] & 0x80) != 0 || frames.isEmpty()) {
                        frames.add(new int[]{start - 3, end, type});
                    } else {
                        frames.get(frames.size() - 1)[1] = end;
                    }
                }
            }
            if (!format.containsKey("csd-0") || !format.containsKey("csd-1") || frames.isEmpty() || aac != null && aac.length < 7) {
                return false;
            }
            muxer = new MediaMuxer(output, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            muxer.setOrientationHint(rotation);
            int videoTrack = muxer.addTrack(format), audioTrack = -1, sampleRate = 0;
            if (aac != null) {
                // ADTS: profile, sampling-frequency index and channels give the AudioSpecificConfig
                int profile = ((aac[2] >> 6) & 3) + 1, rate = (aac[2] >> 2) & 15, channels = ((aac[2] & 1) << 2) | ((aac[3] >> 6) & 3);
                sampleRate = new int[]{96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350, 0, 0, 0}[rate];
                MediaFormat sound = MediaFormat.createAudioFormat("audio/mp4a-latm", sampleRate, channels);
                sound.setByteBuffer("csd-0", ByteBuffer.wrap(new byte[]{(byte) (profile << 3 | rate >> 1), (byte) ((rate & 1) << 7 | channels << 3)}));
                audioTrack = muxer.addTrack(sound);
            }
            muxer.start();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            for (int f = 0; f < frames.size(); f++) {
                int[] frame = frames.get(f);
                info.set(0, frame[1] - frame[0], f * 1000000L / Math.max(frameRate, 1), frame[2] == 5 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
                muxer.writeSampleData(videoTrack, ByteBuffer.wrap(h264, frame[0], frame[1] - frame[0]).slice(), info);
            }
            for (int i = 0, n = 0; aac != null && i + 7 <= aac.length && (aac[i] & 0xff) == 0xff; n++) {
                int length = ((aac[i + 3] & 3) << 11) | ((aac[i + 4] & 0xff) << 3) | ((aac[i + 5] & 0xff) >> 5);
                int header = (aac[i + 1] & 1) == 0 ? 9 : 7;
                if (length <= header || i + length > aac.length) {
                    break;
                }
                info.set(0, length - header, n * 1024 * 1000000L / sampleRate, MediaCodec.BUFFER_FLAG_KEY_FRAME);
                muxer.writeSampleData(audioTrack, ByteBuffer.wrap(aac, i + header, length - header).slice(), info);
                i += length;
            }
            muxer.stop();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private static byte[] readFile(String path) throws IOException {
        return Files.readAllBytes(new File(path).toPath());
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
