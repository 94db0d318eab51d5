package emojipanel;

import java.util.ArrayList;

/**
 * What an emoji panel (SmileyView1) shows: its pages in order, the first being the unicode emoji
 * page.
 */
public class EmojiPanelData {
    public ArrayList<EmojiPage> pages = new ArrayList<>();
}
