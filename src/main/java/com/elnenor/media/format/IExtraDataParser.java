package com.elnenor.media.format;

import android.media.MediaFormat;

/**
 * Puts a codec's extra data (as FFmpeg keeps it) into a MediaFormat as MediaCodec wants it.
 */
public interface IExtraDataParser {
    void transform(MediaFormat format, byte[] data);
}
