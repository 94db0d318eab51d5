/*
 * Mutable holder for one emoji entry: its text and an int type.
 */
package app.smiley;

public class EmojiItem {
    public String text;
    public int type;
    public EmojiItem() {
    }
}
