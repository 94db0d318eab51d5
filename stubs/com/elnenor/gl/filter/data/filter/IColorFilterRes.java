/*
 * Stand-in for the maker's GL filter library, which can't be had: the data its sticker and
 * filter drawing reads, kept as plain values.
 */
package com.elnenor.gl.filter.data.filter;

public interface IColorFilterRes {
    int getResId();

    FilterData[] getFilterData();

    /** Whether the filter darkens the corners. */
    boolean hasVignette();

    /** The filter's strength, 0 to 100. */
    int getAlpha();

    /** One layer of a colour filter: its table or texture. */
    interface FilterData {
        Object getRes();
    }
}
