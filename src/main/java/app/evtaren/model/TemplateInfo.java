/*
 * A named set of asset paths for one template that can be duplicated with clone. Every field is
 * public, so callers may read or write it directly as well as through the accessors, and each
 * setter only assigns.
 */
package app.evtaren.model;

/**
 * Implementing Cloneable is what lets Object.clone copy this object instead of throwing
 * CloneNotSupportedException.
 */
public class TemplateInfo implements Cloneable {
    public String name;
    public String musicPath;
    public String videoPath;
    public String overlayPath;
    public String previewPath;
    public String lutPath;
    public String framePath;
    public String effectPath;
    public String filterPath;
    public String stickerPath;
    public String textPath;
    public String fontPath;
    public String coverPath;
    public String bgPath;
    public String maskPath;
    public String thumbPath;

    @Override
    public TemplateInfo clone() {
        try {
            // Shallow copy: each field of the copy refers to the same String as the source, and
            // since Strings are immutable, reassigning a path on the copy leaves the source
            // unchanged.
            return (TemplateInfo) super.clone();
        } catch (Exception e) {
            // Callers receive null from this branch, so they check the result; because the class
            // implements Cloneable, CloneNotSupportedException does not arrive here.
            return null;
        }
    }

    public String getBgPath() {
        return bgPath;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public String getOverlayPath() {
        return overlayPath;
    }

    public String getPreviewPath() {
        return previewPath;
    }

    public String getFramePath() {
        return framePath;
    }

    public String getLutPath() {
        return lutPath;
    }

    public String getName() {
        return name;
    }

    public void setBgPath(String bgPath) {
        this.bgPath = bgPath;
    }

    public void setMusicPath(String musicPath) {
        this.musicPath = musicPath;
    }

    public void setOverlayPath(String overlayPath) {
        this.overlayPath = overlayPath;
    }

    public void setPreviewPath(String previewPath) {
        this.previewPath = previewPath;
    }

    public void setTextPath(String textPath) {
        this.textPath = textPath;
    }

    public void setStickerPath(String stickerPath) {
        this.stickerPath = stickerPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public void setFramePath(String framePath) {
        this.framePath = framePath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setFilterPath(String filterPath) {
        this.filterPath = filterPath;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    public void setEffectPath(String effectPath) {
        this.effectPath = effectPath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMaskPath(String maskPath) {
        this.maskPath = maskPath;
    }

    public void setLutPath(String lutPath) {
        this.lutPath = lutPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }
}
