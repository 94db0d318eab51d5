/*
 * Stand-in for the maker's GL filter library, which can't be had: the data its sticker and
 * filter drawing reads, kept as plain values.
 */
package com.elnenor.gl.filter.data.watermark;

public interface IWaterMarkRes {
    int getId();

    Object getRes();

    int getLocation();

    float getBaseW();

    float getScale();

    float getOffsetX();

    float getOffsetY();
}
