/*
 * A face model whose geometric operations are handed to FaceUtils, plus a copy constructor. The
 * copy builds new info objects through their own copy constructors and gives each non-null float
 * array a fresh array of its own. Edits to the copy's arrays therefore leave the source unchanged.
 * Fields that are null in the source, or a null source, keep the defaults set by super().
 */
package cn.garmevio.image;

import com.elnenor.face.AbsFace;
import com.elnenor.face.FaceActionInfo;
import com.elnenor.face.IFace;

import makeup.FaceUtils;

public class PocoFace extends AbsFace<PocoFaceInfo, FaceActionInfo> {

	public PocoFace()
	{
		super();
	}

	public PocoFace(PocoFace face)
	{
		super();
		if(face != null)
		{
			if(face.faceInfo != null) this.faceInfo = new PocoFaceInfo(face.faceInfo);
			if(face.faceActionInfo != null) this.faceActionInfo = new FaceActionInfo(face.faceActionInfo);
			if(face.visibilityArray != null)
			{
				this.visibilityArray = new float[face.visibilityArray.length];
				System.arraycopy(face.visibilityArray, 0, this.visibilityArray, 0, face.visibilityArray.length);
			}
			if(face.extraPoints != null)
			{
				this.extraPoints = new float[face.extraPoints.length];
				System.arraycopy(face.extraPoints, 0, this.extraPoints, 0, face.extraPoints.length);
			}
			if(face.eyeBallCenter != null)
			{
				this.eyeBallCenter = new float[face.eyeBallCenter.length];
				System.arraycopy(face.eyeBallCenter, 0, this.eyeBallCenter, 0, face.eyeBallCenter.length);
			}
			if(face.eyeBallCounter != null)
			{
				this.eyeBallCounter = new float[face.eyeBallCounter.length];
				System.arraycopy(face.eyeBallCounter, 0, this.eyeBallCounter, 0, face.eyeBallCounter.length);
			}
		}
	}

	/**
	 * Flip, crop and rotate each pass this face to FaceUtils and return whatever face that builds.
	 */
	@Override
	public IFace flipFace(boolean lrFlip, int width) {
		return FaceUtils.flipFace(this, lrFlip, width);
	}

	@Override
	public IFace cropFace(boolean isStandard, float left) {
		return FaceUtils.cropFace(this, isStandard, left);
	}

	@Override
	public IFace rotateFace(boolean clockwise, int angle) {
		return FaceUtils.rotateFace(this, clockwise, angle);
	}

	@Override
	public String toString()
	{
		// Falls back to the parent's text when no rectangle is set.
		if(this.getRect() != null)
		{
			return this.getRect().toString();
		}
		return super.toString();
	}
}
