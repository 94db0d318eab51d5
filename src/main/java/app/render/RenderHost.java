/*
 * Contract for a render target: render mode, clearing, sizing, drawing with a renderer, and a busy
 * state.
 */
package app.render;

public interface RenderHost<RENDER_MANAGER extends Renderer> {
	void setRenderMode(int mode);
	void clearAll();
	void setSize(int width, int height);
	boolean drawWith(RENDER_MANAGER manager, float[] matrix, int type, float[] tempVertices);
	boolean isBusy();
}
