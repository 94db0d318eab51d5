package makeup;

import cn.garmevio.image.PocoFace;
import cn.garmevio.image.PocoFaceInfo;

/**
 * Copies of a face with its points (x,y pairs, fractions of the image size) flipped, shifted or
 * turned; the face given stays as it is.
 */
public class FaceUtils
{
	private interface PointMap
	{
		void map(float[] p, int i);
	}

	private static PocoFace transform(PocoFace face, PointMap m)
	{
		PocoFace out = new PocoFace(face);
		PocoFaceInfo info = out.faceInfo;
		if(info != null)
		{
			for(float[] p : new float[][]{info.getFaceRect(), info.getMakeUpFeatures(), info.getPoints()})
			{
				for(int i = 0; p != null && i + 1 < p.length; i += 2) m.map(p, i);
			}
		}
		return out;
	}

	public static PocoFace flipFace(PocoFace face, boolean lrFlip, int width)
	{
		if(!lrFlip) return new PocoFace(face);
		return transform(face, (p, i) -> p[i] = 1f - p[i]);
	}

	public static PocoFace cropFace(PocoFace face, boolean isStandard, float left)
	{
		final float scale = isStandard ? 1f / (1f - 2f * left) : 1f;
		return transform(face, (p, i) -> p[i] = (p[i] - left) * scale);
	}

	public static PocoFace rotateFace(PocoFace face, boolean clockwise, int angle)
	{
		final int turns = (((clockwise ? angle : -angle) / 90) % 4 + 4) % 4;
		return transform(face, (p, i) -> {
			for(int t = 0; t < turns; t++)
			{
				float x = p[i];
				p[i] = 1f - p[i + 1];
				p[i + 1] = x;
			}
		});
	}
}
