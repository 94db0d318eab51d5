// Stand-in for the maker's face SDK (com.elnenor.face): the face type the trackers hand on.
package com.elnenor.face;

public interface IFace
{
	IFace flipFace(boolean lrFlip, int width);

	IFace cropFace(boolean isStandard, float left);

	IFace rotateFace(boolean clockwise, int angle);

	/** The face's bounds in the frame, each side from 0 to 1. */
	android.graphics.RectF getRect();

	/** The face turned by the given orientation in degrees. */
	IFace updateRotateFace(int orientation);
}
