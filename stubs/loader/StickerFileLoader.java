/*
 * Stand-in for the maker's sticker file loader (part of its GL filter library, which can't be
 * had): a sticker whose folder is there loads as a plain StickerRes with nothing to draw.
 */
package loader;

import com.elnenor.gl.filter.data.sticker.StickerRes;

import java.io.File;

public class StickerFileLoader {
    /** The sticker saved under dir/name, or null when it isn't there. */
    public static StickerRes loadStickerRes(String dir, String name, boolean fromAssets) {
        if (dir == null || name == null || !new File(dir, name).exists()) {
            return null;
        }
        return new StickerRes();
    }
}
