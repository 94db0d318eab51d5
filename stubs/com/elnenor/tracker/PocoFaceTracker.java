/*
 * Stand-in for the maker's native face tracker SDK, which can't be had: it tracks no face, and its
 * SDK validity check answers invalid (the check stays in force).
 */
package com.elnenor.tracker;

import android.graphics.Bitmap;

import com.elnenor.face.IFace;

import java.util.ArrayList;

public class PocoFaceTracker {
    private static PocoFaceTracker instance;

    public static synchronized PocoFaceTracker getInstance() {
        if (instance == null) {
            instance = new PocoFaceTracker();
        }
        return instance;
    }

    public boolean checkSdkIsValid() {
        return false;
    }

    public void resetTracker(int width, int height) {
    }

    public ArrayList<IFace> trackFaces2(byte[] data, int width, int height, int textureId, boolean flip, int maxFaces, int flags) {
        return new ArrayList<>();
    }

    public ArrayList<IFace> trackFacesToList(Bitmap bitmap, int flags) {
        return new ArrayList<>();
    }
}
