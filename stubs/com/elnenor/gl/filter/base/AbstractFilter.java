/*
 * Stand-in for the maker's GL filter library, which can't be had: a plain class that lets the
 * camera's renderer run; no GL program is built and the frame passes through.
 */
package com.elnenor.gl.filter.base;

import android.content.Context;

import java.nio.FloatBuffer;

public class AbstractFilter implements IFilter {
    protected Context mContext;
    protected int mProgramHandle;
    private boolean filterEnable = true;

    public AbstractFilter(Context context) {
        mContext = context;
    }

    protected int createProgram(Context context) {
        return 0;
    }

    protected int createProgram2(Context context) {
        return 0;
    }

    protected void getGLSLValues() {
    }

    protected void bindGLSLValues(float[] mvpMatrix, FloatBuffer vertexBuffer, int coordsPerVertex, int vertexStride,
                                  float[] texMatrix, FloatBuffer texBuffer, int texStride) {
    }

    public void onDraw(float[] mvpMatrix, FloatBuffer vertexBuffer, int firstVertex, int vertexCount, int coordsPerVertex,
                       int vertexStride, float[] texMatrix, FloatBuffer texBuffer, int textureId, int texStride) {
    }

    public boolean isFilterEnable() {
        return filterEnable;
    }

    public void setFilterEnable(boolean enable) {
        filterEnable = enable;
    }

    public boolean isNeedBlend() {
        return false;
    }

    public void loadNextTexture(boolean load) {
    }

    public void releaseProgram() {
    }

    public void resetFilterData() {
    }

    public void setDrawType(boolean upDown) {
    }

    public void setFilterGroups(AbsFilterGroup... groups) {
    }

    public void setFramebuffer(GLFramebuffer framebuffer) {
    }

    public void setRenderScale(float scale) {
    }

    public void setViewSize(int width, int height) {
    }
}
