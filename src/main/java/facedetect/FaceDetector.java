/*
 * Runs the face tracker on a bitmap on the calling thread and reports at most one outcome through
 * the callback: no faces, too many faces, or the faces found.
 */
package facedetect;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garmevio.image.PocoFace;

import com.elnenor.tracker.PocoFaceTracker;

public class FaceDetector {
    private FaceDetector() {}

    public static FaceDetector create() {
        return new FaceDetector();
    }

    public void detectFaces(Context ctx, Bitmap bitmap, int maxFaceCount, FaceDetectCallback callback) {
        // -1 means no limit.
        if(maxFaceCount == -1)
            maxFaceCount = Integer.MAX_VALUE;

        PocoFace[] emptyArr = null;
        try {
            // An exception from the tracker is printed and treated as an empty result, so
            // onNoFaces is reported.
            emptyArr = PocoFaceTracker.getInstance().trackFaces(bitmap, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(emptyArr == null || emptyArr.length == 0) {
            if(callback != null) {
                callback.onNoFaces();
            }
        } else if(emptyArr.length > maxFaceCount) {
            if(callback != null) {
                callback.onFacesExceedLimit(bitmap, emptyArr.length, emptyArr);
            }
        } else {
            if(callback != null) {
                callback.onFacesFound(bitmap, emptyArr.length, emptyArr);
            }
        }
    }

    public interface FaceDetectCallback {
        void onFacesFound(Bitmap bitmap, int faceCount, PocoFace[] faces);
        void onFacesExceedLimit(Bitmap bitmap, int faceCount, PocoFace[] faces);
        void onNoFaces();
    }
}
