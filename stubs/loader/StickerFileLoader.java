/*
 * Stand-in for the maker's sticker file loader (part of its GL filter library, which can't be
 * had): a sticker whose folder is there loads as a plain StickerRes with nothing to draw; the
 * audio files its folder holds are its sound group, each one a looping music (BGM) sound.
 */
package loader;

import com.elnenor.gl.filter.data.sticker.StickerRes;

import java.io.File;
import java.util.Arrays;

import app.sticker.sound.StickerSound;
import app.sticker.sound.StickerSoundGroup;
import cn.garmevio.dynamicsticker.TypeValue;

public class StickerFileLoader {
    /** The sticker saved under dir/name, or null when it isn't there. */
    public static StickerRes loadStickerRes(String dir, String name, boolean fromAssets) {
        if (dir == null || name == null || !new File(dir, name).exists()) {
            return null;
        }
        StickerRes res = new StickerRes();
        File[] files = new File(dir, name).listFiles((d, f) -> f.matches("(?i).+\\.(mp3|wav|aac|m4a|ogg)"));
        if (files != null && files.length > 0) {
            Arrays.sort(files);
            StickerSoundGroup group = new StickerSoundGroup();
            for (File file : files) {
                StickerSound sound = new StickerSound();
                sound.setUrl(file.getAbsolutePath());
                sound.setSoundType(TypeValue.SoundType.BGM);
                group.addSound(sound);
            }
            res.mSoundRes = group;
        }
        return res;
    }
}
