/*
 * Stand-in for IFace of the maker's face library, which can't be had: one tracked face.
 */
package com.elnenor.face;

public interface IFace {
    IFace flipFace(boolean lrFlip, int width);

    IFace cropFace(boolean isStandard, float left);

    IFace rotateFace(boolean clockwise, int angle);

    /** The face turned by the given orientation in degrees. */
    IFace updateRotateFace(int orientation);
}
