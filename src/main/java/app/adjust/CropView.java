package app.adjust;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import app.camera.layout.ScreenScale;

public class CropView {

    static class Handles {
        int top;
        int bottom;
    }

    Bitmap bitmap;

    // Mask rects for current crop
    Rect topMask, middleMask, bottomMask;

    // On-screen rects for current crop view
    Rect topRegion, middleRegion, bottomRegion, selectionRect;

    // Track touches on selection
    RectF bottomTouchArea, topTouchArea;

    // Cap on the section height used to compute the zoom change
    private static final int MAX_ZOOM = 400;

    // This is the current size of the image we are rendering
    // It changes as we scale the image relative to the view
    int scaledHeight;
    private int scaledWidth;

    // viewWidth/viewHeight is the size of the visible, scrollable
    // view we are displaying.
    private int viewHeight;
    private int viewWidth;

    // Default handle position on view load
    private Handles defaultHandles;

    // The resize preview is implemented by moving the handle edges
    // into the view. We have to keep track of the edges as they are
    // moved
    private Handles handles;

    // Height of image as % image size increase / decrease
    // ratio < 0 = reduction
    // ratio = 0 = no change
    // ratio > 0 = increase
    float ratio;

    // width/height of original image
    private int bitmapWidth, bitmapHeight;

    // Edge lines of the selection
    Path topPath;
    Path bottomPath;

    // Selector handle padding
    private int touchPadding;

    private Object tag;

    private boolean pendingLayout;

    CropView(boolean pendingLayout) {
        this.pendingLayout = pendingLayout;
        defaultHandles = new Handles();
        handles = new Handles();
        topPath = new Path();
        bottomPath = new Path();
        touchPadding = ScreenScale.scaleBy720(30);
        initMasks();
        initRegions();
        initSelectionRect();
        initTouchAreas();
    }

    /**
     * Fits the bitmap into the view, keeping its aspect ratio. setViewSize must come first.
     */
    private void layoutImage() {
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();

        float w = (float) viewWidth * 1.0f / (float) bitmapWidth;
        float h = (float) viewHeight * 1.0f / (float) bitmapHeight;
        float scale = Math.min(w, h);

        scaledWidth = (int) ((float) bitmapWidth * scale);
        scaledHeight = (int) ((float) bitmapHeight * scale);

        // Handles are reset only on the first layout, so later bitmaps keep the user's selection.
        if (pendingLayout) {
            resetHandles();
        }

        pendingLayout = false;

        int left = (viewWidth - scaledWidth) / 2;
        int top = (viewHeight - scaledHeight) / 2;
        int right = left + scaledWidth;

        // Set current selection region on view
        topRegion.set(left, top, right, handles.top);
        middleRegion.set(left, handles.top, right, handles.bottom);
        bottomRegion.set(left, handles.bottom, right, top + scaledHeight);

        //@formatter:off
        // The bitmap is scaled only to fit view--the difference between the size
        // of the view and the scaled bitmap is padding. The padding has to be
        // taken into account when setting the masks (viz, the cropped areas
        // of the bitmap). Otherwise the image will appear shrunken when fitted to view.
        int paddingY = (viewHeight - scaledHeight) / 2;
        // Converts handle y positions on screen into bitmap rows. E.g. a 1000x500 bitmap in a
        // 720x1280 view fits as 720x360 with paddingY 460; a handle at 640 maps to row (640 - 460)
        // * 500 / 360 = 250.
        int topMaskHeight = (int) ((handles.top - paddingY) * bitmapHeight * 1.0f / scaledHeight);
        int bottomMaskHeight = (int) ((handles.bottom - paddingY) * bitmapHeight * 1.0f / scaledHeight);
        //@formatter:on

        // Set masks from the current handles
        topMask.set(0, 0, bitmapWidth, topMaskHeight);
        middleMask.set(0, topMaskHeight, bitmapWidth, bottomMaskHeight);
        bottomMask.set(0, bottomMaskHeight, bitmapWidth, bitmapHeight);

        updateSelection(handles.top, handles.bottom);
    }

    private void initMasks() {
        if (topMask == null) {
            topMask = new Rect();
        }

        if (middleMask == null) {
            middleMask = new Rect();
        }

        if (bottomMask == null) {
            bottomMask = new Rect();
        }

        topMask.setEmpty();
        middleMask.setEmpty();
        bottomMask.setEmpty();
    }

    private void initSelectionRect() {
        if (selectionRect == null) {
            selectionRect = new Rect();
        }
        selectionRect.setEmpty();
    }

    private void initTouchAreas() {
        if (topTouchArea == null) {
            topTouchArea = new RectF();
        }
        if (bottomTouchArea == null) {
            bottomTouchArea = new RectF();
        }
        topTouchArea.set(-1, -1, -1, -1);
        bottomTouchArea.set(-1, -1, -1, -1);
    }

    private void initRegions() {
        if (topRegion == null) {
            topRegion = new Rect();
        }
        if (middleRegion == null) {
            middleRegion = new Rect();
        }
        if (bottomRegion == null) {
            bottomRegion = new Rect();
        }
        topRegion.setEmpty();
        middleRegion.setEmpty();
        bottomRegion.setEmpty();
    }

    private void resetHandles() {
        // Top handle goes at the view's centre and the bottom one a quarter of the image height
        // lower. E.g. viewHeight 1280 and scaledHeight 360 give 640 and 730.
        defaultHandles.top = viewHeight / 2;
        defaultHandles.bottom = (int) (defaultHandles.top + (scaledHeight * .25f));

        handles.top = defaultHandles.top;
        handles.bottom = defaultHandles.bottom;
    }

    /**
     * Stretches or squeezes the section between the default handles by ratio and moves the live
     * handles to match. Always works from defaultHandles, so repeated calls with the same ratio
     * give the same result and never compound.
     */
    private void applyZoom() {

        //@formatter:off
        // The bitmap is scaled only to fit view--the difference between the size
        // of the view and the scaled bitmap is padding. The padding has to be
        // taken into account when setting the masks (viz, the cropped areas
        // of the bitmap). Otherwise the image will appear shrunken when fitted to view.
        int paddingY = (viewHeight - scaledHeight) / 2;
        int topMaskHeight = (int) ((defaultHandles.top - paddingY) * bitmapHeight * 1.0f / scaledHeight);
        // Unlike layoutImage, bottomMaskHeight here is the row count below the bottom handle,
        // measured up from the image's bottom edge, not a y position.
        int bottomMaskHeight = (int) (bitmapHeight * ((viewHeight + scaledHeight) / 2 - defaultHandles.bottom) * 1.0f / scaledHeight);
        //@formatter:on

        // Set masks from the default handles
        topMask.set(0, 0, bitmapWidth, topMaskHeight);
        middleMask.set(0, topMaskHeight, bitmapWidth, bitmapHeight - bottomMaskHeight);
        bottomMask.set(0, bitmapHeight - bottomMaskHeight, bitmapWidth, bitmapHeight);

        // Calc the increase/decrease of image height
        int newHeight = bitmapHeight - topMaskHeight - bottomMaskHeight;
        // Caps the section used for the change at MAX_ZOOM rows, so the height change is never
        // more than about MAX_ZOOM * |ratio| rows.
        if (newHeight >= MAX_ZOOM) {
            newHeight = MAX_ZOOM;
        }

        // ratio * newHeight is the amount to increase or decrease the image height
        newHeight = bitmapHeight + (int) Math.ceil(Math.abs(newHeight * ratio)) * ((ratio > 0.0f) ? 1 : -1);

        // Scale the image to view
        float scale = Math.min(((float) viewWidth * 1.0f / (float) bitmapWidth), (float) viewHeight * 1.0f / (float) newHeight);
        int scaledNewWidth = (int) (bitmapWidth * scale);
        int scaledNewHeight = (int) (newHeight * scale);

        // Uses scaledNewWidth / bitmapWidth as the bitmap-to-screen factor; it equals scale up to
        // integer truncation.
        int newTop = (viewHeight - scaledNewHeight) / 2 + (int) (topMaskHeight * scaledNewWidth * 1.0f / bitmapWidth);
        int newBottom = (viewHeight + scaledNewHeight) / 2 - (int) (bottomMaskHeight * scaledNewWidth * 1.0f / bitmapWidth);

        handles.top = newTop;
        handles.bottom = newBottom;

        int left = (viewWidth - scaledNewWidth) / 2;
        int top = (viewHeight - scaledNewHeight) / 2;
        int right = left + scaledNewWidth;
        int bottom = top + scaledNewHeight;

        topRegion.set(left, top, right, newTop);
        middleRegion.set(left, newTop, right, newBottom);
        bottomRegion.set(left, newBottom, right, bottom);

        updateSelection(newTop, newBottom);
    }

    private void updateSelection(int top, int bottom) {
        initSelectionRect();
        topPath.reset();
        topPath.moveTo(0f, top);
        topPath.lineTo(viewWidth, top);
        bottomPath.reset();
        bottomPath.moveTo(0, bottom);
        bottomPath.lineTo(viewWidth, bottom);
        selectionRect.set(0, top, viewWidth, bottom);
        // Each grab band reaches touchPadding above and below its edge line, across the full view
        // width.
        topTouchArea.set(0, top-touchPadding, viewWidth, top+touchPadding);
        bottomTouchArea.set(0, bottom-touchPadding, viewWidth, bottom+touchPadding);
    }
    
    public int getBottomEdge() {
        return (bottomRegion != null) ? bottomRegion.bottom : 0;
    }

    public int getTopEdge() {
        return (topRegion != null) ? topRegion.top : 0;
    }
    
    /**
     * Repeats applyZoom's height math, so the saved image matches the preview; the two must change
     * together.
     */
    public Bitmap render() {

        //@formatter:off
        // The bitmap is scaled only to fit view--the difference between the size
        // of the view and the scaled bitmap is padding. The padding has to be
        // taken into account when setting the masks (viz, the cropped areas
        // of the bitmap). Otherwise the image will appear shrunken when fitted to view.
        int paddingY = (viewHeight - scaledHeight) / 2;
        int topMaskHeight = (int) ((defaultHandles.top - paddingY) * bitmapHeight * 1.0f / scaledHeight);
        int bottomMaskHeight = (int) (bitmapHeight * ((viewHeight + scaledHeight) / 2 - defaultHandles.bottom) * 1.0f / scaledHeight);
        //@formatter:on

        // Set masks from the default handles
        topMask.set(0, 0, bitmapWidth, topMaskHeight);
        middleMask.set(0, topMaskHeight, bitmapWidth, bitmapHeight - bottomMaskHeight);
        bottomMask.set(0, bitmapHeight - bottomMaskHeight, bitmapWidth, bitmapHeight);

        // Calc the increase/decrease of image height
        int newHeight = bitmapHeight - topMaskHeight - bottomMaskHeight;
        if (newHeight >= MAX_ZOOM) {
            newHeight = MAX_ZOOM;
        }

        // ratio * newHeight is the amount to increase or decrease the image height
        newHeight = bitmapHeight + (int) Math.ceil(Math.abs(newHeight * ratio)) * ((ratio > 0.0f) ? 1 : -1);

        // newHeight must stay positive, because createBitmap rejects a zero or negative size.
        Bitmap rendered = Bitmap.createBitmap(bitmapWidth, newHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(rendered);
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);

        // Top rows are copied 1:1, the middle section is scaled into whatever height is left, and
        // the bottom rows are copied 1:1 at the end.
        Rect middleCrop = new Rect(0, topMask.height(), bitmapWidth, newHeight - bottomMask.height());
        Rect bottomCrop = new Rect(0, newHeight - bottomMask.height(), bitmapWidth, newHeight);
        canvas.save();
        canvas.drawBitmap(bitmap, topMask, topMask, paint);
        canvas.drawBitmap(bitmap, middleMask, middleCrop, paint);
        canvas.drawBitmap(bitmap, bottomMask, bottomCrop, paint);
        canvas.restore();

        return rendered;
    }

    /**
     * While a zoom is applied the moved handles are returned, otherwise the defaults.
     */
    int getHandlePosition(boolean top) {
        if (ratio != 0.0f) {
            return (top) ? handles.top : handles.bottom;
        } else {
            return (top) ? defaultHandles.top : defaultHandles.bottom;
        }
    }

    public Object getTag() {
        return tag;
    }

    /**
     * The range includes both grab bands. Until a selection is set both areas sit at -1, so only y
     * == -1 matches.
     */
    public boolean isWithinHandles(float y) {
        float transY = topTouchArea != null ? topTouchArea.top : 0f;
        float transBottom = bottomTouchArea != null ? bottomTouchArea.bottom : 0f;
        return y >= transY && y <= transBottom;
    }

    boolean hasBitmap() {
        return bitmap != null;
    }

    /**
     * A null bitmap is stored but leaves the previous layout in place.
     */
    public void setBitmap(Bitmap patch) {
        bitmap = patch;
        if (hasBitmap()) {
            layoutImage();
        }
    }

    void setHandles(int top, int bottom) {
        handles.top = top;
        handles.bottom = bottom;
        // Default handles follow manual moves only while no zoom is applied, so dragging a zoomed
        // preview leaves the zoom's base alone.
        if (ratio == 0.0f) {
            defaultHandles.top = top;
            defaultHandles.bottom = bottom;
        }
        updateSelection(top, bottom);
    }

    void restoreHandles() {
        setHandles(defaultHandles.top, defaultHandles.bottom);
    }

    /**
     * Only stores the size; layout happens on the next setBitmap.
     */
    void setViewSize(int w, int h) {
        viewHeight = h;
        viewWidth = w;
    }

    void setZoom(float ratio) {
        this.ratio = ratio;
        applyZoom();
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
