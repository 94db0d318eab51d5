/*
 * Shape with scale limits, a rotation center and the source pixel size; copy and copyFrom
 * duplicate it field by field, and setScale clamps both axes to the range from minScale to
 * maxScale.
 */
package cn.garmevio.graphics;

import android.graphics.Matrix;

//支持缩放的轮廓
public class ScaledShape extends Shape {
    public float maxScale = 2;//最大缩放倍数
    public float defaultScale = 1;//默认的缩放倍数
    public float minScale = 0.5f;//最小缩放倍数
    public transient Matrix matrix = new Matrix();//裁剪矩阵(图片从原大->裁剪大->旋转)

    public float centerX = 0;//旋转轴中心在bitmap像素坐标系的xy坐标
    public float centerY = 0;
    public int width = 0;//宽高为原图的像素宽高
    public int height = 0;

    public Object tag;//额外的对象

    public ScaledShape() {
    }

    /**
     * Builds the copy through the runtime class's public no-argument constructor, so a subclass
     * copies as its own type; if that fails the trace is printed and null is returned. The copy
     * gets a new id from Shape's constructor and keeps the default visible flag, since copyFrom
     * sets neither.
     */
    public Object copy() {
        ScaledShape ret = null;
        try {
            ret = this.getClass().getConstructor().newInstance();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (ret != null) {
            ret.copyFrom(this);
        }
        return ret;
    }

    public void copyFrom(ScaledShape shape) {
        this.bitmap = shape.bitmap;
        this.centerX = shape.centerX;
        this.centerY = shape.centerY;
        this.scaleX = shape.scaleX;
        this.scaleY = shape.scaleY;
        this.width = shape.width;
        this.height = shape.height;
        this.x = shape.x;
        this.y = shape.y;
        this.rotation = shape.rotation;
        this.flip = shape.flip;
        this.maxScale = shape.maxScale;
        this.defaultScale = shape.defaultScale;
        this.minScale = shape.minScale;
        // Matrix, bitmap and tag are assigned by reference, so the copy and the source share the
        // same objects.
        this.matrix = shape.matrix;
        this.tag = shape.tag;
    }

    //设置缩放值，限制在最小和最大缩放比之间
    public void setScale(float scaleX, float scaleY) {
        // Each axis is clamped on its own; with the defaults 0.5 to 2, setScale(3, 0.2) stores
        // scaleX 2 and scaleY 0.5.
        if (scaleX > maxScale) {
            this.scaleX = maxScale;
        } else if (scaleX < minScale) {
            this.scaleX = minScale;
        } else {
            this.scaleX = scaleX;
        }
        if (scaleY > maxScale) {
            this.scaleY = maxScale;
        } else if (scaleY < minScale) {
            this.scaleY = minScale;
        } else {
            this.scaleY = scaleY;
        }
    }

}
