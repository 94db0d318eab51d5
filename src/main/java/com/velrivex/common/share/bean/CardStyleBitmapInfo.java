package com.velrivex.common.share.bean;

import android.graphics.Bitmap;

/**
 * One picture of a share card: type 1 the avatar, 2 a video cover, 3 an image cover
 * (ShareMoreView, ShareCardRenderer).
 */
public class CardStyleBitmapInfo {
    public Bitmap bitmap;
    public int type;

    public CardStyleBitmapInfo(Bitmap bitmap, int type) {
        this.bitmap = bitmap;
        this.type = type;
    }
}
