/*
 * Builds a video MediaFormat from a codec id, a width and height, and codec extra data. It picks a
 * parser for the codec, lets the parser fill in codec-specific buffers, and then sets the MIME
 * type.
 */
package com.elnenor.media.format;

import android.media.MediaFormat;

public class ExtraDataParser {
    // codecId values are FFmpeg AVCodecID numbers
    public static MediaFormat getMediaInfo(int codecId, int width, int height, byte[] extraData) {
        IExtraDataParser parser;
        // The format starts with an empty MIME. For any id other than the six handled below, it is
        // returned that way with no codec data added.
        MediaFormat mediaFormat = MediaFormat.createVideoFormat("", width, height);;
        if (codecId == 27) {
            parser = new H264();
            parser.transform(mediaFormat, extraData);
            mediaFormat.setString("mime", "video/avc");
        } else if (codecId == 173) {
            parser = new H265();
            parser.transform(mediaFormat, extraData);
            mediaFormat.setString("mime", "video/hevc");
        } else if (codecId == 12) {
            // MPEG-4, MPEG-2, VP8 and VP9 all share CommonFormat and differ only in the MIME set
            // afterwards.
            parser = new CommonFormat();
            parser.transform(mediaFormat, extraData);
            mediaFormat.setString("mime", "video/mp4v-es");
        } else if (codecId == 2) {
            parser = new CommonFormat();
            parser.transform(mediaFormat, extraData);
            mediaFormat.setString("mime", "video/mpeg2");
        } else if (codecId == 139) {
            parser = new CommonFormat();
            parser.transform(mediaFormat, extraData);
            mediaFormat.setString("mime", "video/x-vnd.on2.vp8");
        } else if (codecId == 167) {
            parser = new CommonFormat();
            parser.transform(mediaFormat, extraData);
            mediaFormat.setString("mime", "video/x-vnd.on2.vp9");
        }
        return mediaFormat;
    }
}
