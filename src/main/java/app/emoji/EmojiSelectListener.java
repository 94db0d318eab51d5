package app.emoji;

import app.smiley.EmojiItem;

/**
 * Deletes arrive only through onDeleteClicked. The placeholder delete cell never reaches
 * onEmojiSelected.
 */
public interface EmojiSelectListener {
    /**
     * emoji item 单击回调
     *
     * @param emoji
     */
    void onEmojiSelected(EmojiItem emoji);

    /**
     * emoji delete 单击回调
     */
    void onDeleteClicked();
}
