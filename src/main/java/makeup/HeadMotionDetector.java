/*
 * Detects head and face gestures frame by frame from pose angles and flat landmark arrays. The
 * yaw, pitch, roll and nod checks each keep a call counter and a saved angle, and compare the
 * current angle with one saved a few calls earlier. The landmark checks compare distances between
 * landmark points scaled by image width and height, and some of them compare against the previous
 * call. Each method keeps its own state, so each must be called once per frame to keep its timing.
 * reset clears only the counters and the saved angles.
 */
package makeup;

public class HeadMotionDetector implements FaceMotionDetector {
    private int nodDownCount = 0;
    private int rollRightCount = 0;
    private int yawLeftCount = 0;
    private int pitchUpCount = 0;
    private float lastPitch = 0;
    private float lastNodDown = 0;
    private float lastYaw = 0;
    private float lastRoll = 0;
    /**
     * MAX_VALUE makes the first head-shake call compare against a huge value, so it returns false.
     */
    private double lastNoseX = Double.MAX_VALUE;
    private double lastNoseY = Double.MAX_VALUE;
    /**
     * Double.MIN_VALUE is the smallest positive double, so the first isBlinking call sees no drop
     * and only records the eye openings.
     */
    private double lastLeftEyeRatio = Double.MIN_VALUE;
    private double lastRightEyeRatio = Double.MIN_VALUE;
    /**
     * Sampling period, in calls, for the angle checks.
     */
    private int duration = 5;
    /**
     * Thresholds for angle changes, landmark ratios and distances used by the methods below.
     */
    private float nodDown = 0.07f;
    private float pitchUp = 0.05f;
    private float yawLeft = 0.15f;
    private float rollRight = 0.15f;
    private float eyeSimilarity = 4.5f;
    private float nosingMaxOffset = 4f;
    private float eyebrowRise = 13f;
    private float headBlink = 0.058499996F;

    @Override
    public boolean isFaceInFrame(float[] rectArray, int w, int h) {
        // A non-empty array must hold at least four values.
        if (rectArray != null && rectArray.length != 0) {
            float rectLeft = rectArray[0];
            float rectTop = rectArray[1];
            float rectRight = rectArray[2];
            float rectBottom = rectArray[3];
            int left = (int) rectLeft;
            int top = (int) rectTop;
            int right = (int) rectRight;
            int bottom = (int) rectBottom;
            // 交集面积按取整后的坐标计算，人脸框面积按原始坐标计算
            float sumRectPrecent = ((right < w ? (float) right : w) - ((left > 0) ? left : 0.0f)) * ((bottom < h ? (float) bottom : h) - ((top > 0) ? top : 0.0f)) / ((rectRight - rectLeft) * (rectBottom - rectTop));
            if (sumRectPrecent > 0.8) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isYawLeft(float yaw) {
        if (++yawLeftCount > 10_000) {
            yawLeftCount = 0;
        }
        float lastYaw = this.lastYaw;
        // Counts 5, 10, ... store the baseline and counts 4, 9, ... compare, so the check looks
        // back four calls. Example: a baseline of -0.30 and a current yaw of -0.50 give a drop of
        // 0.20 ≥ 0.15 with yaw below -0.4, so the result is true.
        if (yawLeftCount % duration == 0) {
            this.lastYaw = yaw;
            return false;
        }
        if (yawLeftCount % duration == duration - 1) {
            // Both values at zero means there is no baseline and no angle yet.
            if (lastYaw == 0 && yaw == 0) {
                return false;
            }
            float sub = -(yaw - lastYaw);
            if (sub >= yawLeft && yaw < -0.4) {
                this.lastYaw = 0;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isPitchUp(float pitch) {
        if (++pitchUpCount > 10_000) {
            pitchUpCount = 0;
        }
        float lastPitch = this.lastPitch;
        // Pitch is sampled at counts 1, 6, ... and compared at 4, 9, ..., three calls later.
        // Example: 0.28 followed by 0.35 is a rise of 0.07 ≥ 0.05 with pitch above 0.3, so the
        // result is true.
        if (1 == pitchUpCount % duration) {
            this.lastPitch = pitch;
            return false;
        }
        if (pitchUpCount % duration == duration - 1) {
            if (lastPitch == 0 && pitch == 0) {
                return false;
            }
            float sub = pitch - lastPitch;
            if (sub >= pitchUp && pitch > 0.3) {
                this.lastPitch = 0;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isEyeSquinting(float[] landmarks, int w, int h) {
        // Landmarks are flat x, y pairs. The result is true when the ratio of the two distances is
        // at most 4.5, and false when the second distance is 0.
        double rightEye = pointDistance(landmarks[168], landmarks[169], landmarks[180], landmarks[181], w, h);
        double leftEye = pointDistance(landmarks[204], landmarks[205], landmarks[196], landmarks[197], w, h);
        if (leftEye > 0) {
            double rateEye = rightEye / leftEye;
            return rateEye <= eyeSimilarity;
        }
        return false;
    }

    @Override
    public boolean isEyebrowRaised(float[] landmarks, int w, int h) {
        double eye_left_sc = pointDistance(landmarks[104], landmarks[105], landmarks[110], landmarks[111], w, h);
        double eye_right_sc = pointDistance(landmarks[116], landmarks[117], landmarks[122], landmarks[123], w, h);
        if (eye_left_sc > 0 && eye_right_sc > 0) {
            double eyebrowLift_left = pointDistance(landmarks[144], landmarks[145], landmarks[146], landmarks[147], w, h);
            double eyebrowLift_right = pointDistance(landmarks[152], landmarks[153], landmarks[150], landmarks[151], w, h);
            double bF = 50.0f;
            // Each brow lift is divided by its reference distance and scaled by 50. Example: a
            // lift of 10 px over a reference of 30 px gives 16.7 ≥ 13; both sides must pass.
            double value_left = eyebrowLift_left * bF / eye_left_sc;
            double value_right = eyebrowLift_right * bF / eye_right_sc;
            if (value_left >= eyebrowRise) {
                if (value_right >= eyebrowRise) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void reset() {
        nodDownCount = 0;
        rollRightCount = 0;
        yawLeftCount = 0;
        pitchUpCount = 0;
        lastPitch = 0;
        lastNodDown = 0;
        lastYaw = 0;
        lastRoll = 0;
    }

    @Override
    public boolean isRollRight(float roll) {
        if (++rollRightCount > 10_000) {
            rollRightCount = 0;
        }
        float lastRoll = this.lastRoll;
        // Same timing as isYawLeft, but for a rise: roll must grow by at least 0.15 and end above
        // 0.4.
        if (rollRightCount % duration == 0) {
            this.lastRoll = roll;
            return false;
        }
        if (rollRightCount % duration == duration - 1) {
            if (lastRoll == 0 && roll == 0) {
                return false;
            }
            float sub = roll - lastRoll;
            if (sub >= rollRight && roll > 0.4) {
                this.lastRoll = 0;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isHeadShake(float[] landmarks, int w, int h) {
        double noseFlare = pointDistance(landmarks[146], landmarks[147], landmarks[70], landmarks[71], w, h);
        double noseHeight = pointDistance(landmarks[152], landmarks[153], landmarks[80], landmarks[81], w, h);
        // True when either distance grows by more than 4 since the previous call; a shrinking
        // distance never counts. Both stored values are updated in either case.
        if (noseHeight - lastNoseY > nosingMaxOffset || noseFlare - lastNoseX > nosingMaxOffset) {
            lastNoseX = noseFlare;
            lastNoseY = noseHeight;
            return true;
        }
        lastNoseX = noseFlare;
        lastNoseY = noseHeight;
        return false;
    }

    @Override
    public boolean isGazeCentered(float x, float y) {
        // The bounds are asymmetric: x runs from -0.18199 to 0.19199 and y from -0.24435 to
        // 0.20944, limits included.
        if ((x < -0.18199) || x > 0.19199) {//左右偏转过大
            return false;
        }

        if (y < -0.24435 || y > 0.20944) {//上下偏转过大
            return false;
        }
        return true;
    }

    @Override
    public boolean isBlinking(float[] landmarks, int w, int h, float yaw) {
        double eye_amplitude_left = pointDistance(landmarks[144], landmarks[145], landmarks[146], landmarks[147], w, h);
        double eye_amplitude_right = pointDistance(landmarks[152], landmarks[153], landmarks[150], landmarks[151], w, h);

        // 振幅
        double value_amplitude_left = eye_amplitude_left - lastLeftEyeRatio;
        double value_amplitude_right = eye_amplitude_right - lastRightEyeRatio;
        // 振幅比上一帧明显变小时再判断是否眨眼
        if (value_amplitude_left < -(lastLeftEyeRatio + eye_amplitude_left) * headBlink || value_amplitude_right < -(lastRightEyeRatio + eye_amplitude_right) * headBlink) {
            double eye_left_sc = pointDistance(landmarks[104], landmarks[105], landmarks[110], landmarks[111], w, h);
            double eye_right_sc = pointDistance(landmarks[116], landmarks[117], landmarks[122], landmarks[123], w, h);
            // The division comes before the positive checks. A zero reference gives infinity or
            // NaN in double math, not an exception, and the check below then rejects it.
            double value_left = eye_amplitude_left / eye_left_sc;
            double value_right = eye_amplitude_right / eye_right_sc;
            if (yaw > -0.4 && yaw < 0.4 && eye_left_sc > 0 && eye_right_sc > 0) {//正脸且振幅比例足够小时才判定为眨眼
                // Returning here skips the update below, so after a detected blink the next call
                // still compares against the openings from before the blink.
                if (value_left < 0.25 || value_right < 0.25) {
                    return true;
                }
            }
        }
        lastLeftEyeRatio = eye_amplitude_left;
        lastRightEyeRatio = eye_amplitude_right;
        return false;
    }

    @Override
    public boolean isHeadNodDown(float pitch) {
        // The counter is checked before it is incremented, so samples fall on every fifth call,
        // starting with the first.
        if (nodDownCount > 10_000) {
            nodDownCount = 0;
        }
        float lastNodDown = this.lastNodDown;
        if (nodDownCount % duration == 0) {
            ++nodDownCount;
            // A saved value of exactly 0 counts as no baseline, so the first sample only stores.
            // Example: saved 0.02 and current -0.06 is a drop of 0.08 ≥ 0.07 with pitch below
            // zero, so the result is true, and the counter and baseline restart.
            if (lastNodDown == 0) {
                this.lastNodDown = pitch;
                return false;
            }
            this.lastNodDown = pitch;
            float sub = -(pitch - lastNodDown);
            if (sub >= nodDown && (-pitch) > 0) {
                this.lastNodDown = 0;
                this.nodDownCount = 0;
                return true;
            }
        } else {
            ++nodDownCount;
        }
        return false;
    }

    /**
     * Scales the x difference by w and the y difference by h before taking the Euclidean length.
     * Example: (0.1, 0.2) to (0.4, 0.6) with w 100 and h 50 gives 30 and 20, about 36.06.
     */
    public double pointDistance(float x, float y, float x2, float y2, int w, int h) {
        float xSub = x - x2;
        float ySub = y - y2;
        return Math.sqrt((xSub * xSub * w * w) + (ySub * ySub * h * h));
    }

}
