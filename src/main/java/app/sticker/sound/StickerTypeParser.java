/*
 * Maps a sticker type string to an int code: "sticker" gives 0 and "gif" gives 1.
 */
package app.sticker.sound;

public class StickerTypeParser {
    public static final String TYPE_STICKER = "sticker";
    public static final String TYPE_GIF = "gif";
    public static final String TYPE_BOTH = "both";

    // "both" and any unknown type map to 3
    public static int parseStickerType(String type){
        // Calling equals on the constant means null input throws nothing and falls through to the
        // final return of 3.
        if(TYPE_STICKER.equals(type)){
            return 0;
        }
        if(TYPE_GIF.equals(type)){
            return 1;
        }
        if(TYPE_BOTH.equals(type)){
            return 3;
        }
        return 3;
    }
}
