package app.sticker;

/** A page of the sticker pager: one sticker group, told of the pager's life and selection. */
public interface ScaleChangeListener {
    void resume();

    void pause();

    void release();

    /** The index of the page's sticker group. */
    int getLabelIndex();

    void setSelectedItem(int index);
}
