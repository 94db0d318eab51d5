/*
 * Stand-in for the maker's GL filter library, which can't be had: the data its sticker and
 * filter drawing reads, kept as plain values.
 */
package com.elnenor.gl.filter.sticker;

public interface OnDrawStickerResListener {
    int getPlayState(int type);

    void onAnimStateChange(int state);

    void onAnimTrigger(int state);

    void onPlayActionAnimMusic(int action, int state);

    void onPlayActionMusic(int action);

    void onPlayAnimMusic(int state);
}
