/*
 * Stand-in for the maker's GL filter library, which can't be had: the data its sticker and
 * filter drawing reads, kept as plain values.
 */
package com.elnenor.gl.filter.data.sticker;

import java.util.ArrayList;

/** A loaded live sticker: its parts, sound, colour filter and make-up. */
public class StickerRes {
    public int mAction;
    public boolean mIsAR;
    public Object mFilterPos;
    public ArrayList<Object> mOrderStickerRes;
    public IStickerSound mSoundRes;
    public Object mColorFilterRes;
    public Object mRealTimeMakeUpRes;

    public int getAction() {
        return mAction;
    }

    public boolean isARRes() {
        return mIsAR;
    }

    public Object getFilterPos() {
        return mFilterPos;
    }

    public ArrayList<Object> getOrderStickerRes() {
        return mOrderStickerRes;
    }

    public IStickerSound getSoundRes() {
        return mSoundRes;
    }

    public Object getColorFilterRes() {
        return mColorFilterRes;
    }

    public Object getRealTimeMakeUpRes() {
        return mRealTimeMakeUpRes;
    }
}
