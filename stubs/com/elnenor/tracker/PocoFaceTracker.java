// Stand-in for the maker's native face tracker (not rebuilt): on a bitmap it finds what
// android.media.FaceDetector finds, or none, and places the default face template (makeup.FaceBeautifier)
// on each face found, by its eye midpoint and eye distance, with 106 landmarks round the face's box;
// camera frames are not analysed (no face), and the SDK validity check answers invalid.
package com.elnenor.tracker;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.FaceDetector;

import java.util.ArrayList;

import com.elnenor.face.FaceActionInfo;
import com.elnenor.face.IFace;

import cn.garmevio.image.PocoFace;
import cn.garmevio.image.PocoFaceInfo;
import makeup.FaceBeautifier;

public class PocoFaceTracker
{
	private static final int MAX_FACES = 5;
	private static PocoFaceTracker instance;

	public static synchronized PocoFaceTracker getInstance()
	{
		if(instance == null) instance = new PocoFaceTracker();
		return instance;
	}

	/** The SDK's validity (licence) check: stays in force, so it answers invalid. */
	public boolean checkSdkIsValid()
	{
		return false;
	}

	public void resetTracker(int width, int height)
	{
	}

	/** Camera frames: no frame is analysed here, so no face is tracked. */
	public ArrayList<IFace> trackFaces2(byte[] data, int width, int height, int textureId, boolean flip, int maxFaces, int flags)
	{
		return new ArrayList<>();
	}

	/** The faces in the bitmap, points as fractions of its size; null when none is found. */
	public PocoFaceInfo[] trackFaces2(Bitmap bmp)
	{
		if(bmp == null) return null;
		int w = bmp.getWidth() & ~1;
		int h = bmp.getHeight();
		if(w < 2 || h < 2) return null;
		Bitmap rgb = bmp.copy(Bitmap.Config.RGB_565, false);
		if(rgb.getWidth() != w) rgb = Bitmap.createBitmap(rgb, 0, 0, w, h);
		FaceDetector.Face[] found = new FaceDetector.Face[MAX_FACES];
		int n = new FaceDetector(w, h, MAX_FACES).findFaces(rgb, found);
		if(n <= 0) return null;
		PocoFaceInfo[] out = new PocoFaceInfo[n];
		for(int i = 0; i < n; i++)
		{
			PointF mid = new PointF();
			found[i].getMidPoint(mid);
			out[i] = place(mid.x / w, mid.y / h, found[i].eyesDistance() / w, (float)w / h);
		}
		return out;
	}

	/** The faces in the bitmap, or null when none is found. */
	public PocoFace[] trackFaces(Bitmap bmp, int orientation)
	{
		ArrayList<PocoFace> list = trackFacesToList(bmp, orientation);
		return list.isEmpty() ? null : list.toArray(new PocoFace[0]);
	}

	public ArrayList<PocoFace> trackFacesToList(Bitmap bmp, int orientation)
	{
		ArrayList<PocoFace> list = new ArrayList<>();
		PocoFaceInfo[] infos = trackFaces2(bmp);
		if(infos != null)
		{
			for(PocoFaceInfo info : infos)
			{
				PocoFace face = new PocoFace();
				face.faceInfo = info;
				// android.media.FaceDetector finds only faces turned to the camera: each is marked
				// frontal (action 9, which the face swap page asks before it swaps).
				face.faceActionInfo = new FaceActionInfo();
				face.faceActionInfo.actions = 1 << 9;
				list.add(face);
			}
		}
		return list;
	}

	/** The default template moved to the eye midpoint (cx, cy) and scaled to the eye distance. */
	private static PocoFaceInfo place(float cx, float cy, float eyes, float aspect)
	{
		PocoFaceInfo info = FaceBeautifier.createDefaultFaceInfos()[0];
		float[] rect = info.getFaceRect();
		float mx = (rect[4] + rect[6]) / 2f, my = (rect[5] + rect[7]) / 2f;
		float s = eyes / Math.abs(rect[6] - rect[4]);
		float[] pts = info.getMakeUpFeatures();
		for(int i = 0; i + 1 < pts.length; i += 2)
		{
			pts[i] = cx + (pts[i] - mx) * s;
			pts[i + 1] = cy + (pts[i + 1] - my) * s * aspect;
		}
		for(int i = 4; i + 1 < rect.length; i += 2)
		{
			rect[i] = cx + (rect[i] - mx) * s;
			rect[i + 1] = cy + (rect[i + 1] - my) * s * aspect;
		}
		rect[0] = cx + (rect[0] - mx) * s;
		rect[1] = cy + (rect[1] - my) * s * aspect;
		rect[2] *= s;
		rect[3] *= s * aspect;
		// the landmarks the face swap reads: 106 points round the face's box (an ellipse from its right
		// side on, as the face swap templates' points run)
		float[] points = new float[212];
		for(int i = 0; i < 106; i++)
		{
			double a = 2 * Math.PI * i / 106;
			points[i * 2] = rect[0] + rect[2] / 2f * (1 + (float)Math.cos(a));
			points[i * 2 + 1] = rect[1] + rect[3] / 2f * (1 + (float)Math.sin(a));
		}
		info.setPoints(points);
		return info;
	}
}
