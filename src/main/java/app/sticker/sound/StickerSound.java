/*
 * Data holder for one sticker sound that implements ISoundRes. Its fields are public and are set
 * through setters or directly. getUri turns the url string into a Uri on demand, and the bgm flag
 * mirrors soundType only when the type is changed through setSoundType.
 */
package app.sticker.sound;

import android.net.Uri;
import android.text.TextUtils;

import cn.garmevio.dynamicsticker.TypeValue;

import com.elnenor.gl.filter.data.sticker.ISoundRes;

public class StickerSound implements ISoundRes {
    public int action;
    public boolean paused = false;
    public double maxDuration;
    /**
     * The default is NONE, so isBgm is false and bgm matches it until setSoundType is called.
     */
    public TypeValue.SoundType soundType = TypeValue.SoundType.NONE;
    public String type;
    public long delayDuration;
    public String label;
    public String url;
    public boolean repeat;
    public int channel;
    public int loopCount;
    public TypeValue.TriggerType trigger;
    public boolean autoPlay;
    public boolean bgm;

    public Uri getUri() {
        // A null or empty url returns null without parsing, and a parse exception also yields
        // null, so callers must handle null.
        if (!TextUtils.isEmpty(url)) {
            try {
                return Uri.parse(url);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public TypeValue.SoundType getSoundType() {
        return soundType;
    }

    public boolean isBgm() {
        return soundType == TypeValue.SoundType.BGM;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setTrigger(TypeValue.TriggerType trigger) {
        this.trigger = trigger;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    public int getAction() {
        return action;
    }

    @Override
    public long getDelayDuration() {
        return delayDuration;
    }

    @Override
    public String getType() {
        return type;
    }

    public void setDelayDuration(long duration) {
        this.delayDuration = duration;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public void setSoundType(TypeValue.SoundType type) {
        this.soundType = type;
        // bgm is recomputed from the new type: setting BGM makes it true, and any other type makes
        // it false. Assigning soundType directly skips this step.
        if(isBgm()){
            this.bgm = true;
        } else {
            this.bgm = false;
        }
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void setMaxDuration(long maxDuration) {
        // The long argument is widened into the double field.
        this.maxDuration = maxDuration;
    }
}
