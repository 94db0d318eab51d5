/*
 * Stand-in for the maker's GL filter library, which can't be had: the draw call a renderer makes
 * on any filter; no GL program is built and the frame passes through.
 */
package com.elnenor.gl.filter.base;

import java.nio.FloatBuffer;

public interface IFilter {
    void onDraw(float[] mvpMatrix, FloatBuffer vertexBuffer, int firstVertex, int vertexCount, int coordsPerVertex,
                int vertexStride, float[] texMatrix, FloatBuffer texBuffer, int textureId, int texStride);
}
