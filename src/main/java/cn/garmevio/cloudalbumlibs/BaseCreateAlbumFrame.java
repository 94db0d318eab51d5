/*
 * Base for frames that create or rename a cloud album; its Route value tells a frame which of
 * these flows it serves.
 */
package cn.garmevio.cloudalbumlibs;

import android.content.Context;

public abstract class BaseCreateAlbumFrame extends BaseAlbumView {


    public enum Route {
        /**
         * 新建相册
         */
        CREATE_NEW_ALBUM,
        /**
         * 新建相册并上传照片
         */
        CREATE_NEW_ALBUM_UPLOAD_PHOTO,

        CREATE_NEW_ALBUM_UPLOAD_PHOTO_INNER,
        /**
         * 修改相册名
         */
        EDIT_ALBUM
    }

    public BaseCreateAlbumFrame(Context context) {
        super(context);
    }



}
