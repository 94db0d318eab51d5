/*
 * Stand-in for FaceDataHelper of the maker's GL library, which can't be had: it holds the faces
 * that the GL filters draw on.
 */
package com.elnenor.gl.face;

import com.elnenor.face.IFace;

import java.util.ArrayList;

public class FaceDataHelper {
    private static FaceDataHelper instance;
    private ArrayList<IFace> faces = new ArrayList<>();

    public static synchronized FaceDataHelper getInstance() {
        if (instance == null) {
            instance = new FaceDataHelper();
        }
        return instance;
    }

    public synchronized void setFaceData(ArrayList<IFace> data) {
        faces = data != null ? new ArrayList<>(data) : new ArrayList<IFace>();
    }

    public synchronized ArrayList<IFace> getFaceList() {
        return new ArrayList<>(faces);
    }

    public synchronized IFace getFace() {
        return faces.isEmpty() ? null : faces.get(0);
    }

    public void update(int imageWidth, int imageHeight, int viewWidth, int viewHeight, int paddingLeft, int paddingTop) {
    }

    public void checkAndConvertData() {
    }

    public synchronized void clearAll() {
        faces.clear();
    }
}
