/*
 * A mutable set of descriptive fields and flags for one item, with an optional callback that
 * receives the stored scale value. Updating and notifying are separate steps: setScale only stores
 * the number, and the listener hears it only when notifyProgress runs, so callers must invoke that
 * after each change they want reported.
 */
package app.evtaren.model;

public class ItemConfig {
    /**
     * Receives the current scale field as its progress value; within this class it is called only
     * from notifyProgress.
     */
    public interface ProgressCallback {
        void onProgress(float progress);
    }

    private String title;
    private String category;
    private String language;
    private String subtitle;
    private String cover;
    private String author;
    private int duration;
    private int level;
    /**
     * A new config starts enabled and unlocked, while visible, level, duration and scale start at
     * the Java defaults of false and zero.
     */
    private boolean enabled = true;
    private boolean locked = false;
    private boolean visible;
    private float scale;
    /**
     * Only one listener is held; setting another replaces it, and setting null turns notifications
     * off.
     */
    private ProgressCallback progressListener;

    public int getLevel() {
        return level;
    }

    public String getCover() {
        return cover;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    public float getScale() {
        return scale;
    }

    public int getDuration() {
        return duration;
    }

    public String getAuthor() {
        return author;
    }

    public String getLanguage() {
        return language;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setProgressListener(ProgressCallback progressListener) {
        this.progressListener = progressListener;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * With no listener set this does nothing, so it may be called before a listener is attached.
     */
    public void notifyProgress() {
        if (progressListener != null) {
            progressListener.onProgress(scale);
        }
    }
}
