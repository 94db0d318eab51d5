/*
 * Holds the display and behavior settings of a video clip timeline as public mutable fields, with
 * no methods. Subclasses assign values in their constructors. Fields without an initializer stay
 * at 0, false or null until set, while the others start with the literal defaults shown, such as a
 * background color of 0x66000000, which is black with alpha 0x66 (about 40% opacity).
 */
package video.clip.style;

import android.graphics.Typeface;
import android.view.Gravity;

import com.elnenor.videosupportlibs.videoclip.configuration.TimeDurationFormat;

public abstract class TimelineStyle {

    //-----------------------------------------------
    //-------------------全局配置------------------------
    //-----------------------------------------------
    /**
     * 时间线总是可见
     */
    public boolean visible;
    /**
     * 是否主动聚焦时间线
     */
    public boolean selected;

    /**
     * 选区区域起始时间
     */
    public long startOffset;
    /**
     * 选区区域时长
     */
    public long durationMs;

    //-----------------------------------------------
    //-------------------编辑状态配置------------------------
    //-----------------------------------------------
    /**
     * 编辑的素材的实际帧率
     */
    public int frameRate;
    /**
     * 选择视频的基准时间
     */
    public long baseTime;
    /**
     * 单个缩略图的宽/高度，正方形
     */
    public int thumbSize;

    //---------------------------------------------
    //----------------时间刻度尺配置-------------------
    //---------------------------------------------

    public int trackHeight;
    /**
     * 颜色，普通颜色部分
     */
    public int fallbackColor = 0xFFFFFFFF;

    /**
     * 颜色，高亮颜色，其它同普通颜色
     */
    public int accentColor;
    /**
     * 默认时间格式
     */
    public TimeDurationFormat timeFormat;
    /**
     * 线条宽度
     */
    public int lineWidth;
    /**
     * 是否展示刻度线条
     */
    public boolean showMarks = true;
    /**
     * 同TextView textSize
     */
    public int textSize;
    /**
     * 文本颜色，普通颜色、停靠标签颜色等
     */
    public int textColor;
    /**
     * 文本颜色高亮部分
     */
    public int highlightColor;
    /**
     * 文本阴影颜色
     */
    public int shadowColor;
    /**
     * DefaultTimelineStyle does not assign this, so it stays 0.0f there.
     */
    public float scale;
    /**
     * 是否显示动画
     */
    public boolean animate = true;
    /**
     * 是否启用圆点对齐效果，吸附效果
     */
    public boolean snapToGrid = true;
    /**
     * 相邻两个缩略图之间的间隙
     */
    public int gap;
    /**
     * 缩略图区域顶边的y轴坐标
     */
    public int marginTop;
    /**
     * 缩略图区域左边的x轴坐标
     */
    public int marginLeft;
    /**
     * 缩略图距左侧屏幕的距离
     */
    public int paddingStart;
    /**
     * Set to the same scaled value as paddingStart in DefaultTimelineStyle.
     */
    public int paddingEnd;
    /**
     * 停靠对齐方式
     */
    public int gravity = Gravity.NO_GRAVITY;
    /**
     * 字体大小
     */
    public int fontSize = 24;
    /**
     * 总高度
     */
    public int itemHeight;
    /**
     * 总宽度
     */
    public int itemWidth;
    /**
     * 垂直方向上的偏移量
     */
    public int offsetY = 0;
    /**
     * DefaultTimelineStyle sets this to a scaled 28.
     */
    public int labelHeight;
    /**
     * 区域背景
     */
    public int backgroundColor = 0x66000000;
    /**
     * 圆角半径
     */
    public int cornerRadius = 5;
    /**
     * 文字粗细
     */
    public boolean bold;
    /**
     * 描边粗细
     */
    public float strokeRatio = 9f;

    /**
     * An int, unlike the float strokeRatio above.
     */
    public int strokeWidth;

    /**
     * DefaultTimelineStyle uses Typeface.DEFAULT_BOLD, even though it leaves the bold flag false.
     */
    public Typeface typeface;
    public int maxLength = 80;
    //----------------------------------------------
    //----------------------工具属性------------------
    //----------------------------------------------
    public boolean enabled;
}
