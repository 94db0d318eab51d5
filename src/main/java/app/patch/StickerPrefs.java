/*
 * Keeps one shared holder for a sticker mute flag, stored in a private SharedPreferences file.
 * Until init runs, isMuted returns false and setMuted does nothing.
 */
package app.patch;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

public class StickerPrefs {

    private SharedPreferences prefs;

    private static StickerPrefs instance;

    private StickerPrefs() {}
    public static StickerPrefs getInstance(){
        if (instance == null){
            synchronized (StickerPrefs.class){
                if (instance == null){
                    instance = new StickerPrefs();
                }
            }
        }
        return instance;
    }

    /**
     * Drops the prefs and the shared instance, so the next getInstance builds a new object that
     * needs init again.
     */
    public void reset(){
        this.prefs = null;
        instance = null;
    }

    public boolean isMuted(){
        if (prefs != null){
            return prefs.getBoolean("sticker_mute", false);
        }
        return false;
    }

    public void init(@NonNull Context context){
        prefs = context.getSharedPreferences("sticker_config", Context.MODE_PRIVATE);
    }

    public void setMuted(boolean muted) {
        if (prefs != null){
            prefs.edit().putBoolean("sticker_mute", muted).apply();
        }
    }
}
