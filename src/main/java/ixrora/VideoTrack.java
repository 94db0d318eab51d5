package ixrora;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

import cn.garmevio.video.encoder2.SegmentFileList;

/**
 * Writes the video encoder's H.264 output as an Annex B stream (track 0): the codec's SPS and PPS
 * go before each key frame, so every segment can be played or cut on its own.
 */
@SuppressLint("NewApi")
public class VideoTrack extends PlainEncoder
{
	private byte[] codecConfig;

	public VideoTrack(SegmentFileList fileList, String fileName) {
		super(0, "h264", fileList, fileName);
	}

	private static byte[] bytesOf(ByteBuffer buffer) {
		if (buffer == null) {
			return new byte[0];
		}
		ByteBuffer copy = buffer.duplicate();
		copy.rewind();
		byte[] out = new byte[copy.remaining()];
		copy.get(out);
		return out;
	}

	@Override
	public void onFormatChanged(MediaFormat format)
	{
		if (!isOpen()) {
			return;
		}
		byte[] sps = bytesOf(format.getByteBuffer("csd-0"));
		byte[] pps = bytesOf(format.getByteBuffer("csd-1"));
		codecConfig = new byte[sps.length + pps.length];
		System.arraycopy(sps, 0, codecConfig, 0, sps.length);
		System.arraycopy(pps, 0, codecConfig, sps.length, pps.length);
	}

	@Override
	public void onEncodedData(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo, boolean firstSample)
	{
		if (!isOpen()) return;
		if (firstSample) {
			startSegment();
		}
		// The codec's own config buffer is kept as the config packet rather than written as data.
		if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
			byte[] config = new byte[bufferInfo.size];
			byteBuffer.position(bufferInfo.offset);
			byteBuffer.get(config);
			codecConfig = config;
			return;
		}
		if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0 && codecConfig != null) {
			setPendingPacket(codecConfig);
			collectConfigPackets();
		}
		final byte[] data = new byte[bufferInfo.size];
		byteBuffer.position(bufferInfo.offset);
		byteBuffer.get(data, 0, bufferInfo.size);
		byteBuffer.clear();
		enqueueData(data);
	}
}
