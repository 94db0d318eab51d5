/*
 * Unit of work that RenderHandler runs on its looper, given the surface and its render manager.
 */
package app.render;

import com.elnenor.render.RenderSurface;

public interface RenderTask<RENDER_MANAGER extends Renderer> {
	void run(RenderSurface host, RENDER_MANAGER manager);
}
