/*
 * Draws makeup layers over the face preview and builds a small magnified window around a selected
 * shape. drawOverlay passes each shape of the enabled layer groups to drawShapeItem.
 * onItemSelected draws the content around the shape's mapped centre into overlayBitmap, masks it
 * into cacheBitmap with a white rounded rectangle and adds a centre icon. saveFaceData snapshots
 * the current face's FaceState arrays and restoreFaceData writes them back, so a save must come
 * before the restore it undoes.
 */
package app.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.elnenor.zaldeZo.R;

import app.beauty.LiquefactionView;
import app.makeup2.FaceState;
import app.util3.ScreenUtils;
import cn.garmevio.graphics.ScaledShape;
import cn.garmevio.graphics.Shape;

/**
 * 妆容预览视图
 * 基于LiquefactionView,按图层绘制妆容,并在选中妆容图层时生成局部放大图
 */
public class MakeupPreviewView extends LiquefactionView {

    // 保存的面部特征点数据,用于恢复
    private float[] savedFeatures1;
    /**
     * savedFeatures1 to savedFeatures5 hold, in order, copies of rectPoints, contourPoints,
     * eyePoints, eyeRegions and mouthPoints at faceIndex; the last two fields hold data of
     * faces[faceIndex].
     */
    private float[] savedFeatures2;
    private float[] savedFeatures3;
    private float[] savedFeatures4;
    private float[] savedFeatures5;
    private float[] savedFaceRect;
    private float[] savedMakeUpFeatures;


    /**
     * Set to true by onItemSelected once a magnified window is built; while it is true,
     * drawShapeItem skips tempShape on drawCanvas.
     */
    public boolean hasShape = false;

    public MakeupPreviewView(Context context, int width, int height) {
        super(context, width, height);
    }

    /**
     * 缩放到当前面部特征点所在区域
     */
    public void initLayout() {
        // Frames eyePoints[faceIndex] through rectFromPoints with the arguments 0 and 20, enlarges
        // it with scaleRectAroundCenter by a factor of 1.2, then animates to it within targetWidth
        // by targetHeight.
        RectF rect = rectFromPoints(FaceState.eyePoints[faceIndex], 0, 20);
        scaleRectAroundCenter(rect, 1.2F);
        animateToRect(rect, targetWidth, targetHeight, true);
    }

    /**
     * matrix3 is rebuilt by buildShapeMatrix for every shape. The shared paint is reset first so
     * settings from earlier drawing, such as the mask's white fill, do not carry over.
     */
    protected void drawShapeItem(Canvas canvas, ScaledShape shape) {
        // 放大图画布上不绘制当前操作的图层
        if(hasShape && shape == tempShape && canvas == drawCanvas){
            return;
        }
        if (shape != null) {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);

            buildShapeMatrix(matrix3, shape);
            canvas.drawBitmap(shape.bitmap, matrix3, this.paint);
        }
    }

    /**
     * 保存当前面部数据
     * 在进行编辑操作前调用,用于保存当前的妆容效果
     */
    public void saveFaceData() {
        // Each present array is cloned so later edits in FaceState leave the snapshot intact; when
        // a source is null, the field keeps whatever an earlier save stored.
        if (FaceState.rectPoints != null && FaceState.rectPoints[faceIndex] != null)
            savedFeatures1 = FaceState.rectPoints[faceIndex].clone();

        if (FaceState.contourPoints != null && FaceState.contourPoints[faceIndex] != null)
            savedFeatures2 = FaceState.contourPoints[faceIndex].clone();

        if (FaceState.eyePoints != null && FaceState.eyePoints[faceIndex] != null)
            savedFeatures3 = FaceState.eyePoints[faceIndex].clone();

        if (FaceState.eyeRegions != null && FaceState.eyeRegions[faceIndex] != null)
            savedFeatures4 = FaceState.eyeRegions[faceIndex].clone();

        if (FaceState.mouthPoints != null && FaceState.mouthPoints[faceIndex] != null)
            savedFeatures5 = FaceState.mouthPoints[faceIndex].clone();
        if (FaceState.faces != null && FaceState.faces[faceIndex] != null)
            savedFaceRect = FaceState.faces[faceIndex].getFaceRect().clone();
        if (FaceState.faces != null && FaceState.faces[faceIndex] != null)
            savedMakeUpFeatures = FaceState.faces[faceIndex].getMakeUpFeatures().clone();
    }

    /**
     * 恢复当前面部数据
     * 用于撤销上一步的编辑操作
     */
    public void restoreFaceData() {
        // The first five snapshots go back into the FaceState arrays by reference, so until the
        // next save any edit to those arrays also changes the snapshot; snapshots never taken
        // leave their slot untouched.
        if (savedFeatures1 != null) {
            FaceState.rectPoints[faceIndex] = savedFeatures1;
        }

        if (savedFeatures2 != null) {
            FaceState.contourPoints[faceIndex] = savedFeatures2;
        }

        if (savedFeatures3 != null) {
            FaceState.eyePoints[faceIndex] = savedFeatures3;
        }

        if (savedFeatures4 != null) {
            FaceState.eyeRegions[faceIndex] = savedFeatures4;
        }

        if (savedFeatures5 != null) {
            FaceState.mouthPoints[faceIndex] = savedFeatures5;
        }
        if (savedFaceRect != null) {
            FaceState.faces[faceIndex].setFaceRect(savedFaceRect);
        }
        if (FaceState.faces != null) {
            FaceState.faces[faceIndex].setMakeUpFeatures(savedMakeUpFeatures);
        }
    }


    @Override
    protected void drawOverlay(Canvas canvas) {
        // Groups draw in source order, later ones on top, each enabled by its own bit of
        // zeroOffset: 1 foundations, 4 eyebrows, 2 eyes, 16 cheeks, 8 lips. For example,
        // zeroOffset 9 (1 + 8) draws only foundations and lips.
        if((zeroOffset & 1) != 0){
            if (this.foundations != null) {
                for (int i = 0, shapes = this.foundations.size(); i < shapes; ++i) {
                    ScaledShape shape = this.foundations.get(i);
                    this.drawShapeItem(canvas, shape);
                }
            }
        }

        if ((this.zeroOffset & 4) != 0) {
            if (this.leftEyebrows != null) {
                for (int i = 0, shapes = this.leftEyebrows.size(); i < shapes; ++i) {
                    ScaledShape shape = this.leftEyebrows.get(i);
                    this.drawShapeItem(canvas, shape);
                }
            }
            if (this.rightEyebrows != null) {
                for (int i = 0, shapes = this.rightEyebrows.size(); i < shapes; ++i) {
                    ScaledShape shape = this.rightEyebrows.get(i);
                    this.drawShapeItem(canvas, shape);
                }
            }
        }

        if ((this.zeroOffset & 2) != 0) {
            if (this.leftEyes != null) {
                for (int i = 0, shapes = this.leftEyes.size(); i < shapes; ++i) {
                    ScaledShape shape = this.leftEyes.get(i);
                    this.drawShapeItem(canvas, shape);
                }
            }
            if (this.rightEyes != null) {
                for (int i = 0, shapes = this.rightEyes.size(); i < shapes; ++i) {
                    ScaledShape shape = this.rightEyes.get(i);
                    this.drawShapeItem(canvas, shape);
                }
            }
        }

        if ((this.zeroOffset & 16) != 0) {
            if (this.cheeks != null) {
                for (int i = 0, shapes = this.cheeks.size(); i < shapes; ++i) {
                    ScaledShape shape = this.cheeks.get(i);
                    this.drawShapeItem(canvas, shape);
                }
            }
        }
        if ((this.zeroOffset & 8) != 0) {
            if (this.lips != null) {
                for (int i = 0, shapes = this.lips.size(); i < shapes; ++i) {
                    ScaledShape shape = this.lips.get(i);
                    this.drawShapeItem(canvas, shape);
                }
            }
        }
    }

    /**
     * Builds the window only when a shape is given, the selected Shape still has an unrecycled
     * bitmap and the shape is not this.shape; in every other case cacheBitmap is set to null.
     */
    @Override
    protected void onItemSelected(ScaledShape shape) {
        Shape selected = this.selected;
        if(shape != null && selected != null && selected.bitmap != null && !selected.bitmap.isRecycled() && shape != this.shape){
            hasShape = true;
            // edgeMargin is half the window side. For example, if scale(180) gives 360 pixels,
            // edgeMargin is 180 and sizeXY is 360.
            edgeMargin = (int)(ScreenUtils.scale(180) / 2.0f);
            int sizeXY = edgeMargin * 2;
            // bgOffset insets the white mask from each edge, and the corner radius used below is
            // bgRadius doubled, so a bgRadius of 10 gives corners of radius 20.
            int bgOffset = ScreenUtils.scale(10);
            int bgRadius = ScreenUtils.scale(5);
            // Buffers are made once and reused; a cacheBitmap left without a canvas is recycled
            // before it is replaced.
            if (this.cacheBitmap == null || this.cacheCanvas == null) {
                if (this.cacheBitmap != null) {
                    this.cacheBitmap.recycle();
                    this.cacheBitmap = null;
                }

                this.cacheBitmap = Bitmap.createBitmap(sizeXY, sizeXY, Bitmap.Config.ARGB_8888);
                this.cacheCanvas = new Canvas(this.cacheBitmap);
                this.cacheCanvas.setDrawFilter(drawFilter);
            }


            if (this.overlayBitmap == null) {
                this.overlayBitmap = this.cacheBitmap.copy(Bitmap.Config.ARGB_8888, true);
                this.drawCanvas = new Canvas(this.overlayBitmap);
                this.drawCanvas.setDrawFilter(this.drawFilter);
            }
            // The reused buffers are cleared so pixels of the previous selection do not show
            // through.
            cacheCanvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
            drawCanvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);


            float[] pxy = {shape.x + shape.centerX, shape.y + shape.centerY};
            float[] dpxy = new float[2];
            this.mapShapePoints(dpxy, pxy);

            // 以选中点为中心绘制局部内容
            drawCanvas.save();
            // Moves the mapped centre to (edgeMargin, edgeMargin), the middle of the window. For
            // example, a point at (400, 700) with edgeMargin 180 gives a shift of (-220, -520);
            // restore removes the shift.
            drawCanvas.translate(-dpxy[0] + edgeMargin, -dpxy[1] + edgeMargin);
            drawContent(drawCanvas,editMode);

            drawCanvas.restore();

            paint.reset();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            paint.setAntiAlias(true);
            // The opaque white rectangle is the mask: with SRC_IN the next draw keeps
            // overlayBitmap pixels only inside it, giving rounded corners and a transparent border
            // bgOffset wide.
            cacheCanvas.drawRoundRect(new RectF(bgOffset, bgOffset, sizeXY - bgOffset, sizeXY - bgOffset), (float)(bgRadius << 1), (float)(bgRadius << 1), paint);
            paint.reset();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            paint.setFilterBitmap(true);
            cacheCanvas.drawBitmap(overlayBitmap, 0f, 0f, paint);

            paint.reset();
            paint.setFilterBitmap(true);
            // Decoded on every selection and drawn as a scale(62) square centred in the window;
            // for example, sizeXY 360 and an icon side of 124 give margins of 118.
            Bitmap center_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.beautify_changepoint_sonwindow_center_icon);
            int centerIconMarginX = (sizeXY - ScreenUtils.scale(62)) / 2;
            int centerIconMarginY = (sizeXY - ScreenUtils.scale(62)) / 2;
            RectF dst = new RectF(centerIconMarginX, centerIconMarginY, centerIconMarginX + ScreenUtils.scale(62), centerIconMarginY + ScreenUtils.scale(62));
            cacheCanvas.drawBitmap(center_bmp, null, dst, paint);
        }else{
            cacheBitmap = null;
        }
    }
    public int getOperateMode() {
        return editMode;
    }


    @Override
    protected void onActionDown(MotionEvent event) {
        super.onActionDown(event);
    }
}
