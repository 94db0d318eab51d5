package com.elnenor.media.format;

import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * Codecs whose extra data MediaCodec takes as it is: it becomes csd-0.
 */
public class CommonFormat implements IExtraDataParser {
    @Override
    public void transform(MediaFormat format, byte[] data) {
        if (data != null && data.length > 0) {
            format.setByteBuffer("csd-0", ByteBuffer.wrap(data));
        }
    }
}
