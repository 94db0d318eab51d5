package cn.garmevio.camera3;

import app.render.RenderTask;

import com.elnenor.render.RenderSurface;

/** The render surface's queue of tasks for its render thread. */
public class TaskQueue
{
	private final RenderSurface surface;

	public TaskQueue(RenderSurface surface)
	{
		this.surface = surface;
	}

	public void post(RenderTask task)
	{
		surface.runOnce(task);
	}
}
