/*
 * Wraps each AAC frame from a MediaCodec encoder in a seven-byte ADTS header before queuing it.
 * onFormatChanged reads the profile, sample rate and channel count from the output format and
 * allocates the header buffer. onEncodedData then refills that header for each frame's length,
 * passes it to setPendingPacket and collectConfigPackets, and enqueues the frame bytes. Both
 * callbacks do nothing unless isOpen(), and frames that arrive before any format change are queued
 * with no header.
 */
package ixrora;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

import cn.garmevio.video.encoder2.SegmentFileList;

@SuppressLint("NewApi")
public class AdtsIxroRa extends PlainEncoder
{
	private int profile = 2; 
	private int sampleRateIndex = 4;
	private int channelCount = 1;
	private byte[] adtsHeader;

	public AdtsIxroRa(SegmentFileList fileList, String fileName) {
		super(1, "aac", fileList, fileName);
	}

	/**
	 * Returns the position of the rate in the table, so 44100 gives 4; any rate not in the table
	 * also falls back to 4.
	 */
	private int findSampleRateIndex(int samplerate) {
		final int[] rates = {96000, 88200, 64000, 48000, 44100, 32000, 24000,
				22050, 16000, 12000, 11025, 8000, 7350};
		int i = 0;
		for (i = 0; i < 13; i++) {
			if (rates[i] == samplerate) {
				return i;
			}
		}
		return 4;
	}

	private void writeAdtsHeader(byte[] buf, int frameLen,
			int profile, int sampleRateIndex, int channelCount)
	{
		buf[0] = (byte) 0xff;
		buf[1] = (byte) 0xf9;
		// The profile is stored minus one in the top two bits, and the channel count is split
		// across bytes 2 and 3.
		buf[2] = (byte) (((profile - 1) << 6) + (sampleRateIndex << 2) + (channelCount >> 2));
		// frameLen includes the seven header bytes and is spread over three bytes as 2+8+3 bits;
		// for 207 bytes, byte 3 gets 0, byte 4 gets 25 and byte 5 gets 7<<5 plus 0x1f, which is
		// 255.
		buf[3] = (byte) (((channelCount & 3) << 6) + (frameLen >> 11));
		buf[4] = (byte) ((frameLen & 0x7ff) >> 3);
		buf[5] = (byte) (((frameLen & 7) << 5) + 0x1f);
		buf[6] = (byte) 0xfc;
	}

	@Override
	public void onFormatChanged(MediaFormat format)
	{
		if (!isOpen()) {
			return;
		}
		// Formats without an AAC profile key throw here; the profile from construction or an
		// earlier format then stays in use.
		try {
			profile = format.getInteger("aac-profile");
		}
		catch (Exception e )
		{
			// keep the current profile
		}
		
		sampleRateIndex = findSampleRateIndex(format.getInteger(MediaFormat.KEY_SAMPLE_RATE));
		channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
		adtsHeader = new byte[7];
	}

	@Override
	public void onEncodedData(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo, boolean firstSample)
	{
		if(!isOpen()) return;
		if(firstSample)
		{
			startSegment();
		}
		if (null != adtsHeader) {
			writeAdtsHeader(adtsHeader, adtsHeader.length + bufferInfo.size, profile, sampleRateIndex, channelCount);
			setPendingPacket(adtsHeader);
			collectConfigPackets();
		}
		final byte[] data = new byte[bufferInfo.size];
		byteBuffer.get(data);
		byteBuffer.clear();
		enqueueData(data);
	}
}
