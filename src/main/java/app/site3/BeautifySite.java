/*
 * Base site for the beautify flow. It supplies an AlbumPickerView bound to itself as its page.
 * onMediaSelected copies the picked images to temp files through copyToCache and opens
 * Beautify4PageSite with them. openCamera opens EmptySite2 with camera flags, and goBack pops the
 * navigator. MediaPickerSite overrides these handlers to return results to a MediaActivity
 * instead.
 */
package app.site3;

import android.content.Context;

import cn.garmevio.beautify4.site.Beautify4PageSite;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.framework.TempFileManager;

import java.io.File;
import java.util.HashMap;

import album.picker.AlbumPickerView;
import app.common.MediaStoreUtils;
import app.navigation.EmptySite2;
import app.patch.PatchInfo;

import org.apache.commons.io.FileUtils;

/**
 * 美化站点基类
 *
 * @see MediaPickerSite
 */
public class BeautifySite extends BaseSite {
    public BeautifySite() {
        super(121);
    }

    /**
     * Builds one PatchInfo per input path, with tag set to the path later steps should use.
     * Returns null for null or empty input. It also returns null when any copy fails, which
     * discards the partial array, although files already copied are not removed.
     */
    public static PatchInfo[] copyToCache(String[] input, boolean copy) {
        PatchInfo[] patchInfos = null;
        if (null != input && input.length > 0) {
            patchInfos = new PatchInfo[input.length];
            for (int i = 0; i < input.length; i++) {
                patchInfos[i] = MediaStoreUtils.getImageInfo(input[i]);
                if (copy) {
                    // With copy set, each image gets a fresh temp path from TempFileManager and
                    // the source is copied there, so later steps work on the copy rather than the
                    // picked file.
                    patchInfos[i].tag = TempFileManager.obtainPath();
                    try {
                        if (!input[i].equals(patchInfos[i].tag)) {
                            File file = new File((String) patchInfos[i].tag);
                            File parent = file.getParentFile();
                            if (parent != null && !parent.exists()) {
                                parent.mkdirs();
                            }
                            FileUtils.copyFile(new File(input[i]), file);
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                        return null;
                    }
                } else {
                    patchInfos[i].tag = input[i];
                }
            }
        }
        return patchInfos;
    }

    @Override
    public ModalPage createPage(Context context) {
        return new AlbumPickerView(context, this);
    }

    public void goBack(Context context) {
        PageNavigator.back(context, null, 0);
    }

    /**
     * Expects the picked paths as a String[] under imgs; a null or empty array reaches the next
     * page as a null imgs entry. show_exit_dialog is always off for the opened page.
     */
    public void onMediaSelected(Context context, HashMap<String, Object> param) {
        String[] imgs = (String[]) param.get("imgs");
        // Bind 参数
        HashMap<String, Object> nexParams = new HashMap<>();
        nexParams.put("imgs", copyToCache(imgs, true));
        nexParams.put("media_index", param.get("media_index"));
        nexParams.put("album_name", param.get("album_name"));
        nexParams.put("show_exit_dialog", false);
        // 进入下一个美化页面
        PageNavigator.openPage(context, Beautify4PageSite.class, nexParams, 0);
    }

    /**
     * A null map is replaced with a new one; otherwise the caller's own map is changed in place
     * before EmptySite2 opens.
     */
    public void openCamera(Context context, HashMap<String, Object> param) {
        if (param == null) {
            param = new HashMap<>();
        }
        param.put("startMode", 1);
        param.put("hidePhotoPickerBtn", true);
        PageNavigator.openPage(context, EmptySite2.class, param, 0);
    }
}
