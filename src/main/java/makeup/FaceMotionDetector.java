package makeup;

/**
 * 纯几何特征 + 滑动窗口的面部运动检测器。
 */
public interface FaceMotionDetector {

    /**
     * 判断人脸框落在图像内的面积占比是否超过 0.8
     *
     * @param rectArray 人脸框 [left, top, right, bottom]
     */
    boolean isFaceInFrame(float[] rectArray, int w, int h);

    /**
     * Results depend on earlier calls, so call each method once per frame and call reset() when
     * tracking restarts.
     */
    boolean isYawLeft(float yaw);

    boolean isPitchUp(float pitch);

    boolean isEyeSquinting(float[] landmarks, int w, int h);

    boolean isEyebrowRaised(float[] landmarks, int w, int h);
    /** 重置计数和上一帧的角度记录 */
    void reset();

    boolean isRollRight(float roll);

    boolean isHeadShake(float[] landmarks, int w, int h);


    /**
     * 判断 x、y 偏转角是否都在正脸范围内
     */
    boolean isGazeCentered(float x, float y);

    /**
     * yaw 在正脸范围内时才判定眨眼
     */
    boolean isBlinking(float[] landmarks, int w, int h, float yaw);

    boolean isHeadNodDown(float pitch);

}
