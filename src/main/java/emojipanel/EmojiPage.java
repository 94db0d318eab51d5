package emojipanel;

import java.util.ArrayList;

import app.smiley.EmojiItem;

/**
 * One page of an emoji panel: its tab icon (a drawable, or else an image url) and its emojis,
 * bound the first time the page shows (loaded).
 */
public class EmojiPage {
    public int iconRes;
    public String icon;
    public ArrayList<EmojiItem> items = new ArrayList<>();
    public boolean loaded;
}
