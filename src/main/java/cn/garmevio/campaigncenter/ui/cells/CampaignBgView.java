/*
 * Draws a campaign's background image scaled to cover the view, cropped either from the centre or
 * from the top. setUpImage builds the image matrix from the current size and type. onDraw then
 * adds a vertical canvas shift of offsetFraction × imageOffset. So setType should run before
 * setUpImage, and both after layout.
 */
package cn.garmevio.campaigncenter.ui.cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 活动页活动ItemView节点的背景图片
 */
public class CampaignBgView extends AppCompatImageView {

    /**
     * 图片偏移高度
     */
    private int imageOffset;
    /**
     * 偏移比例
     */
    public float offsetFraction;

    /**
     * Set through setType; style 0 stops setUpImage from recomputing imageOffset.
     */
    public int type;

    public int position;

    public CampaignBgView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore keep the shift confined to this draw.
        canvas.save();
        // 顶部距离
        float translateY = offsetFraction * imageOffset;
        // For style 1 the fraction is 0 and nothing moves; for style 0 the shift cancels the
        // matrix's upward move by imageOffset, so the image shows from its top edge.
        canvas.translate(0, translateY);
        super.onDraw(canvas);
        canvas.restore();
    }

    public void setType(int type) {
        this.type = type;
        // Values other than 0 and 1 leave offsetFraction unchanged.
        if (type == 0) {
            offsetFraction = 1;
        } else if (type == 1) {
            offsetFraction = 0;
        }
    }

    public void setUpImage(Drawable drawable) {
        if (drawable != null) {
            // Reads getWidth and getHeight, so before layout both are 0 and the scale becomes 0.
            Matrix matrix = new Matrix();
            int drawableWidth = drawable.getIntrinsicWidth();
            int drawableHeight = drawable.getIntrinsicHeight();
            // 根据原图的宽度和容器的宽度求一个缩放的比例  这里需要转成float 因为如果是int相除的话
            // 不是整数为0的话 计算出的结果是错误的
            float scaleW = (float) (getWidth() * 1.0 / drawableWidth);
            float scaleH = (float) (getHeight() * 1.0 / drawableHeight);
            // 比例取大的比例
            float scale = Math.max(scaleW, scaleH);
            // 根据比例求缩放后的宽度和高度 目的是计算缩放后的宽高 后面使用
            int scaleW1 = (int) (drawableWidth * scale);
            int scaleH1 = (int) (drawableHeight * scale);
            // Example: a 1000×500 view with a 500×500 image gives scaleW 2, scaleH 1 and scale 2,
            // a 1000×1000 result, imageOffset (1000 − 500) / 2 = 250 and translateX 0.
            matrix.postScale(scale, scale, 0f, 0f);

            // Style 0 keeps the previous imageOffset (0 on a fresh view), which onDraw then adds
            // back.
            if (type != 0) {
                imageOffset = (int) ((scaleH1 - getHeight()) * 1.0 / 2.0);
            }

            int translateY = imageOffset;
            int translateX = (int) ((scaleW1 - getWidth()) * 1.0 / 2.0);
            matrix.postTranslate(-translateX, -translateY);
            setImageMatrix(matrix);
        }
    }
}
