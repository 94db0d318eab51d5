/*
 * Draws a single bitmap across the whole view, either stretched to the exact view size or scaled
 * uniformly to cover the view and centred, with the overflow cropped. setImage decodes the source
 * through Utils.DecodeImage with the screen size as bounds and passes large results through
 * BitmapTransform.fitRotatedBitmap. It then clears the cached paint and matrix. onDraw rebuilds
 * both lazily, and onSizeChanged clears them so the matrix is recomputed for the new size.
 * recycleBitmap frees the bitmap only when setImage was told the view owns it.
 */
package com.elnenor.admasterlibs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import cn.garmevio.imagecore.Utils;

import app.util3.BitmapTransform;
import app.util3.ScreenUtils;

public class FullScreenView extends View {
    protected Bitmap bitmap;
    protected Paint paint;
    protected Matrix matrix;
    protected boolean fillScreen;
    /**
     * BootView passes true for local files it decoded here and false for Glide bitmaps.
     */
    protected boolean recycleOnRelease;

    public FullScreenView(Context context) {
        super(context);
    }

    public FullScreenView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void recycleBitmap() {
        // Bitmaps the view does not own are left alone. onDraw also skips a recycled bitmap.
        if (bitmap != null && recycleOnRelease) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public void setImage(Object source, boolean fillScreen, boolean recycleOnRelease) {
        this.fillScreen = fillScreen;
        this.recycleOnRelease = recycleOnRelease;
        Bitmap ori = Utils.DecodeImage(getContext(), source, 0, -1.0F, ScreenUtils.screenWidth, ScreenUtils.screenHeight);
        if (ori != null) {
            // Only when both sides exceed the screen; an image larger in just one dimension is
            // kept as decoded.
            if (ori.getWidth() > ScreenUtils.screenWidth && ori.getHeight() > ScreenUtils.screenHeight) {
                bitmap = BitmapTransform.fitRotatedBitmap(ori, ScreenUtils.screenWidth, ScreenUtils.screenHeight, -1.0F, 0, Bitmap.Config.ARGB_8888);
            } else {
                bitmap = ori;
            }
            // When decoding returns null the previous bitmap and matrix stay and keep being drawn.
            if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                paint = null;
                matrix = null;
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null && !bitmap.isRecycled()) {
            if (paint == null) {
                paint = new Paint();
                paint.setFilterBitmap(true);
                paint.setAntiAlias(true);
            }
            if (matrix == null) {
                matrix = new Matrix();
                // Stretches each axis independently, so the aspect ratio is not kept.
                if (fillScreen) {
                    float sx = (float) getWidth() / (float) bitmap.getWidth();
                    float sy = (float) getHeight() / (float) bitmap.getHeight();
                    matrix.postScale(sx, sy);
                } else {
                    // Center the bitmap, then scale it to cover the view
                    matrix.postTranslate((getWidth() - bitmap.getWidth()) / 2f,
                            (getHeight() - bitmap.getHeight()) / 2f);
                    float sx = (float) getWidth() / (float) bitmap.getWidth();
                    float sy = (float) getHeight() / (float) bitmap.getHeight();
                    // Taking the larger factor covers the view. For a 1000x2000 view and a 500x500
                    // bitmap, sx = 2 and sy = 4, so scale 4 draws it 2000x2000 about the centre
                    // and crops 500 px on each side.
                    float scale = sx > sy ? sx : sy;
                    matrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
                }
            }
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Cleared so the next onDraw builds a matrix for the new width and height.
        paint = null;
        matrix = null;
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
