/*
 * Holds a list of StickerSound entries for IStickerSound. getSounds hands back the live list
 * itself, so callers see later additions.
 */
package app.sticker.sound;

import com.elnenor.gl.filter.data.sticker.ISoundRes;
import com.elnenor.gl.filter.data.sticker.IStickerSound;

import java.util.ArrayList;

public class StickerSoundGroup implements IStickerSound {
    public int selectedIndex = -1;
    public ArrayList<StickerSound> sounds = new ArrayList<>();
    @Override
    public ArrayList<? extends ISoundRes> getSounds() {
        return sounds;
    }


    public void addSound(StickerSound sound) {
        // If sounds was set to null through the public field, the sound is dropped silently.
        if(sounds != null){
            sounds.add(sound);
        }
    }
}
