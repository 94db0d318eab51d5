/*
 * Holds the bitmap being previewed and its fit into a fixed view. setImage stores the bitmap and
 * scales it by the smaller of the two view-to-image ratios. It then derives the padding and centre
 * values and rebuilds the model and MVP matrices. getViewMatrix hands out the MVP; release drops
 * the bitmap and both matrices, so the getter returns null afterwards.
 */
package app.beauty.render;

import android.graphics.Bitmap;
import android.opengl.Matrix;

import androidx.annotation.NonNull;

import cn.garmevio.graphics.ScaledShape;

import com.elnenor.face.IFace;

import java.util.ArrayList;

public class ImageTransform extends ScaledShape
{
    public int scaledWidth, scaledHeight;
    public int paddingLeft, paddingTop;

    public int offsetX, offsetY;

    public float paddingRatio;

    public ArrayList<IFace> faceList;

    // 保持关联的矩阵
    private float[] viewMatrix;

    private float[] modelMatrix;

    private int orientation = 0;

    private float fitScale = 1.0f;

    public ImageTransform()
    {
        viewMatrix = new float[16];
        Matrix.setIdentityM(viewMatrix, 0);

        modelMatrix = new float[16];
        Matrix.setIdentityM(modelMatrix, 0);
    }

    /**
     * Returns min(1, viewAspect/imageAspect), with each aspect taken as height/width. For example,
     * view 1080x1920 and image 1000x4000 give 1.78/4 = 0.44, while a wider image is capped at 1.
     */
    private float computeFitScale(int viewWidth, int viewHeight, int targetWidth, int targetHeight)
    {
        // 视图的高宽比/目标的高宽比,上限为1
        float widthRatio = 1.0f * viewHeight / viewWidth; // ex. 0.5
        float imgRatio = 1.0f * targetHeight / targetWidth; // ex. 2
        float scaleX = 1.0f;
        float scaleY = widthRatio / imgRatio; // ex. 0.5/2 = 0.25
        return Math.min(scaleX, scaleY);
    }

    // 计算MVP
    private void computeMatrices(int imgW, int imgH)
    {
        float[] mVMatrix = new float[16];
        float[] mProjMatrix = new float[16];
        float[] mMVPMatrix = new float[16];

        Matrix.setIdentityM(mVMatrix, 0);
        Matrix.setIdentityM(mProjMatrix, 0);

        // View
        Matrix.setLookAtM(mVMatrix, 0, 0, 0, 3f, 0, 0f, 0f, 0f, 1f, 0f);
        // Perspective
        Matrix.frustumM(mProjMatrix, 0, -1, 1, -1 * 1f * height / width, 1 * 1f * height / width, 3, 9);

        // The camera sits at z=3, which is the near plane, so z=0 maps x -1..1 and y -h/w..h/w
        // onto the screen. Model x is scaled by fit and y by imgRatio*fit. For example, view
        // 1080x1920 and image 1000x4000 give fit 0.44, and the y extent 4*0.44 = 1.78 equals h/w,
        // the full height.
        float scaleX = 1; float scaleY = 1;
        float fitScale = computeFitScale(width, height, imgW, imgH);
        scaleX*=fitScale;
        scaleY*=fitScale;

        // Model
        {
            float imgRatio = 1.0f * imgH / imgW;

            Matrix.setIdentityM(modelMatrix, 0);
            Matrix.scaleM(modelMatrix, 0, scaleX, imgRatio*scaleY, 1f);
        }

        // MVP
        {
            float[] mMVMatrix = new float[16];
            Matrix.multiplyMM(mMVMatrix, 0, mVMatrix, 0, modelMatrix, 0);
            Matrix.multiplyMM(mMVPMatrix, 0, mProjMatrix, 0, mMVMatrix, 0);
            // multiplyMM gives P*V*M, so the model scale is applied first. The field gets a new
            // array on each call, and arrays returned earlier keep their old values.
            viewMatrix = mMVPMatrix;
        }
    }

    @Override
    public void copyFrom(ScaledShape shape)
    {
        super.copyFrom(shape);
    }

    public float[] getViewMatrix()
    {
        return viewMatrix;
    }

    public void release()
    {
        bitmap = null;
        viewMatrix = null;
        modelMatrix = null;
    }

    public void setOrientation(int or)
    {
        this.orientation = or;
    }

    public void setImage(int viewW, int viewH, Object tag, @NonNull Bitmap bitmap)
    {
        this.bitmap = bitmap;
        this.tag = tag;
        int sou_w = bitmap.getWidth();
        int sou_h = bitmap.getHeight();

        width = viewW;
        height = viewH;

        // Fits the whole bitmap: view 1080x1920 and bitmap 2000x1000 give scale 0.54, size
        // 1080x540, paddingTop 690, paddingLeft 0, paddingRatio 0.36, and centre 540/270 within
        // the scaled image.
        float scale = Math.min(1.0f * viewW / sou_w, 1.0f * viewH / sou_h);

        scaleX = scale;
        scaleY = scale;
        fitScale = scale;

        scaledWidth = (int)(sou_w * scaleX);
        scaledHeight = (int)(sou_h * scaleY);

        paddingTop = (height - scaledHeight) / 2;
        paddingLeft = (width - scaledWidth) / 2;
        paddingRatio = 1.0f * paddingTop / height;

        centerX = 1.0f * scaledWidth / 2;
        centerY = 1.0f * scaledHeight / 2;

        offsetX = (int)((viewW - scaledWidth) / 2f);
        offsetY = (int)((viewH - scaledHeight) / 2f);

        // width and height must be assigned first, because the frustum is built from them.
        computeMatrices(sou_w, sou_h);
    }
}
