/*
 * Draws a decorative frame over a video area. For 1:1, 9:16 and 3:4 ratios it draws a background
 * bitmap recoloured by a two-colour gradient, with a frame bitmap on top; for other ratios it
 * draws a single 16:9 frame bitmap. setBounds must run before drawing because it sizes the
 * gradient and the shared scale matrix. setState toggles visibility and selects the variant.
 */
package cn.garmevio.camera3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.elnenor.zaldeZo.R;

import app.camera.layout.ScreenScale;
import app.evtaren.util.BitmapTintUtils;

public class VideoFrameDrawable extends Drawable {

    private Paint framePaint;

    private Bitmap frame4x3;
    private Bitmap background4x3;
    private Paint maskPaint;
    private Paint paint16x9;
    private Bitmap frame16x9;
    private Matrix matrix;
    private boolean visible;
    private int width;
    private int height;
    private float ratio;

    public VideoFrameDrawable(Context context) {
        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        frame4x3 = BitmapFactory.decodeResource(context.getResources(), R.drawable.camera_video_save_4_3);
        background4x3 = BitmapFactory.decodeResource(context.getResources(), R.drawable.camera_video_save_4_3_bg);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // SRC_IN keeps the gradient only where the background bitmap already has pixels, using
        // that bitmap's alpha.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        paint16x9 = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        frame16x9 = BitmapFactory.decodeResource(context.getResources(), R.drawable.camera_video_save_16_9);

        matrix = new Matrix();
    }

    public void setState(float ratio, boolean visible) {
        this.ratio = ratio;
        this.visible = visible;

        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (visible) {
            canvas.save();
            // 1:1, 9:16 and 3:4 use the masked frame, other ratios the 16:9 frame
            if(this.ratio != 1 && this.ratio != 0.5625F && this.ratio != 1.3333334F) {
                canvas.drawBitmap(frame16x9, matrix, paint16x9);
            } else {
                // The offscreen layer limits SRC_IN to the background just drawn, rather than
                // whatever is already on the canvas.
                int count = canvas.saveLayer(null,null, Canvas.ALL_SAVE_FLAG);
                canvas.drawBitmap(background4x3,matrix,framePaint);
                float radius = ScreenScale.scaleBy720(5);
                float left = radius;
                float top = radius;
                float right = this.width - radius;
                float bottom = this.height - radius;
                // The gradient rectangle is inset by the scaled radius on every side, so a band
                // along the edges keeps the background's own colours.
                canvas.drawRect(left,top,right,bottom,maskPaint);
                canvas.restoreToCount(count);
                // The frame is drawn after the layer is merged, so its outline is not recoloured.
                canvas.drawBitmap(frame4x3,matrix,framePaint);
            }
            canvas.restore();
        }
    }

    /**
     * Alpha and colour filters are ignored; all colours come from the paints and the configured
     * gradient.
     */
    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        width = right - left;
        height = bottom - top;

        float radius = ScreenScale.scaleBy720(5);
        float left_f = radius;
        float top_f = radius;
        float right_f = width - radius;
        float bottom_f = height - radius;
        // The gradient is rebuilt on every bounds change so that it runs diagonally from the inset
        // top-left corner to the inset bottom-right corner.
        LinearGradient shader = new LinearGradient(left_f, top_f, right_f, bottom_f, new int[]{BitmapTintUtils.getConfiguredColorOr(Color.WHITE),BitmapTintUtils.getConfiguredColorOrSecond(Color.WHITE)}, new float[]{0, 1F}, Shader.TileMode.CLAMP);
        maskPaint.setShader(shader);

        float scaleX = this.width / (float) frame16x9.getWidth();
        float scaleY = this.height / (float) frame16x9.getHeight();
        // A single uniform scale from the 16:9 bitmap fits it inside the bounds without
        // distortion; for example, 720x960 bounds and a 360x640 bitmap give min(2, 1.5) = 1.5. The
        // same matrix is used for the 4:3 bitmaps, with no translation for the left and top of the
        // bounds.
        float scale = Math.min(scaleX, scaleY);

        matrix.setScale(scale, scale);
    }
}
