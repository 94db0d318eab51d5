/*
 * Stand-in for IShapeData of the maker's GL filter library, which can't be had: the data the camera's
 * filters read, as the project's own classes implement it.
 */
package com.elnenor.gl.filter.data.shape;

public interface IShapeData {
    float getBigEye();

    float getSmile();

    float getSmileRadius();

    float getThinFace();

    float getWholeFace();

    float getLittleFace();

    float getLowJaw();

    float getBigEyeRadius();

    float getLittleFaceRadius();

    float getLowJawRadius();

    float getForeheadOffset();

    float getMaleFeatureType();

    float getMaleFeature();

    float getMaleFeatureRadius();

    float getThinFaceRadius();

    boolean isShrinkNoseTwoWay();

    float getWholeFaceRadius();

    float getForehead();

    float getForeheadRadius();

    float getNoseRidge();

    float getNoseRidgeRadius();

    float getNoseTip();

    float getNoseTipRadius();

    float getNoseWing();

    float getNoseWingRadius();

    float getNoseHeight();

    float getNoseHeightRadius();

    float getCheekBones();

    float getCheekBonesRadius();

    float getMouth();

    float getMouthRadius();

    float getMouthHeight();

    float getMouthHeightRadius();

    float getCanthus();

    float getCanthusRadius();

    float getEyeSpan();

    float getEyeSpanRadius();

    float getChin();

    float getChinRadius();

    float getShrinkNose();

    float getShrinkNoseRadius();

    float getShaveFace();

    float getShaveFaceRadius();

    float getMouthThickness();

    float getMouthThicknessRadius();

    float getMouthWidth();

    float getMouthWidthRadius();

    boolean isOvalEye();
}
