/*
 * Base shape holding world position, rotation, scale, flip, a bitmap and a visibility flag, with
 * each instance numbered from a static counter at construction.
 */
package cn.garmevio.graphics;

import android.graphics.Bitmap;

//轮廓
public class Shape implements Cloneable {
    public static enum Flip {
        NONE(0), HORIZONTAL(1), VERTICAL(2);
        private final int m_value;

        private Flip(int value) {
            m_value = value;
        }

        public int GetValue() {
            return m_value;
        }

    }

    public float x = 0;//图形的世界坐标中心点(对于背景是左上点)，注意这里是世界坐标，都根据屏幕进行设定，不是按照裁剪来设定
    public float y = 0;
    public float rotation = 0;//图形按中心点的旋转
    public float scaleX = 1;
    public float scaleY = 1;
    public Flip flip = Flip.NONE;

    public transient Bitmap bitmap = null;//图形轮廓的位图对象
    public boolean visible = false;

    public int id = 0;

    public Shape() {
        id = nextId();
    }

    protected int nextId() {
        // Pre-increments the counter that starts at 1, so the first shape built gets id 2; being
        // protected, subclasses can override the numbering.
        return ++idCounter;
    }

    private static int idCounter = 1;
}
