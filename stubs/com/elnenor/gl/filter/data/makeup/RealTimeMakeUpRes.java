/*
 * Stand-in for the maker's GL filter library, which can't be had: the data its sticker and
 * filter drawing reads, kept as plain values.
 */
package com.elnenor.gl.filter.data.makeup;

public class RealTimeMakeUpRes {
    private float alpha = 1f;

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }
}
