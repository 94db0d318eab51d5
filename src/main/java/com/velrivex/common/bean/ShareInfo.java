/*
 * Share payload with a hand-written clone that copies each field it declares and gives the copy
 * its own QR code object.
 */
package com.velrivex.common.bean;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class ShareInfo extends BaseInfo implements Cloneable{
    public String type;
    public String title;
    public String content;
    public String other_title;
    public String other_text;
    public String share_url;
    public String share_img_url;
    public QrCodeInfo1 qr_code_info;
    public String default_share_way;
    public String avatar;
    public String name;
    public String circle_name;
    public String summary;
    public String bitmapUrl;

    public int imgType;
    /**
     * Defaults to 1 rather than 0, so a share built without setting it still has a type.
     */
    public int shareType = 1;

    @NonNull
    @Override
    public ShareInfo clone() throws CloneNotSupportedException {
        // Builds a fresh object instead of calling super.clone(), so this body never throws. Only
        // the fields assigned below are set, and anything inherited from BaseInfo keeps its
        // constructor default.
        ShareInfo shareInfo = new ShareInfo();
        // Strings are immutable, so sharing these references between original and copy is
        // harmless.
        shareInfo.type = type;
        shareInfo.title = title;
        shareInfo.content = content;
        shareInfo.other_title = other_title;
        shareInfo.other_text = other_text;
        shareInfo.share_url = share_url;
        shareInfo.share_img_url = share_img_url;
        shareInfo.default_share_way = default_share_way;
        shareInfo.avatar = avatar;
        shareInfo.name = name;
        shareInfo.circle_name = circle_name;
        shareInfo.summary = summary;
        shareInfo.bitmapUrl = bitmapUrl;
        shareInfo.imgType = imgType;
        shareInfo.shareType = shareType;
        // A null QR block stays null on the copy. Otherwise it gets its own QrCodeInfo1, so
        // editing the copy's QR fields leaves the original unchanged.
        if (qr_code_info != null){
            shareInfo.qr_code_info = qr_code_info.clone();
        }
        return shareInfo;
    }


    public static class QrCodeInfo1 implements Serializable,Cloneable {
        public String version;
        public String qr_code_url;
        public String app_name;
        public String text1;
        public String text2;

        @NonNull
        @Override
        protected QrCodeInfo1 clone() throws CloneNotSupportedException {
            QrCodeInfo1 codeInfo = new QrCodeInfo1();
            codeInfo.version = version;
            codeInfo.qr_code_url = qr_code_url;
            codeInfo.app_name = app_name;
            codeInfo.text1 = text1;
            codeInfo.text2 = text2;
            return codeInfo;
        }
    }

}
