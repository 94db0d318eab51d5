/*
 * Holds process-wide drawing resources for a sticker download progress indicator in static fields.
 * These are a waiting icon bitmap, a progress drawable, a matrix that fits the icon into a square,
 * and two path measures, one around a circle and one around a rounded rectangle. init(Context)
 * must run before any getter or appendProgress; until then the getters return null or 0 and
 * appendProgress adds nothing. Callers pass a Path to appendProgress to receive the outline traced
 * up to a percentage.
 */
package app.camera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.elnenor.zaldeZo.R;

import app.camera.layout.ScreenScale;

public class ProgressAssets {
    private static Bitmap waitBitmap;
    private static Drawable progressDrawable;
    private static Matrix matrix;
    /**
     * Pixel sizes set by init; both shapes are laid out inside a size-by-size square.
     */
    private static int strokeWidth, cornerRadius, size;
    private static PathMeasure roundPath, circlePath;

    public static Bitmap getWaitBitmap() {
        return waitBitmap;
    }

    public static Drawable getProgressDrawable() {
        return progressDrawable;
    }

    // 进度取值0~100
    public static void appendProgress(float percent, Path target, boolean round) {
        // True selects the circle and false the rounded rectangle. The stop distance is
        // percent/100 of the contour length, so 25 on a length of 400 copies 0..100 into target. A
        // stop past the length is clamped, and a percent of 0 or below copies nothing.
        PathMeasure pathMeasure = round ? circlePath : roundPath;
        if (pathMeasure != null) {
            // startWithMoveTo is true, so the segment begins a new contour in target instead of
            // joining what target already holds.
            pathMeasure.getSegment(0, (percent / 100f) * pathMeasure.getLength(), target, true);
        }
    }

    public static int getStrokeWidth() {
        return strokeWidth;
    }

    public static void appendFullProgress(Path target, boolean round) {
        appendProgress(100, target, round);
    }

    // 得到matrix
    public static Matrix getMatrix() {
        return matrix;
    }

    /**
     * Rebuilds all state on each call with a fresh Matrix, so repeated calls do not stack scales.
     * The sizes are assigned first because initCircle and initRoundRect read them.
     */
    public static void init(Context context) {
        matrix = new Matrix();
        roundPath = new PathMeasure();
        circlePath = new PathMeasure();
        // 边框宽度
        strokeWidth = ScreenScale.scaleBy720(4);
        // 圆角大小
        cornerRadius = ScreenScale.scaleBy720(10);
        // 尺寸
        size = ScreenScale.scaleBy720(108);
        int convert = ScreenScale.scaleBy1080(102);
        // 加载下载icon
        waitBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sticker_download_wait_nodpi);
        // 加载进度条
        progressDrawable = context.getResources().getDrawable(R.drawable.sticker_progress_bar);
        // 计算缩放比例
        if (waitBitmap != null && !waitBitmap.isRecycled()) {
            // Scales the icon so its width becomes convert pixels, then centers it in the size
            // square. The translate is post-applied so it is not itself scaled; with size 108 and
            // convert 102 the offset would be 3 on each axis. If decoding failed, the matrix stays
            // identity.
            float scale = convert * 1.0f / waitBitmap.getWidth();
            matrix.postScale(scale, scale);
            matrix.postTranslate((size - convert) / 2.0f, (size - convert) / 2.0f);
        }
        // 根据size初始化
        initCircle();
        initRoundRect();
    }

    private static void initCircle() {
        // Insets the circle by half the stroke so the stroke stays inside the square. Example:
        // size 108 and stroke 4 give center 54 and radius 52, so the outer edge lands at 108.
        float radius = size / 2.0f - strokeWidth / 2.0f;
        Path path = new Path();
        path.addCircle(size / 2.0f, size / 2.0f, radius, Path.Direction.CW);
        // 设置Path
        circlePath.setPath(path, true);
    }

    private static void initRoundRect() {
        RectF rectF = new RectF();
        rectF.left = strokeWidth / 2.0f;
        rectF.top = strokeWidth / 2.0f;
        rectF.right = size - strokeWidth / 2.0f;
        rectF.bottom = size - strokeWidth / 2.0f;
        // 生成圆角矩形
        Path path = new Path();
        path.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CW);
        // 设置Path
        roundPath.setPath(path, true);
        // 切割位置：中间上方
        Path segment = new Path();
        // Takes the contour from distance size/2 - cornerRadius to its end, closes it, and
        // replaces the measure's path with it. Progress then starts at that point rather than at
        // the contour's original start.
        roundPath.getSegment((size / 2.0f) - cornerRadius, roundPath.getLength(), segment, true);
        segment.close();
        roundPath.setPath(segment, true);
    }
}
