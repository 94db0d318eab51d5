/*
 * Camera render view that supplies the base view's hooks: render support comes from
 * FileUtils2.isRenderSupported, the renderer is a RenderFilterManager, and each createConfig call
 * builds a fresh RenderOption carrying the mirrored flag and, when a labelled photo size is
 * available, that size's label, width and height.
 */
package cn.garmevio.gldraw2;

import android.content.Context;
import android.util.AttributeSet;

import com.elnenor.render.CameraRenderView;

import app.camera.RenderFilterManager;
import common.PhotoSizeManager;
import app.render.RenderOption;
import app.render.Renderer;
import app.util3.FileUtils2;

public class MyCameraRenderView extends CameraRenderView {
    /**
     * Set only by the three-argument constructor; the other two constructors leave it false.
     */
    private boolean mirrored;

    public MyCameraRenderView(Context context) {
        super( context);
    }

    public MyCameraRenderView(Context context, AttributeSet attrs) {
        super(context, attrs );
    }

    public MyCameraRenderView(Context context, boolean mirrored) {
        super(context );
        this.mirrored = mirrored;
    }

    @Override
    public boolean checkSupport() {
        return FileUtils2.isRenderSupported();
    }

    @Override
    public Renderer createRenderer(Context context) {
        return new RenderFilterManager(context );
    }

    @Override
    public RenderOption createConfig() {
        RenderOption cfg = new RenderOption();
        cfg.checked = mirrored;
        PhotoSizeManager.PhotoSize photoSize = PhotoSizeManager.getPhotoSize();
        // Without a photo size or its label the option keeps RenderOption's own defaults for
        // label, width and height.
        if (photoSize != null && photoSize.label != null) {
            cfg.label = photoSize.label;
            cfg.width = photoSize.width;
            cfg.height = photoSize.height;
        }
        return cfg;
    }
}
