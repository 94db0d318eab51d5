/*
 * Stand-in for the maker's GL filter library, which can't be had: a plain class that lets the
 * camera's renderer run; no GL program is built and the frame passes through.
 */
package com.elnenor.gl.filter.base;

public class GLFramebuffer {
    private final int count;
    private int index;

    public GLFramebuffer(int width, int height) {
        this(1, width, height);
    }

    public GLFramebuffer(int count, int width, int height) {
        this.count = Math.max(1, count);
        this.width = width;
        this.height = height;
    }

    private final int width;
    private final int height;

    public boolean isDifferentSize(int width, int height) {
        return this.width != width || this.height != height;
    }

    public void setClearColor(float r, float g, float b, float a) {
    }

    public void setDoClearMask(boolean clear) {
    }

    public boolean bind(boolean clear) {
        return true;
    }

    public boolean bindNext(boolean clear) {
        index = (index + 1) % count;
        return true;
    }

    public void setHasBind(boolean bound) {
    }

    public int getTextureId() {
        return index + 1;
    }

    public int getCurrentTextureId() {
        return index + 1;
    }

    public int getPreviousTextureId() {
        return (index + count - 1) % count + 1;
    }

    public int getPreviousTextureIdByIndex(int i) {
        return (index + count - i) % count + 1;
    }

    public void reset() {
        index = 0;
    }

    public void destroy() {
    }
}
