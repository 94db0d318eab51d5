/*
 * Image view that clips its drawing to a rounded rectangle covering the whole view. The riv_radius
 * attribute sets one radius for all four corners, 10 by default. onSizeChanged keeps the clip
 * bounds in step with the view size, and onDraw clips the canvas before delegating to the normal
 * image drawing.
 */
package com.velrivex.common.photopickerv2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import cn.garmevio.communitylib.R;

public class RoundImageView extends AppCompatImageView {

    /**
     * Eight values, an x and a y radius for each of the four corners, in the order
     * Path.addRoundRect expects.
     */
    private float[] radii = new float[8];
    private Path path;
    private RectF bounds;
    private PaintFlagsDrawFilter drawFilter;

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        // getDimension returns pixels, so the default of 10 is 10 px regardless of screen density.
        float radius = typedArray.getDimension(R.styleable.RoundImageView_riv_radius, 10);
        radii[0] = radius;
        radii[1] = radius;
        radii[2] = radius;
        radii[3] = radius;
        radii[4] = radius;
        radii[5] = radius;
        radii[6] = radius;
        radii[7] = radius;
        typedArray.recycle();
        path = new Path();
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The clip rectangle spans the full view in its own coordinates and is rebuilt on each
        // size change.
        bounds = new RectF(0, 0, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        path.addRoundRect(bounds, radii, Path.Direction.CW);
        canvas.setDrawFilter(drawFilter);
        // save and restore confine the clip to this view's drawing, so nothing drawn afterwards on
        // the canvas is clipped.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
