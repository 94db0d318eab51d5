/*
 * Mediates between a page and an image worker: page actions go through the presenter to the
 * worker, and the worker's listener callbacks come back to the ViewCallback. Leaving hands the
 * site a parameter map with an "img" entry plus the view's back-animation entries, through onSave
 * when keeping the edit and through onBack when discarding it. Most getters and setters simply
 * forward to the worker.
 */
package app.imaging;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garmevio.framework.BaseSite;

import java.util.HashMap;

import anim.AnimSite;

/**
 * Connects a ViewCallback to the ImageWorker from createProcessor. Subclasses choose the worker.
 * Cancel goes back with the source, confirm with the result; compare, the bar toggle, clear and
 * the loading state are hooks the pages override.
 */
public abstract class ImagePresenter implements Presenter {
    private AnimSite site;
    private Context context;
    private ImageWorker worker;
    private ViewCallback view;

    public ImagePresenter(Context context, ViewCallback viewCallback, BaseSite site) {
        // The cast means the site passed in must be an AnimSite; any other BaseSite throws
        // ClassCastException here.
        this.site = (AnimSite) site;
        this.context = context;
        // createProcessor runs inside this superclass constructor, before subclass field
        // initializers, so an override must not depend on subclass fields.
        worker = createProcessor();
        view = viewCallback;
        // Needs worker already assigned, since the listener is registered on it; the callbacks
        // read view only when they fire.
        initListener();
    }

    private void initListener() {
        ImageWorker.Listener listener = new ImageWorker.Listener() {
            @Override
            public void onProcessed(Bitmap result) {
                view.onProcessed(result);
            }

            @Override
            public void onSaved() {
                view.onSaved();
            }
        };
        worker.setListener(listener);
    }

    @Override
    public int getStatus() {
        return worker.getStatus();
    }

    @Override
    public void handleBack() {
        // Back first leaves edit mode if the view is editing; only a back outside editing leaves
        // the page with the unedited source.
        if (view.isEditing()) {
            view.exitEditing();
        } else {
            returnWithSource();
        }
    }

    @Override
    public void release() {
        worker.release();
    }

    @Override
    public void returnResult() {
        final Context context = this.context;
        final AnimSite site = this.site;
        final HashMap<String, Object> params = new HashMap<>();
        // Confirming before any processing has produced a result sends the source instead.
        if (worker.getResult() != null) {
            params.put("img", worker.getResult());
        } else {
            params.put("img", worker.getSource());
        }
        // Added after img, so an "img" key in the view's animation params would replace the image.
        params.putAll(view.getBackAnimParams());
        site.onSave(context, params);
    }

    @Override
    public Bitmap getResult() {
        return worker.getResult();
    }

    @Override
    public Bitmap getSource() {
        return worker.getSource();
    }

    @Override
    public int getProgress() {
        return worker.getProgress();
    }

    @Override
    public String getTitle() {
        return worker.getTitle();
    }

    @Override
    public void setProgress(int progress) {
        worker.setProgress(progress);
    }

    @Override
    public void setImage(Object img) {
        worker.setSource(img);
        // Shows the worker's source rather than img, so an input the worker ignores leaves the
        // previous image on screen.
        view.setViewImage(worker.getSource());
    }

    @Override
    public void returnWithSource() {
        final Context context = this.context;
        final AnimSite site = this.site;
        final HashMap<String, Object> params = new HashMap<>();
        params.put("img", worker.getSource());
        params.putAll(view.getBackAnimParams());
        site.onBack(context, params);
    }

    @Override
    public void processImage() {
        view.hideMenu();
        worker.processImage();
    }

    @Override
    public void saveImage() {
        view.hideMenu();
        worker.save();
    }

    @Override
    public int getFaceCount() {
        return worker.getFaceCount();
    }

    @Override
    public void onCancel() {
        returnWithSource();
    }

    @Override
    public void onConfirm() {
        returnResult();
    }

    public void onCompare() {
    }

    public void onBarToggle(boolean collapsed) {
    }

    @Override
    public void clear() {
    }

    @Override
    public void setLoading(boolean b) {
    }

    public abstract ImageProcessor createProcessor();

}
