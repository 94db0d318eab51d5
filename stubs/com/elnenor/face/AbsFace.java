// Stand-in for the maker's face SDK (com.elnenor.face): a face with its info and action data.
package com.elnenor.face;

import android.graphics.RectF;

public abstract class AbsFace<I, A> implements IFace
{
	public I faceInfo;
	public A faceActionInfo;
	public float[] visibilityArray;
	public float[] extraPoints;
	public float[] eyeBallCenter;
	public float[] eyeBallCounter;
	public RectF rect;

	public I getFaceInfo()
	{
		return faceInfo;
	}

	public A getFaceAction()
	{
		return faceActionInfo;
	}

	/** Whether the action numbered action (a bit of FaceActionInfo.actions) was seen on the face. */
	public boolean getFaceAction(int action)
	{
		return faceActionInfo instanceof FaceActionInfo && (((FaceActionInfo)faceActionInfo).actions & (1 << action)) != 0;
	}

	public RectF getRect()
	{
		return rect;
	}

	@Override
	public IFace updateRotateFace(int orientation)
	{
		return orientation == 0 ? this : rotateFace(true, orientation);
	}
}
