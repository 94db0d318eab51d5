package cn.garmevio.camera3;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/** The device's H.264 encoders, read from MediaCodecList: the one that encodes the largest frames. */
public class EncoderCapabilities
{
	public static class CodecInfo
	{
		public final String name;
		public final int profile;
		private final MediaCodecInfo.VideoCapabilities video;

		CodecInfo(String name, int profile, MediaCodecInfo.VideoCapabilities video)
		{
			this.name = name;
			this.profile = profile;
			this.video = video;
		}

		/** The largest frame as {height, width} (the long side first). */
		public int[] getMaxSize(int profile)
		{
			if (video == null) return null;
			int w = video.getSupportedWidths().getUpper();
			int h = video.getSupportedHeights().getUpper();
			return new int[]{Math.max(w, h), Math.min(w, h)};
		}
	}

	private CodecInfo best;

	public void load()
	{
		best = null;
		for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos())
		{
			if (!info.isEncoder()) continue;
			for (String type : info.getSupportedTypes())
			{
				if (!"video/avc".equalsIgnoreCase(type)) continue;
				MediaCodecInfo.CodecCapabilities caps = info.getCapabilitiesForType(type);
				MediaCodecInfo.VideoCapabilities video = caps.getVideoCapabilities();
				int profile = caps.profileLevels.length > 0 ? caps.profileLevels[0].profile : 0;
				CodecInfo candidate = new CodecInfo(info.getName(), profile, video);
				int[] size = candidate.getMaxSize(profile);
				int[] bestSize = best != null ? best.getMaxSize(best.profile) : null;
				if (size != null && (bestSize == null || size[0] * size[1] > bestSize[0] * bestSize[1]))
				{
					best = candidate;
				}
			}
		}
	}

	public CodecInfo getBestCodec()
	{
		return best;
	}
}
