/*
 * Snapshot of the static directory paths held in StoragePaths, with one public String field per
 * path. save copies the current statics into the fields and restore writes them back, so a
 * snapshot must be filled, by save or otherwise, before restore is useful. The field names do not
 * always match the static names: for example PATH_PHOTOS pairs with receivePath and
 * PATH_WEB_IMG_SAVE pairs with circleImagePath. The two methods use the same pairs, so a save
 * followed by restore puts each static back to the value it had.
 */
package com.velrivex.common.bean;

import account.StoragePaths;

public class StaticVariableBean extends BaseInfo {
    public String APP_PATH;
    public String PATH_APPDATA;
    public String PATH_TEMP;
    public String PATH_IM;
    public String PATH_AT;
    public String PATH_PHOTOS;
    public String PATH_THUMB;
    public String PATH_SHARE_CACHE;
    public String PATH_CACHE;
    public String PATH_NO_MEDIA_VIDEO;
    public String PATH_ALIYUN_RESUMBLE_UPLOAD_DIR;
    public String PATH_USER_ICON;
    public String PATH_CHAT_REC;
    public String PATH_CHAT_VOICE;
    public String PATH_IMAGE_CACHE;
    public String PATH_CARD;
    public String PATH_CAMERA_IMAGE_CACHE;
    public String PATH_WEB_IMG_CACHE;
    public String PATH_WEB_IMG_SAVE;
    public String PATH_MAP_CACHE;
    public String PATH_CHAT_VIDEO;
    public String PATH_UPDATE_ZIP_CHECKOUT;
    public String PATH_UPDATE_ZIP_TEMP;
    public String PATH_UPDATE_ZIP_CACHE;
    public String PATH_PAGE_VIDEO_CACHE;//视频缓存
    public String PATH_PAGE_DATA_CACHE;//数据缓存
    public String PATH_WEB_CACHE;//页面缓存
    public String PATH_WEB_CACHE_TEMP;//页面缓存 - temp目录
    public String PATH_PLUGIN;//插件目录
    /**
     * Overwrites each of the 29 paired statics unconditionally. A null field therefore sets its
     * static to null, and restoring a snapshot that was never filled clears every path.
     */
    public void restore() {
        StoragePaths.externalRoot = APP_PATH;
        StoragePaths.appDataPath = PATH_APPDATA;
        StoragePaths.tempPath = PATH_TEMP;
        StoragePaths.atListPath = PATH_AT;
        StoragePaths.cacheDir = PATH_CACHE;
        StoragePaths.shareCachePath = PATH_SHARE_CACHE;
        // The photos field feeds receivePath, not a static named after photos; save reads it back
        // from the same static.
        StoragePaths.receivePath = PATH_PHOTOS;
        StoragePaths.thumbsPath = PATH_THUMB;
        StoragePaths.imPath = PATH_IM;//IM文件
        StoragePaths.aliyunUploadDir = PATH_ALIYUN_RESUMBLE_UPLOAD_DIR;
        StoragePaths.userIconPath = PATH_USER_ICON;
        // The no-media video field maps to videoCacheDir, not to videoPath, which is filled from
        // PATH_CHAT_VIDEO below.
        StoragePaths.videoCacheDir = PATH_NO_MEDIA_VIDEO;
        StoragePaths.chatRecPath = PATH_CHAT_REC;
        StoragePaths.voicePath = PATH_CHAT_VOICE;
        StoragePaths.imageCachePath = PATH_IMAGE_CACHE;
        StoragePaths.cardPath = PATH_CARD;
        StoragePaths.cameraImageCachePath = PATH_CAMERA_IMAGE_CACHE;
        StoragePaths.webImgCachePath = PATH_WEB_IMG_CACHE;
        // The web-image save field and the map cache field map to the circle image and circle map
        // statics.
        StoragePaths.circleImagePath = PATH_WEB_IMG_SAVE;
        StoragePaths.circleMapPath = PATH_MAP_CACHE;
        StoragePaths.videoPath = PATH_CHAT_VIDEO;
        StoragePaths.checkoutPath = PATH_UPDATE_ZIP_CHECKOUT;
        StoragePaths.localTempPath = PATH_UPDATE_ZIP_TEMP;
        StoragePaths.localCachePath = PATH_UPDATE_ZIP_CACHE;
        StoragePaths.pageVideoCachePath = PATH_PAGE_VIDEO_CACHE;
        StoragePaths.pageCachePath = PATH_PAGE_DATA_CACHE;
        StoragePaths.pluginPath = PATH_PLUGIN;
        // The two web cache fields pair crosswise by name: the TEMP field sets webCachePath and
        // the plain field sets webCacheDir. save uses the same pairing.
        StoragePaths.webCachePath = PATH_WEB_CACHE_TEMP;
        StoragePaths.webCacheDir = PATH_WEB_CACHE;
    }

    /**
     * Captures the statics at the moment of the call; later changes to StoragePaths are not seen
     * until save runs again.
     */
    public void save() {
        // Each assignment is independent of the others, so listing them in an order different from
        // the field declarations changes nothing.
        APP_PATH = StoragePaths.externalRoot;
        PATH_APPDATA = StoragePaths.appDataPath;
        PATH_TEMP = StoragePaths.tempPath;
        PATH_AT = StoragePaths.atListPath;
        PATH_CACHE = StoragePaths.cacheDir;
        PATH_SHARE_CACHE = StoragePaths.shareCachePath;
        PATH_PHOTOS = StoragePaths.receivePath;
        PATH_THUMB = StoragePaths.thumbsPath;
        PATH_IM = StoragePaths.imPath;
        PATH_ALIYUN_RESUMBLE_UPLOAD_DIR = StoragePaths.aliyunUploadDir;
        PATH_USER_ICON = StoragePaths.userIconPath;
        PATH_NO_MEDIA_VIDEO = StoragePaths.videoCacheDir;
        PATH_CHAT_REC = StoragePaths.chatRecPath;
        PATH_CHAT_VOICE = StoragePaths.voicePath;
        PATH_IMAGE_CACHE = StoragePaths.imageCachePath;
        PATH_CARD = StoragePaths.cardPath;
        PATH_CAMERA_IMAGE_CACHE = StoragePaths.cameraImageCachePath;
        PATH_WEB_IMG_CACHE = StoragePaths.webImgCachePath;
        PATH_WEB_IMG_SAVE = StoragePaths.circleImagePath;
        PATH_MAP_CACHE = StoragePaths.circleMapPath;
        PATH_CHAT_VIDEO = StoragePaths.videoPath;
        PATH_UPDATE_ZIP_CHECKOUT = StoragePaths.checkoutPath;
        PATH_UPDATE_ZIP_TEMP = StoragePaths.localTempPath;
        PATH_UPDATE_ZIP_CACHE = StoragePaths.localCachePath;
        PATH_PAGE_VIDEO_CACHE = StoragePaths.pageVideoCachePath;
        PATH_PAGE_DATA_CACHE = StoragePaths.pageCachePath;
        PATH_PLUGIN = StoragePaths.pluginPath;
        PATH_WEB_CACHE_TEMP = StoragePaths.webCachePath;
        PATH_WEB_CACHE = StoragePaths.webCacheDir;
    }
}
