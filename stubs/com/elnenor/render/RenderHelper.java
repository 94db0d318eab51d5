/*
 * Stand-in for RenderHelper of the maker's render library, which can't be had: it hands on the
 * render view's renderer, and the camera device (the project's camera.CameraThread over Android's
 * camera) with its handler, the camera's preview surface being the texture the view would draw from.
 * As a GL camera view does, the view renders each preview frame the camera gives (the frame goes on
 * to the camera's data callback as well).
 */
package com.elnenor.render;

import android.graphics.SurfaceTexture;

import app.render.Renderer;
import camera.CameraHandler;
import camera.CameraThread;
import camera.PreviewSurface;
import camera.recorder.callback.DataCallback;

public class RenderHelper {
    private CameraRenderView view;
    private CameraThread cameraThread;

    public void attach(CameraRenderView view) {
        this.view = view;
    }

    /** The preview's mapping from view to camera coordinates (none: the frame passes through). */
    public final android.graphics.Matrix transform = new android.graphics.Matrix();

    public RenderSurface getSurface() {
        return view != null ? view.getRenderSurface() : null;
    }

    public Renderer getRenderer() {
        return view != null ? view.getRenderer() : null;
    }

    public CameraThread getCameraThread() {
        if (cameraThread == null) {
            cameraThread = new CameraThread(0) {
                @Override
                public void setDataCallback(DataCallback callback) {
                    super.setDataCallback(data -> {
                        if (view != null) view.requestRender();
                        if (callback != null) callback.onData(data);
                    });
                }
            };
            cameraThread.setDataCallback(null);
            // the texture the preview would be drawn from: the camera's preview surface
            cameraThread.getHandler().setPreviewSurface(new PreviewSurface<>(new SurfaceTexture(0)));
        }
        return cameraThread;
    }

    public CameraHandler getCameraHandler() {
        return getCameraThread().getHandler();
    }
}
