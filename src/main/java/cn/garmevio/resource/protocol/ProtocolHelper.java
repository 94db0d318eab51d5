/*
 * Singleton helper for protocol requests: file paths from AlbumActionHandler, a fixed module name
 * and the encoding of page types, groups and order flags into request values.
 */
package cn.garmevio.resource.protocol;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.config.AlbumActionHandler;

public class ProtocolHelper {

    protected static ProtocolHelper instance;

    private ProtocolHelper() {

    }

    /**
     * Not synchronized, unlike LiveStickerRedDotCache.getInstance.
     */
    public static ProtocolHelper getInstance() {
        if (instance == null) {
            instance = new ProtocolHelper();
        }
        return instance;
    }

    public String getFilesPath(Context context) {
        return AlbumActionHandler.getInstance(context).getFilesPath();
    }

    public String getTempPath(Context context) {
        return AlbumActionHandler.getInstance(context).getTempPath();
    }


    public int getPageTypeValue(@NonNull PageType type) {
        return type.getType();
    }

    public String getModuleName() {
        return "beauty_camera";

    }

    /**
     * Null or empty input falls back to DOWNLOAD. Codes are joined with commas and the trailing
     * comma is cut, so {DOWNLOAD, DOWNLOAD_AFTER} gives "-2,1".
     */
    public String joinGroupTypes(ResourceGroup[] groups) {

        if (groups == null || groups.length == 0) {
            groups = new ResourceGroup[]{ResourceGroup.DOWNLOAD};
        }

        String ret = null;
        StringBuilder builder = new StringBuilder();
        for (ResourceGroup resourceGroup: groups) {
            builder.append(String.valueOf(resourceGroup.getType()));
            builder.append(",");
        }

        ret = builder.toString();

        if (!TextUtils.isEmpty(ret)) {
            ret = ret.substring(0, ret.length() - 1).trim();
        } else {
            ret = String.valueOf(ResourceGroup.DOWNLOAD.getType());
        }

        return ret;
    }


    public int toOrderType(boolean order) {
        // Maps true to 1 and false to 2.
        return order ? 1 : 2;
    }

}
