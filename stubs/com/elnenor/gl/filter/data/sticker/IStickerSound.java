/*
 * Stand-in for the maker's GL filter library, which can't be had: the data its sticker and
 * filter drawing reads, kept as plain values.
 */
package com.elnenor.gl.filter.data.sticker;

import java.util.ArrayList;

public interface IStickerSound {
    ArrayList<? extends ISoundRes> getSounds();
}
