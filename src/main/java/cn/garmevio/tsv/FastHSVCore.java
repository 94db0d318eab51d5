/*
 * A base View for a horizontal strip of equally spaced items; spacing is itemWidth + itemMargin +
 * itemPadding, and item k spans [k × spacing, (k + 1) × spacing). It measures itself as spacing ×
 * count, draws only items inside the viewport a parent supplies through setViewport, and turns raw
 * touch events into down, up and tap hooks by item index. Subclasses override drawItem and the
 * onItem* hooks.
 */
package cn.garmevio.tsv;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class FastHSVCore extends View
{
    public static class ListItem
    {
        /**
         * Default id for items that never get one.
         */
        public int itemId = -16;
    }

    // ---------------------------------------------------------------
    // 公开布局属性（外部设置，由子类绘制逻辑使用）
    // ---------------------------------------------------------------

    /** 项目间距 */
    public int itemMargin = 0;

    /** 项目高度 */
    public int itemHeight = 0;

    /** 项目宽度 */
    public int itemWidth = 0;

    /** 项目附加内边距 */
    public int itemPadding = 0;

    /** 手指移动阈值，超过后取消项目点击 */
    public int touchSlop = 0;

    // ---------------------------------------------------------------
    // 内部状态
    // ---------------------------------------------------------------

    /** 数据列表 */
    protected ArrayList<ListItem> items = new ArrayList<ListItem>();

    /** 视口宽度（最近一次父容器设置的值） */
    protected int viewportWidth = 0;

    /** 当前滚动偏移（左边缘的 x 值） */
    protected int scrollOffset = 0;

    /** 手指是否按下状态 */
    protected boolean touching = false;

    /** 当前按压是否仍有效（单指且未超出 touchSlop） */
    protected boolean tapCandidate = false;

    /** 布局初始化完成标志 */
    protected boolean ready = false;

    /** 按下时记录 x 坐标 */
    protected float downX = 0;

    /** 按压 y 坐标 */
    protected float downY = 0;

    /** 当前正在按压的项目索引，无则为 -1 */
    protected int pressedIndex = -1;

    // ---------------------------------------------------------------
    // 构造函数
    // ---------------------------------------------------------------

    public FastHSVCore(Context context) {
        super(context);
        // init is the only place shown that sets ready true, and the constructors call it.
        init();
    }

    public FastHSVCore(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    // ---------------------------------------------------------------
    // 生命周期
    // ---------------------------------------------------------------

    /**
     * 释放资源
     * <p>
     * 将基类管理的数据列表清空。子类在重写时应释放自身持有的 Bitmap 资源。
     * </p>
     */
    public void reset() {
        // With ready false, onDraw draws nothing; requestLayout re-measures to zero width now that
        // the list is empty.
        ready = false;
        scrollOffset = 0;
        items.clear();
        requestLayout();
    }

    // ---------------------------------------------------------------
    // 供子类继承的模板方法
    // ---------------------------------------------------------------

    /**
     * 绘制单个项目（模板方法，留空）
     * <p>
     * 调用前画布已平移到该项目的位置。
     * </p>
     *
     * @param canvas 当前画布
     * @param index  数据项在列表中的索引
     * @param item   数据项对象
     */
    protected void drawItem(Canvas canvas, int index, ListItem item) {
        // 留空，由子类覆写
    }

    /**
     * 计算指定宽度内最多可见的 item 数
     * 部分可见的 item 也计算在内
     */
    protected int pageCount(int width, int cellWidth) {
        // 如果一个 item 没有宽度，返回 0 避免除零
        if (cellWidth <= 0) return 0;
        // Adding one cell to the width counts a partly visible cell at each edge: width 300, cell
        // 100 gives ceil(400 / 100) = 4, which covers items 0–3 at scroll offset 50.
        return (int) Math.ceil((float)(width + cellWidth) / cellWidth);
    }

    /**
     * 根据本地 X 坐标判定所在项目的索引
     *
     * @param localX 相对于列表左上角的 x 值
     * @return 项目索引，越界或未命中返回 -1
     */
    protected int itemIndexAt(int localX) {
        if (items == null) return -1;
        int spacing = itemWidth + itemMargin + itemPadding;
        int count = items.size();
        if (spacing <= 0 || count <= 0) return -1;
        // Integer division maps x to its slot: spacing 100, x 250 gives index 2; indexes past the
        // last item return -1.
        int idx = localX / spacing;
        return (idx >= 0 && idx < count) ? idx : -1;
    }

    // ---------------------------------------------------------------
    // 内部逻辑
    // ---------------------------------------------------------------

    protected void init() {
        ready = true;
    }

    protected void onTouchDown(MotionEvent event) {
        touching = true;
        // Only a single-finger press can become a tap.
        if (event.getPointerCount() == 1) {
            tapCandidate = true;
        } else {
            tapCandidate = false;
        }
        if (tapCandidate) {
            downX = event.getX();
            downY = event.getY();
            // pressedIndex stays -1 when the press misses every item, and then no down, up or tap
            // hook fires.
            int index = itemIndexAt((int) downX);
            pressedIndex = index;
            if (index >= 0) {
                onItemDown(index);
            }
        }
    }

    protected void onTouchMove(MotionEvent event) {
        if (tapCandidate) {
            float diffX = downX - event.getX();
            float diffY = downY - event.getY();
            // Vertical movement is allowed twice touchSlop (shift by 1): with touchSlop 10, an 11
            // px horizontal move cancels the tap, but a vertical move needs 21 px.
            if (Math.abs(diffX) > touchSlop || Math.abs(diffY) > (touchSlop << 1)) {
                tapCandidate = false;
            }
        }
    }

    protected void onTouchUp(MotionEvent event) {
        if (event.getPointerCount() == 1) {
            touching = false;
        }
        // onItemUp fires for any pressed item, even a cancelled tap; onItemTap also needs the
        // release point to hit the same index.
        int item = pressedIndex;
        if (item >= 0) {
            onItemUp(item);
            if (tapCandidate) {
                int upIndex = itemIndexAt((int) event.getX());
                if (pressedIndex == upIndex) {
                    onItemTap(pressedIndex);
                }
                tapCandidate = false;
            }
            pressedIndex = -1;
        }
    }

    protected void onItemDown(int index) {
        // 留空，供子类覆写
    }

    protected void onItemUp(int index) {
        // 留空，供子类覆写
    }

    protected void onItemTap(int index) {
        // 留空，供子类覆写
    }

    // ---------------------------------------------------------------
    // 公开方法
    // ---------------------------------------------------------------

    /**
     * 设置数据源列表
     * <p>
     * 设置后调用 requestLayout，View 在下一轮 measure/layout 时根据数据量和
     * 单元格宽度自适应计算自身宽度。
     * </p>
     *
     * @param items 数据源列表
     */
    public void setItems(ArrayList<?> items) {
        // Elements are copied into this view's own list; each must be a ListItem, or the cast
        // throws.
        this.items.clear();
        if(items != null) {
            int size = items.size();
            ListItem item;
            for(int i = 0; i < size; i++) {
                item = (ListItem) items.get(i);
                this.items.add(item);
            }
        }
        // The measured width depends on item count, so a new layout is needed.
        requestLayout();
    }

    /**
     * 设置视口参数
     * <p>
     * 由父容器在 onScrollChanged 和 onSizeChanged 中调用，记录当前可视区域。
     * 内部调用 invalidate() 触发重绘。
     * </p>
     *
     * @param width 父容器可视宽度
     * @param scrollOffset 当前滚动偏移量（内容左边缘的 x 值）
     */
    public void setViewport(int width, int scrollOffset) {
        this.viewportWidth = width;
        this.scrollOffset = scrollOffset;
        // Redraws because the visible range has changed.
        invalidate();
    }

    // ---------------------------------------------------------------
    // 框架要求实现的方法
    // ---------------------------------------------------------------

    @Override
    protected void onDraw(Canvas canvas) {
        if (!ready) return;

        int spacing = itemWidth + itemMargin + itemPadding;
        int count = items.size();
        if (spacing <= 0 || items == null || count <= 0) return;

        // 基于父容器提供的 viewportWidth 和 scrollOffset 计算可见范围
        int cnt = pageCount(viewportWidth, spacing);
        // first is the item at the left edge, clamped to the list. Example: viewport 300, spacing
        // 100, offset 250, 4 items gives cnt 4, first 2, last min(5, 3) = 3.
        int first = scrollOffset / spacing;
        if (first < 0) first = 0;
        else if (first >= count) first = count - 1;
        int last = first + cnt - 1;
        if (last >= count) last = count - 1;

        int cnt2 = last - first + 1;
        if (cnt2 > 0) {
            int itemX = first * spacing;
            for (int k = 0; k < cnt2; k++) {
                int index = first + k;
                // Each drawItem works in item-local coordinates; restore undoes the translate
                // before the next item.
                canvas.save();
                canvas.translate(itemX, 0);
                drawItem(canvas, index, items.get(index));
                canvas.restore();
                itemX += spacing;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are ignored: 10 items at spacing 100 always measure 1000 wide and
        // itemHeight tall.
        setMeasuredDimension((itemWidth + itemMargin + itemPadding) * items.size(), itemHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The mask strips pointer-index bits so multi-touch actions map to the base cases.
        switch(event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                // Clearing tapCandidate first means a cancel still fires onItemUp but never
                // onItemTap.
                tapCandidate = false;
                onTouchUp(event);
                touching = false;
                break;
        }
        // Every event is consumed, so this view keeps receiving the rest of the gesture.
        return true;
    }
}
