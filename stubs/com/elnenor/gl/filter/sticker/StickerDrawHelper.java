/*
 * Stand-in for the maker's GL filter library, which can't be had: the data its sticker and
 * filter drawing reads, kept as plain values.
 */
package com.elnenor.gl.filter.sticker;

import com.elnenor.gl.filter.data.makeup.RealTimeMakeUpRes;
import com.elnenor.gl.filter.data.sticker.StickerRes;

/** Holds the sticker that the sticker filter draws and the preview geometry it is drawn in. */
public class StickerDrawHelper {
    private static StickerDrawHelper instance;
    public RealTimeMakeUpRes mRealTimeMakeUpRes;
    public boolean mResIsChange;
    private StickerRes stickerRes;
    private int cameraId = -1;
    private int shapeTypeId;
    private boolean videoMode;
    private float previewRatio;
    private int frameTopPadding;
    private int screenOrientation;

    public static synchronized StickerDrawHelper getInstance() {
        if (instance == null) {
            instance = new StickerDrawHelper();
        }
        return instance;
    }

    /** Returns true when the sticker changed. */
    public boolean setStickerRes(int cameraId, StickerRes res) {
        boolean changed = res != stickerRes || cameraId != this.cameraId;
        this.cameraId = cameraId;
        stickerRes = res;
        mRealTimeMakeUpRes = res != null && res.getRealTimeMakeUpRes() instanceof RealTimeMakeUpRes
                ? (RealTimeMakeUpRes) res.getRealTimeMakeUpRes() : null;
        mResIsChange |= changed;
        return changed;
    }

    public StickerRes getStickerRes() {
        return stickerRes;
    }

    public void setShapeTypeId(int id) {
        shapeTypeId = id;
    }

    public void setMode(boolean video) {
        videoMode = video;
    }

    public void setPreviewRatio(float ratio) {
        previewRatio = ratio;
    }

    public void setFrameTopPadding(int padding) {
        frameTopPadding = padding;
    }

    public void setScreenOrientation(int orientation) {
        screenOrientation = orientation;
    }

    public void onResume() {
        mResIsChange = true;
    }

    public void clearAll() {
        stickerRes = null;
        mRealTimeMakeUpRes = null;
        cameraId = -1;
        mResIsChange = true;
    }
}
