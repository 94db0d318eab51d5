/*
 * Turns an avcC-style record (first byte 1) into one SPS and one PPS, each prefixed with a
 * four-byte start code. transform stores them as csd-0 and csd-1. When parsing returns null, the
 * format is left unchanged.
 */
package com.elnenor.media.format;

import android.media.MediaFormat;

import java.nio.ByteBuffer;

public class H264 implements IExtraDataParser{
    private final byte H264_MASK = 0x1f;
    private final byte H264_NAL_SPS = 7;
    private final byte H264_NAL_PPS = 8;

    /**
     * Big-endian unsigned 16-bit read, for example 0x01 0x2C gives 300. It returns 0 when the
     * second byte would be past the end.
     */
    private int AV_RB16(byte[] bytes, int start) {
        if (start + 1 >= bytes.length) {
            return 0;
        }
        return ((bytes[start] & 0xFF) << 8) + (bytes[start + 1] & 0xFF);
    }

    /**
     * Callers size dest exactly, so the whole source is copied at destStart.
     */
    private void copyFormBytes(byte[] dest, byte[] bytes, int destStart) {

        int end = bytes.length + destStart <= dest.length ? bytes.length + destStart : dest.length - destStart;
        int indexBytes = 0;
        for (int index = destStart; index < end; index++) {
            dest[index] = bytes[indexBytes];
            indexBytes++;
        }
    }

    /**
     * The len+2 check before each call keeps start+len within the array.
     */
    private byte[] getByte(byte[] bytes, int start, int len) {

        int size = start + len <= bytes.length ? start + len : bytes.length - start;
        byte[] temp = new byte[len];
        int index = 0;
        for (int i = start; i < size; i++) {
            temp[index] = bytes[i];
            index++;
        }
        return temp;
    }

    private byte[] filterByte(byte[] src){
        return src;
    }

    H264Params getAnnexBFormExtraData(byte[] extraData) {

        if (extraData == null || extraData.length <= 0) {
            return null;
        }

        byte[] sps = null;
        byte[] pps = null;

        // Data whose first byte is not 1 leaves sps null, so the method returns null.
        if (extraData[0] == 0x01) {
            int offset = 4;
            if (extraData.length < 7) { /* unavailable sps and pps */
                return null;
            }
            // The value read is (byte4<<8)+byte5, and masking keeps the low five bits of byte 5.
            // For example, 0xE1 gives a count of 1.
            int nCountSPS = AV_RB16(extraData, offset) & 0x1F; // only the first SPS and PPS are used
            offset = offset + 2;
            for (int index = 0; index < nCountSPS; index++) {
                int len = AV_RB16(extraData, offset);
                // Each entry is a 2-byte length followed by the NAL unit. The check requires the
                // length and its prefix to fit in the remaining bytes.
                if ((len + 2) > (extraData.length - offset) || offset + 2 >= extraData.length) {// data error
                    return null;
                }
                // The NAL type is the low five bits of the first NAL byte. Any entry that is not
                // an SPS aborts the whole parse.
                if ((extraData[offset + 2] & H264_MASK) == H264_NAL_SPS) {
                    if (null == sps) {
                        sps = filterByte(getByte(extraData, offset + 2, len));
                    }
                } else {
                    return null;
                }
                offset = offset + len + 2;
            }

            if (offset >= extraData.length) {// data error
                return null;
            }
            int nCountPPS = extraData[offset++];
            for (int index = 0; index < nCountPPS; index++) {
                int len = AV_RB16(extraData, offset);
                if ((len + 2) > (extraData.length - offset) || offset + 2 >= extraData.length) {// data error
                    return null;
                }
                if ((extraData[offset + 2] & H264_MASK) == H264_NAL_PPS) {
                    if (null == pps) {
                        pps = filterByte(getByte(extraData, offset + 2, len));
                    }
                } else {
                    return null;
                }
                offset = offset + len + 2;
            }
        }
        if (null == sps || null == pps) { // miss SPS or PPS
            return null;
        }
        // For example, a 10-byte SPS becomes a 14-byte array that begins 00 00 00 01.
        byte[] newStartCode = new byte[]{0x00, 0x00, 0x00, 0x01};
        byte[] realSps = new byte[sps.length + newStartCode.length];
        copyFormBytes(realSps, newStartCode, 0);
        copyFormBytes(realSps, sps, newStartCode.length);
        byte[] realPps = new byte[pps.length + newStartCode.length];
        copyFormBytes(realPps, newStartCode, 0);
        copyFormBytes(realPps, pps, newStartCode.length);
        H264Params h264Params = new H264Params();
        h264Params.sps = realSps;
        h264Params.pps = realPps;
        return h264Params;
    }

    @Override
    public void transform(MediaFormat format, byte[] data) {
        if(null != format) {
            H264Params h264Params = getAnnexBFormExtraData(data);
            if (null != h264Params){
                format.setByteBuffer("csd-0", ByteBuffer.wrap(h264Params.sps));
                format.setByteBuffer("csd-1", ByteBuffer.wrap(h264Params.pps));
            }
        }
    }

    /**
     * Holds the start-code-prefixed SPS and PPS produced by getAnnexBFormExtraData.
     */
    public static class H264Params{
        byte[] sps = null;
        byte[] pps = null;
    }
}
