/*
 * Saves and restores the selected face's landmark data held in the static arrays of FaceState.
 * captureFace copies each array entry for FaceState.selectedFace, along with the face rect and
 * makeup features of the matching PocoFaceInfo, into a fresh FaceDataSnapshot. applyFace writes
 * each stored array back into the same FaceState array it came from. The snapshot slot names
 * differ from the FaceState array names, so any change to one method's mapping must be made in the
 * other. selectedFace must index a valid face for both calls.
 */
package app.makeup;

import cn.garmevio.image.PocoFaceInfo;

import app.makeup2.FaceState;

public class FaceDataStore
{
	private FaceDataSnapshot faceSnapshot;

	/**
	 * Replaces any earlier snapshot. Arrays that are missing or null for the selected face leave
	 * their slot null. Cloning keeps later edits to FaceState from changing the saved values.
	 */
	public void captureFace()
	{
		faceSnapshot = new FaceDataSnapshot();
		if(FaceState.rectPoints != null && FaceState.rectPoints[FaceState.selectedFace] != null)
		{
			FaceDataSnapshot.setPoints(faceSnapshot, FaceState.rectPoints[FaceState.selectedFace].clone());
		}
		if(FaceState.contourPoints != null && FaceState.contourPoints[FaceState.selectedFace] != null)
		{
			FaceDataSnapshot.setEyes(faceSnapshot, FaceState.contourPoints[FaceState.selectedFace].clone());
		}
		if(FaceState.eyePoints != null && FaceState.eyePoints[FaceState.selectedFace] != null)
		{
			FaceDataSnapshot.setBrows(faceSnapshot, FaceState.eyePoints[FaceState.selectedFace].clone());
		}
		if(FaceState.eyeRegions != null && FaceState.eyeRegions[FaceState.selectedFace] != null)
		{
			FaceDataSnapshot.setLips(faceSnapshot, FaceState.eyeRegions[FaceState.selectedFace].clone());
		}
		if(FaceState.mouthPoints != null && FaceState.mouthPoints[FaceState.selectedFace] != null)
		{
			FaceDataSnapshot.setNose(faceSnapshot, FaceState.mouthPoints[FaceState.selectedFace].clone());
		}
		if(FaceState.pupils != null && FaceState.pupils[FaceState.selectedFace] != null)
		{
			FaceDataSnapshot.setJaw(faceSnapshot, FaceState.pupils[FaceState.selectedFace].clone());
		}
		if(FaceState.noseTip != null && FaceState.noseTip[FaceState.selectedFace] != null)
		{
			FaceDataSnapshot.setContour(faceSnapshot, FaceState.noseTip[FaceState.selectedFace].clone());
		}
		if(FaceState.faces != null && FaceState.faces[FaceState.selectedFace] != null)
		{
			FaceDataSnapshot.setFaceRect(faceSnapshot, FaceState.faces[FaceState.selectedFace].getFaceRect().clone());
		}
		if(FaceState.faces != null && FaceState.faces[FaceState.selectedFace] != null)
		{
			FaceDataSnapshot.setMakeUpFeatures(faceSnapshot, FaceState.faces[FaceState.selectedFace].getMakeUpFeatures().clone());
		}
	}

	/**
	 * Does nothing before the first captureFace. A null slot leaves the current FaceState entry in
	 * place. The snapshot's own arrays are stored, not copies, so edits to FaceState after this
	 * call also reach the snapshot. Run captureFace again to get a separate copy.
	 */
	public void applyFace()
	{
		if(faceSnapshot != null)
		{
			if(FaceDataSnapshot.getPoints(faceSnapshot) != null)
			{
				FaceState.rectPoints[FaceState.selectedFace] = FaceDataSnapshot.getPoints(faceSnapshot);
			}
			if(FaceDataSnapshot.getEyes(faceSnapshot) != null)
			{
				FaceState.contourPoints[FaceState.selectedFace] = FaceDataSnapshot.getEyes(faceSnapshot);
			}
			if(FaceDataSnapshot.getBrows(faceSnapshot) != null)
			{
				FaceState.eyePoints[FaceState.selectedFace] = FaceDataSnapshot.getBrows(faceSnapshot);
			}
			if(FaceDataSnapshot.getLips(faceSnapshot) != null)
			{
				FaceState.eyeRegions[FaceState.selectedFace] = FaceDataSnapshot.getLips(faceSnapshot);
			}
			if(FaceDataSnapshot.getNose(faceSnapshot) != null)
			{
				FaceState.mouthPoints[FaceState.selectedFace] = FaceDataSnapshot.getNose(faceSnapshot);
			}
			if(FaceDataSnapshot.getJaw(faceSnapshot) != null)
			{
				FaceState.pupils[FaceState.selectedFace] = FaceDataSnapshot.getJaw(faceSnapshot);
			}
			if(FaceDataSnapshot.getContour(faceSnapshot) != null)
			{
				FaceState.noseTip[FaceState.selectedFace] = FaceDataSnapshot.getContour(faceSnapshot);
			}

			if(FaceDataSnapshot.getFaceRect(faceSnapshot) != null)
			{
				// Unlike the arrays above, this writes into the existing PocoFaceInfo for the
				// selected face, so that entry must be non-null.
				FaceState.faces[FaceState.selectedFace].setFaceRect(FaceDataSnapshot.getFaceRect(faceSnapshot));
			}
			PocoFaceInfo[] faces = FaceState.faces;
			if(faces != null)
			{
				// Unlike the other slots, makeUpFeatures is written back even when the snapshot
				// holds null. The only check is that FaceState.faces exists.
				faces[FaceState.selectedFace].setMakeUpFeatures(FaceDataSnapshot.getMakeUpFeatures(faceSnapshot));
			}
		}
	}

	/**
	 * A plain holder for one face's cloned arrays. Its fields are read and written only through
	 * the static helpers, each of which takes the snapshot as its first argument.
	 */
	private class FaceDataSnapshot
	{
		private float[] points;
		private float[] eyes;
		private float[] brows;
		private float[] lips;
		private float[] nose;
		private float[] jaw;
		private float[] contour;
		private float[] faceRect;
		private float[] makeUpFeatures;

		static void setPoints(FaceDataSnapshot snapshot, float[] points)
		{
			snapshot.points = points;
		}

		static void setEyes(FaceDataSnapshot snapshot, float[] eyes)
		{
			snapshot.eyes = eyes;
		}

		static void setBrows(FaceDataSnapshot snapshot, float[] brows)
		{
			snapshot.brows = brows;
		}

		static void setNose(FaceDataSnapshot snapshot, float[] nose)
		{
			snapshot.nose = nose;
		}

		static void setJaw(FaceDataSnapshot snapshot, float[] jaw)
		{
			snapshot.jaw = jaw;
		}

		static void setFaceRect(FaceDataSnapshot snapshot, float[] faceRect)
		{
			snapshot.faceRect = faceRect;
		}

		static void setContour(FaceDataSnapshot snapshot, float[] contour)
		{
			snapshot.contour = contour;
		}

		static void setMakeUpFeatures(FaceDataSnapshot snapshot, float[] makeUpFeatures)
		{
			snapshot.makeUpFeatures = makeUpFeatures;
		}

		static void setLips(FaceDataSnapshot snapshot, float[] lips)
		{
			snapshot.lips = lips;
		}

		static float[] getPoints(FaceDataSnapshot snapshot)
		{
			return snapshot.points;
		}

		static float[] getEyes(FaceDataSnapshot snapshot)
		{
			return snapshot.eyes;
		}

		static float[] getBrows(FaceDataSnapshot snapshot)
		{
			return snapshot.brows;
		}

		static float[] getNose(FaceDataSnapshot snapshot)
		{
			return snapshot.nose;
		}

		static float[] getJaw(FaceDataSnapshot snapshot)
		{
			return snapshot.jaw;
		}

		static float[] getFaceRect(FaceDataSnapshot snapshot)
		{
			return snapshot.faceRect;
		}

		static float[] getContour(FaceDataSnapshot snapshot)
		{
			return snapshot.contour;
		}

		static float[] getMakeUpFeatures(FaceDataSnapshot snapshot)
		{
			return snapshot.makeUpFeatures;
		}

		static float[] getLips(FaceDataSnapshot snapshot)
		{
			return snapshot.lips;
		}
	}
}
