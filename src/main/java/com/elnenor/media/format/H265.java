/*
 * Turns an hvcC record into one buffer holding VPS, SPS and PPS, each prefixed with a four-byte
 * start code, and transform stores that buffer as csd-0. If any of the three is missing, the
 * result is null and the format is left unchanged.
 */
package com.elnenor.media.format;

import android.media.MediaFormat;

import java.nio.ByteBuffer;

public class H265 implements IExtraDataParser{
    private final byte HEVC_NAL_VPS = 32;
    private final byte HEVC_NAL_SPS = 33;
    private final byte HEVC_NAL_PPS = 34;

    private int AV_RB16(byte[] bytes, int start) {
        if (start + 1 >= bytes.length) {
            return 0;
        }
        return ((bytes[start] & 0xFF) << 8) + (bytes[start + 1] & 0xFF);
    }

    private void copyFormBytes(byte[] dest, byte[] bytes, int destStart) {

        int end = bytes.length + destStart <= dest.length ? bytes.length + destStart : dest.length - destStart;
        int indexBytes = 0;
        for (int index = destStart; index < end; index++) {
            dest[index] = bytes[indexBytes];
            indexBytes++;
        }
    }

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

    byte[] getAnnexBFormExtraData(byte[] extraData) {

        // Inputs of 21 bytes or fewer are rejected, since the array count is read at byte 22.
        if (extraData == null || extraData.length <= 21) {
            return null;
        }
        byte[] vps = null;
        byte[] sps = null;
        byte[] pps = null;
        byte[] newStartCode = new byte[]{0x00, 0x00, 0x00, 0x01};

        // Bytes compare as signed values, so 0x80 to 0xFF never count as positive. Data starting
        // 00 00 00 or 00 00 01 skips parsing and ends in null.
        boolean hasHead = extraData[0] > 0 || extraData[1] > 0 || extraData[2] > 0x01;
        if (hasHead) {
            /*
             * hvcC(HEVCDecoderConfigurationRecord) parsing
             */
            int offset = 4 + 16;// skip the fixed part of the hvcC header
            int nCountSPS = AV_RB16(extraData, offset);
            // Bytes 20 and 21 are skipped, so offset is now 22, where the number of NAL arrays
            // sits.
            offset = offset + 2;
            if (offset >= extraData.length) {// data error
                return null;
            }
            int nNum = extraData[offset++];
            for (int i = 0; i < nNum; i++) {
                if (offset >= extraData.length) {// data error
                    return null;
                }
                // Each array starts with a byte whose low six bits give the NAL type, followed by
                // a 16-bit unit count. For example, 0xA0 & 0x3F is 32, which is a VPS.
                int nal = extraData[offset++] & 0x3F;
                int num = AV_RB16(extraData, offset);
                offset = offset + 2;
                for (int j = 0; j < num; j++) {
                    /* vps/sps/pps */
                    int len = AV_RB16(extraData, offset);
                    if ((len + 2) > (extraData.length - offset)) {// data error
                        return null;
                    }
                    // Only the first unit of each type is kept. Units of other types are skipped
                    // by advancing the offset.
                    if (nal == HEVC_NAL_VPS) {
                        if (vps == null) {
                            vps = filterByte(getByte(extraData, offset + 2, len));
                        }
                    } else if (nal == HEVC_NAL_SPS) {
                        if (sps == null) {
                            sps = filterByte(getByte(extraData, offset + 2, len));
                        }
                    } else if (nal == HEVC_NAL_PPS) {
                        if (pps == null) {
                            pps = filterByte(getByte(extraData, offset + 2, len));
                        }
                    }
                    offset = offset + len + 2;
                }
            }
        }

        if (null == vps || null == sps || null == pps) { // miss SPS or PPS or VPS
            return null;
        }
        // For example, VPS 24, SPS 40 and PPS 7 give 83 bytes: start code at 0, VPS at 4, start
        // code at 28, SPS at 32, start code at 72 and PPS at 76.
        byte[] real = new byte[vps.length + sps.length + pps.length + newStartCode.length * 3];
        copyFormBytes(real, newStartCode, 0);
        copyFormBytes(real, vps, newStartCode.length);
        copyFormBytes(real, newStartCode, newStartCode.length + vps.length);
        copyFormBytes(real, sps, vps.length + 2 * newStartCode.length);
        copyFormBytes(real, newStartCode, vps.length + 2 * newStartCode.length + sps.length);
        copyFormBytes(real, pps, vps.length + 3 * newStartCode.length + sps.length);
        return real;
    }

    @Override
    public void transform(MediaFormat format, byte[] data) {
        if (null != format) {
            // Despite its name, this holds the whole combined VPS+SPS+PPS buffer.
            byte[] vps = getAnnexBFormExtraData(data);
            if(null != vps)
                format.setByteBuffer("csd-0", ByteBuffer.wrap(vps));
        }
    }
}
