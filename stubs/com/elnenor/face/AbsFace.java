/*
 * Stand-in for AbsFace of the maker's face library, which can't be had: the fields of a tracked face.
 */
package com.elnenor.face;

public abstract class AbsFace<INFO, ACTION> implements IFace {
    public INFO faceInfo;
    public ACTION faceActionInfo;
    public float[] visibilityArray;
    public float[] extraPoints;
    public float[] eyeBallCenter;

    public AbsFace() {
    }

    @Override
    public IFace updateRotateFace(int orientation) {
        return orientation == 0 ? this : rotateFace(true, orientation);
    }
}
