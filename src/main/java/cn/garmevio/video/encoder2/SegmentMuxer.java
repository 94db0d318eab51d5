/*
 * Routes encoded samples from media codecs to per-track writers and collects their output into a
 * SegmentFiles result. addTrack has to come first: it picks a writer by the format's MIME prefix,
 * opens it, gives it the format and returns the writer's position in the list. That position is
 * the index that writeSample, stopTrack, setTrackMode and setTrackFlags use to find the writer,
 * and they quietly skip any index that is out of range. buildFiles then sorts each writer's
 * segments by the writer's own trackIndex field and keeps the new result only when a primary file
 * was found.
 */
package cn.garmevio.video.encoder2;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import ixrora.AdtsIxroRa;
import ixrora.PlainEncoder;
import ixrora.VideoTrack;

@SuppressLint("NewApi")
public class SegmentMuxer {
    private SegmentFiles segments;
    private String filePath;
    private int mode;
    private ArrayList<PlainEncoder> tracks;

    /**
     * A null argument fails at once. The source path and rotation are copied here and reused for
     * every track created later and for each rebuilt SegmentFiles.
     */
    public SegmentMuxer(SegmentFiles files) {
        if (files == null) {
            throw new NullPointerException("file is null");
        }

        segments = files;
        filePath = files.getSourcePath();
        mode = files.getRotation();
        tracks = new ArrayList<>(2);
    }

    /**
     * Returns null for a negative or past-the-end index, so the public per-track methods do
     * nothing instead of throwing.
     */
    private PlainEncoder trackAt(int i) {
        return tracks != null && i >= 0 && i < tracks.size()? tracks.get(i) : null;
    }

    public void stopTrack(int index) {
        PlainEncoder track = trackAt(index);

        if (track != null) {
            track.recordSegment();
        }
    }

    /**
     * Returns -1 when the format is null, its MIME is empty, or the MIME starts with neither
     * "video/" nor "audio/". Otherwise it returns the new list position, for example 0 for the
     * first video track and 1 for a later audio track.
     */
    public synchronized int addTrack(MediaFormat format) {
        int ret = -1;

        if (format != null) {
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (TextUtils.isEmpty(mime)) {
                return ret;
            }

            PlainEncoder track = null;
            // A video track takes the primary file of the current segments and an audio track
            // takes the secondary file. Both fall back to null when there are no segments.
            if (mime.startsWith("video/")) {
                track = new VideoTrack(
                        segments != null? segments.getPrimaryFile() : null,
                        filePath);
            } else if (mime.startsWith("audio/")) {
                track = new AdtsIxroRa(
                        segments != null? segments.getSecondaryFile() : null,
                        filePath);
            }

            if (track != null) {
                // The track is opened and given its format before it is added. trackAt can reach
                // it only after the add, so it is already set up by then.
                track.open();
                track.onFormatChanged(format);

                synchronized (tracks) {
                    // The index is the list size before insertion, so the track is appended and
                    // earlier indices stay valid.
                    ret = tracks.size();
                    tracks.add(ret, track);
                }
            }
        }

        return ret;
    }

    public void setTrackMode(int index, int mode) {
        PlainEncoder track = trackAt(index);

        if (track != null) {
            track.pollSegment(mode);
        }
    }

    public void setTrackFlags(int index, boolean stop, boolean fixCorrupted) {
        PlainEncoder track = trackAt(index);

        if (track != null) {
            track.stop(stop, fixCorrupted);
        }
    }

    /**
     * Returns the previous segments unchanged when there are no tracks or no track supplied a
     * primary file. The rotation last set through setMode is copied into the new result.
     */
    public SegmentFiles buildFiles() {
        if (tracks != null && !tracks.isEmpty()) {
            synchronized (tracks) {
                SegmentFiles files = new SegmentFiles(filePath);

                files.setRotation(mode);
                // Collect each track's output file by its track type
                for (PlainEncoder track : tracks) {
                    // This tests the writer's own trackIndex field, not its position in the list.
                    if (track.trackIndex == 0) {
                        files.setPrimaryFile(track.getFileSegments());
                    } else if (track.trackIndex == 1) {
                        files.setSecondaryFile(track.getFileSegments());
                    }
                }

                if (files.hasPrimaryFile()) {
                    segments = files;
                }
            }
        }

        return segments;
    }

    public void start() {

    }

    /**
     * Only changes the rotation that the next buildFiles call writes.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void writeSample(int trackIndex, ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo, boolean bAFrame) {
        PlainEncoder track = trackAt(trackIndex);

        if (track != null) {
            track.onEncodedData(byteBuf, bufferInfo, bAFrame);
        }
    }

    public void stop() {
        
    }

    public void reset() {
        
    }
}
