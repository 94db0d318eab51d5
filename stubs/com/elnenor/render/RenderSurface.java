/*
 * Stand-in for RenderSurface of the maker's render library, which can't be had: the render
 * thread's host. No GL runs here: it keeps the renderer and answers the commands of the
 * project's RenderHandler by handing them to it.
 */
package com.elnenor.render;

import app.render.RenderTask;
import app.render.Renderer;
import cn.garmevio.camera3.TaskQueue;
import cn.garmevio.video.encoder2.VideoSegmentRecorder;
import media.decode.PixelListener;
import media.decode.TrackListener;

public class RenderSurface {
    private final Renderer renderer;
    private int width;
    private int height;
    private int recordMode;
    private PixelListener frameListener;
    private TrackListener<?> sizeListener;

    private VideoSegmentRecorder encoder;
    private int renderMode;
    private int renderType;
    private int lastEvent;
    private boolean drawEnabled = true;
    private final TaskQueue taskQueue = new TaskQueue(this);

    public RenderSurface(Renderer renderer) {
        this.renderer = renderer;
    }

    /** The tasks for the render thread: here each runs at once with this surface's renderer. */
    public TaskQueue getTaskQueue() {
        return taskQueue;
    }

    @SuppressWarnings("unchecked")
    public void runOnce(RenderTask task) {
        task.run(this, renderer);
    }

    /** A queued task by its id; tasks run at once here, so none is left to drop. */
    public void removeTask(int id) {
    }

    /** The recorder the drawn frames would go to. */
    public void setEncoder(VideoSegmentRecorder encoder) {
        this.encoder = encoder;
    }

    public void setVideoEncoder(VideoSegmentRecorder encoder) {
        this.encoder = encoder;
    }

    public VideoSegmentRecorder getEncoder() {
        return encoder;
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public void setRenderType(int type) {
        renderType = type;
    }

    public void postEvent(int event) {
        lastEvent = event;
    }

    public void setDrawEnabled(boolean enabled) {
        drawEnabled = enabled;
    }

    public Renderer getRenderManager() {
        return renderer;
    }

    public void setRecordMode(int mode) {
        recordMode = mode;
    }

    public int getRecordMode() {
        return recordMode;
    }

    public void handleStart() {
        if (renderer != null) renderer.init();
    }

    public void handlePause() {
    }

    public void handleSizeChanged(int width, int height) {
        this.width = width;
        this.height = height;
        if (renderer != null) renderer.setViewportSize(width, height);
        if (sizeListener != null) sizeListener.onSize(width, height);
    }

    /** Told of the drawn frames' pixels (no frame is drawn here). */
    public void setFrameListener(PixelListener listener) {
        frameListener = listener;
    }

    /** Told of the surface's size. */
    public void setSizeListener(TrackListener<?> listener) {
        sizeListener = listener;
    }

    public void handleReset() {
        if (renderer != null) renderer.reset();
    }

    public void handlePostCalc() {
    }

    public void handleFinish(boolean release) {
        if (release && renderer != null) renderer.release();
    }

    public void handleUpdate(int width, int height) {
    }

    /** A frame: drawn by the renderer, then handed to the recorder (its frame, or its queued stop). */
    public void handleDraw() {
        if (renderer != null) renderer.requestRender();
        if (encoder != null && renderer != null && !encoder.drawWith(renderer, new float[8], 0, new float[8])) {
            encoder.isBusy();
        }
    }

    public void handleSwap() {
    }
}
