/*
 * Base site whose subclasses override openDefault, openWithStartMode and openWithImages to route
 * album picks to different pages; this class itself uses the default launch, EmptySite2 and
 * Beautify4PageSite, and shows an AlbumPage. The static helpers turn a stream or image paths into
 * PatchInfo arrays whose tag holds the file path the next page should read.
 */
package app.pagesite;

import android.content.Context;

import album.AlbumPage;
import app.common.MediaStoreUtils;
import app.navigation.EmptySite2;
import app.patch.PatchInfo;
import app.util3.FileUtils2;
import cn.garmevio.beautify4.site.Beautify4PageSite;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.framework.TempFileManager;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;

public class AlbumBaseSite extends BaseSite {
    public AlbumBaseSite() {
        super(65);
    }

    /**
     * Writes the stream to a fresh temp path and returns a one-element array describing that file,
     * or null for a null stream or a failed write; tag is left as getImageInfo set it.
     */
    public static PatchInfo[] decodeStream(InputStream is) {
        PatchInfo[] result = null;
        if(is != null) {
            String tmp = TempFileManager.obtainPath();
            if(FileUtils2.writeStream(tmp, is)) {
                result = new PatchInfo[1];
                result[0] = MediaStoreUtils.getImageInfo(tmp);
            }
        }
        return result;
    }

    /**
     * Returns null for a null or empty array. With copy true each image is copied to its own temp
     * path, which is stored in tag, so two paths give two entries with two temp tags. Any failure
     * during a copy discards everything and returns null rather than a partial array.
     */
    public static PatchInfo[] prepareImages(String[] path, boolean copy) {
        PatchInfo[] result = null;
        if(path != null && path.length > 0) {
            result = new PatchInfo[path.length];
            for(int i = 0; i < path.length; ++i) {
                result[i] = MediaStoreUtils.getImageInfo(path[i]);
                if(copy) {
                    result[i].tag = TempFileManager.obtainPath();
                    try {
                        // The copy is skipped when the temp path already equals the source path.
                        if(!path[i].equals(result[i].tag)) {
                            File to = new File((String)result[i].tag);
                            File p = to.getParentFile();
                            // Missing parent directories are created so copyFile has somewhere to
                            // write.
                            if(p != null && !p.exists()) {
                                p.mkdirs();
                            }
                            File from = new File(path[i]);
                            FileUtils.copyFile(from, to);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        result = null;
                        break;
                    }
                }
                else {
                    result[i].tag = path[i];
                }
            }
        }
        return result;
    }

    /**
     * 正常启动
     * @param context
     */
    public void openDefault(Context context) {
        PageNavigator.launch(context, null, 0);
    }

    /**
     * Opens the start-mode page with the photo picker button hidden.
     * @param context
     */
    public void openWithStartMode(Context context) {
        HashMap<String, Object> params2 = new HashMap<String, Object>();
        params2.put("startMode", 1);
        params2.put("hidePhotoPickerBtn", true);
        PageNavigator.navigate(context, EmptySite2.class, params2, 0);
    }

    public void openWithImages(Context context, Map<String, Object> params) {
        HashMap<String, Object> params2 = new HashMap<String, Object>();
        // Every picked image is copied before navigation; if any copy fails, imgs is null.
        params2.put("imgs", prepareImages((String[]) params.get("imgs"), true));
        params2.put("media_index", params.get("media_index"));
        params2.put("album_name", params.get("album_name"));
        params2.put("show_exit_dialog", false);
        PageNavigator.navigate(context, Beautify4PageSite.class, params2, 0);
    }

    @Override
    public ModalPage createPage(Context context) {
        return new AlbumPage(context, this);
    }
}
