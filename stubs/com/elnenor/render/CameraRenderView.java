/*
 * Stand-in for CameraRenderView of the maker's render library, which can't be had: the GL view of
 * the live preview. Here a plain view: it makes the renderer that its subclass names and runs the
 * render tasks and commands through the project's RenderHandler on the main thread; no GL runs,
 * and the camera frame passes through to the renderer untouched.
 */
package com.elnenor.render;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.render.RenderHandler;
import app.render.RenderOption;
import app.render.RenderTask;
import app.render.Renderer;

public class CameraRenderView extends FrameLayout {
    private RenderHelper renderHelper;
    private Renderer renderer;
    private RenderSurface surface;
    private RenderHandler handler;
    private RenderOption config;

    public CameraRenderView(Context context) {
        this(context, (AttributeSet) null);
    }

    public CameraRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (checkSupport()) {
            renderer = createRenderer(context);
        }
        config = createConfig();
        surface = new RenderSurface(renderer);
        handler = new RenderHandler(surface);
        handler.postStart();
    }

    public boolean checkSupport() {
        return true;
    }

    public Renderer createRenderer(Context context) {
        return null;
    }

    public RenderOption createConfig() {
        return new RenderOption();
    }

    public RenderOption getConfig() {
        return config;
    }

    public Renderer getRenderer() {
        return renderer;
    }

    public RenderSurface getRenderSurface() {
        return surface;
    }

    /** The helper that hands on this view's renderer. */
    public RenderHelper getRenderHelper() {
        if (renderHelper == null) {
            renderHelper = new RenderHelper();
            renderHelper.attach(this);
        }
        return renderHelper;
    }

    /** The size the preview is drawn at; the renderer takes it as the surface's size. */
    public void setViewport(int width, int height, int rotation) {
        if (handler != null) handler.postSize(width, height);
    }

    /** Runs the task with the surface and the renderer; returns its id, or -1 once destroyed. */
    public int queueRenderTask(RenderTask task) {
        return handler != null ? handler.postTask(task) : -1;
    }

    public int postRenderTask(RenderTask task, int delayMs) {
        return handler != null ? handler.postTaskDelayed(task, delayMs) : -1;
    }

    /** A task for the recording (flag 8): run like any other here. */
    public int queueTaskWithFlag(int flag, RenderTask task) {
        return queueRenderTask(task);
    }

    public void requestRender() {
        if (handler != null) handler.postDrawThrottled();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (handler != null) handler.postSize(w, h);
    }

    public void onResume() {
    }

    public void onPause() {
        if (handler != null) handler.postPause();
    }

    public void destroy() {
        if (handler != null) {
            handler.postFinish();
            handler.release();
            handler = null;
        }
    }
}
