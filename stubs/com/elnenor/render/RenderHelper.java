/*
 * Stand-in for RenderHelper of the maker's render library, which can't be had: it hands on the
 * render view's renderer.
 */
package com.elnenor.render;

import app.render.Renderer;

public class RenderHelper {
    private CameraRenderView view;

    public void attach(CameraRenderView view) {
        this.view = view;
    }

    public Renderer getRenderer() {
        return view != null ? view.getRenderer() : null;
    }
}
