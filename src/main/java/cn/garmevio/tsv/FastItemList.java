package cn.garmevio.tsv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;

import java.util.ArrayList;

import app.util3.BitmapUtils;
import app.util3.ScreenUtils;

/**
 * 平行滚动列表类
 * <p>
 * 继承 FastHSVCore，在 FastHSVCore 提供的滚动、测量、命中检测基础上，增加：
 * <ul>
 * <li>ItemListener 监听机制</li>
 * <li>BitmapCache 图片缓存加载</li>
 * <li>选中项背景图绘制</li>
 * <li>文字标签绘制</li>
 * </ul>
 * </p>
 * <p>
 * 外部通过 itemWidth、itemHeight、itemMargin 等属性设置基础布局参数，
 * 然后通过 setItems 设置数据源、setListener 设置监听器。
 * </p>
 */
public class FastItemList extends FastHSVCore
{

    public interface ItemListener
    {
        /**
         * 项目点击事件。
         * 仅当按下和抬起发生在同一项目上并通过手指移动容差检查时触发。
         *
         * @param list 当前列表容器
         * @param item 被点击的项目元数据
         * @param idx  被点击的项目索引
         */
        void onTap(FastItemList list, ImageItem item, int idx);

        /**
         * 项目按下事件。
         * 手指按下命中项目后调用。
         *
         * @param list 当前列表容器
         * @param item 被点击的项目元数据
         * @param idx  被点击的项目索引
         */
        void onDown(FastItemList list, ImageItem item, int idx);

        /**
         * 项目抬起事件。
         * 手指抬起时调用，无论是否发生点击。
         *
         * @param list 当前列表容器
         * @param item 被点击的项目元数据
         * @param idx  被点击的项目索引
         */
        void onUp(FastItemList list, ImageItem item, int idx);
    }

    /**
     * 图片项目元数据
     * <p>
     * 继承自 FastHSVCore.ListItem，增加 imageSource 字段，用于 BitmapCache 加载图片。
     * Item 文字通过 text 字段表示，其他任意自定义业务数据通过 tag 字段携带。
     * </p>
     */
    public static class ImageItem extends ListItem
    {
        /**
         * 图片来源
         * <ul>
         * <li>Integer: Drawable 资源 ID</li>
         * <li>String: 文件路径</li>
         * </ul>
         */
        public Object imageSource;

        /** 文字 */
        public String text;

        /** 额外绑定数据 */
        public Object tag;

        /** 截止时间 */
        public long flashUntil = 0;
    }

    // ---------------------------------------------------------------
    // 公开布局属性（外部设置，由子类绘制逻辑使用）
    // ---------------------------------------------------------------

    /** 图片未加载时显示的默认图资源 */
    public int bgResId = 0;

    /** 默认图的另一来源，bgResId 为 0 时使用 */
    public int bgDrawableId = 0;

    /** 单元格非选中项背景图片的 Drawable 资源 */
    public int itemResId = 0;

    /** 单元格选中项背景图片的 Drawable 资源 */
    public int selectedItemResId = 0;

    /** 单元格非选中项背景图片的 Drawable 资源 */
    public int itemDrawableId = 0;

    /** 单元格选中项背景图片的 Drawable 资源 */
    public int selectedDrawableId = 0;

    /** 背景图在 list 坐标系中的左偏移 */
    public int bgX = 0;

    /** 背景图在 list 坐标系中的上偏移 */
    public int bgY = 0;

    /** 背景图宽度 */
    public int imageWidth = 0;

    /** 背景图高度 */
    public int imageHeight = 0;

    /** 图片绘制区域在 list 坐标系中的左偏移 */
    public int cellX = 0;

    /** 图片绘制区域在 list 坐标系中的上偏移 */
    public int cellY = 0;

    /** 图片绘制区域宽度 */
    public int cellWidth = 0;

    /** 图片绘制区域高度 */
    public int cellHeight = 0;

    /** 图片圆角 */
    public float cornerRadius = 0;

    /** 是否绘制文字标签 */
    public boolean showText = false;

    /** 非选中状态文字颜色 */
    public int normalTextColor = 0xff606060;

    /** 选中状态文字颜色 */
    public int selectedTextColor = 0xff606060;

    /** 文字字号 */
    public float textSize = 0;

    /** 文字基线距项目底部的距离 */
    public int textBaseline = 0;

    /** 图片加载完成后记录的持续时间（毫秒） */
    public int flashDuration = 500;

    // ---------------------------------------------------------------
    // 内部状态
    // ---------------------------------------------------------------

    /** 监听器 */
    protected ItemListener listener;

    /** 图片缓存 */
    protected BitmapCache bitmapCache;

    /** 当前选中项在数据列表中的索引，无选中项时为 -1 */
    protected int selectedIndex = -1;

    protected Bitmap bgBitmap;

    protected Bitmap itemBitmap;

    protected Bitmap selectedItemBitmap;

    /** 抗锯齿绘制过滤器、画笔和矩阵，供所有绘制操作复用 */
    protected PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
    protected Paint paint = new Paint();
    protected Matrix matrix = new Matrix();

    // ---------------------------------------------------------------
    // 构造函数
    // ---------------------------------------------------------------

    public FastItemList(Context context) {
        super(context);
    }

    public FastItemList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // ---------------------------------------------------------------
    // 生命周期
    // ---------------------------------------------------------------

    /**
     * 静态辅助方法：按 id 查找列表中 item 的索引
     *
     * @param items 数据列表
     * @param id item 的 id
     * @return item 的索引,找不到返回 -1
     */
    public static <T extends ListItem> int indexOfId(ArrayList<T> items, int id)
    {
        // This is a linear scan that returns the first item with a matching id.
        if(items != null)
        {
            ListItem item;
            int size = items.size();
            for(int i = 0; i < size; i++)
            {
                item = items.get(i);
                if(item.itemId == id)
                {
                    return i;
                }
            }
        }
        return -1;
    }


    /**
     * 释放资源
     * <p>
     * 清空缓存、释放所有 Bitmap、清空数据列表。应在页面销毁时调用。
     * </p>
     */
    @Override
    public void reset()
    {
        super.reset();
        // bitmapCache is created only in setListener, so setListener must have run before reset.
        bitmapCache.clear();
        if(bgBitmap != null)
        {
            bgBitmap.recycle();
            bgBitmap = null;
        }
        if(itemBitmap != null)
        {
            itemBitmap.recycle();
            itemBitmap = null;
        }
        if(selectedItemBitmap != null)
        {
            selectedItemBitmap.recycle();
            selectedItemBitmap = null;
        }
    }

    // ---------------------------------------------------------------
    // 重写子类基类钩子方法
    // ---------------------------------------------------------------

    /**
     * 绘制单个项目
     * <p>
     * 在 bgX, bgY 处绘制背景图（选中项使用选中态背景图），
     * 然后通过 BitmapCache 获取项目图片绘制到图片绘制区域位置。
     * 若图片未在缓存中，请求加载并以默认图代替。
     * </p>
     *
     * @param canvas 画布
     * @param index  数据列表中的索引
     * @param item   数据项
     */
    @Override
    protected void drawItem(Canvas canvas, int index, ListItem item)
    {
        canvas.setDrawFilter(drawFilter);
        // 绘制背景图（画在最底层）
        Bitmap bmp;
        if(selectedIndex == index)
        {
            bmp = selectedItemBitmap;
        }
        else
        {
            bmp = itemBitmap;
        }
        if(bmp != null)
        {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            canvas.drawBitmap(bmp, bgX, bgY, paint);
        }

        // 获取图片
        Bitmap image = bitmapCache.get(item.itemId, true);
        if(image == null)
        {
            // On a miss, a load is queued and the bgBitmap placeholder is shown. bgBitmap may be
            // null, in which case nothing is drawn.
            bitmapCache.load(item.itemId, ((ImageItem)item).imageSource);
            image = bgBitmap;
        }
        if(image != null)
        {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            canvas.drawBitmap(image, cellX, cellY, paint);
        }

        if(showText)
        {
            ImageItem img = (ImageItem)item;
            if(img.text != null)
            {
                paint.reset();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                paint.setTextSize(textSize);
                if(selectedIndex == index)
                {
                    paint.setColor(selectedTextColor);
                }
                else
                {
                    paint.setColor(normalTextColor);
                }
                float textWidth = paint.measureText(img.text);
                // Text is centred across the cell width, with its baseline textBaseline above the
                // item's bottom edge.
                canvas.drawText(img.text, cellX + (cellWidth - textWidth) / 2f, itemHeight - textBaseline, paint);
            }
        }

    }

    /**
     * 项目点击回调
     * <p>
     * 在基类判定项目点击后调用，通过 ItemListener 将事件转发给外部监听器。
     * </p>
     *
     * @param index 项目索引
     */
    @Override
    protected void onItemTap(int index)
    {
        if(listener != null)
        {
            // Items must be ImageItem instances, because all three callbacks cast the item to it.
            listener.onTap(this, (ImageItem)items.get(index), index);
        }
    }

    /**
     * 项目按下回调
     * <p>
     * 在基类判定手指按下命中项目后调用，通过 ItemListener 将事件转发给外部监听器。
     * </p>
     *
     * @param index 项目索引
     */
    @Override
    protected void onItemDown(int index)
    {
        if(listener != null)
        {
            listener.onDown(this, (ImageItem)items.get(index), index);
        }
    }

    /**
     * 项目抬起回调
     * <p>
     * 在基类判定手指抬起后调用，通过 ItemListener 将事件转发给外部监听器。
     * onUp 在 onTap 之前触发。
     * </p>
     *
     * @param index 项目索引
     */
    @Override
    protected void onItemUp(int index)
    {
        if(listener != null)
        {
            listener.onUp(this, (ImageItem)items.get(index), index);
        }
    }

    // ---------------------------------------------------------------
    // 公开方法
    // ---------------------------------------------------------------

    /**
     * 设置数据源列表
     * <p>
     * 调用 super.setItems 后重置选中索引。
     * </p>
     *
     * @param items 数据源列表
     */
    @Override
    public void setItems(ArrayList<?> items)
    {
        super.setItems(items);
        // The selection is cleared because old indices may no longer refer to the same items.
        selectedIndex = -1;
    }

    /**
     * 在指定索引位置插入一个 item
     * <p>
     * 列表中已有相同 id 的 item 时不插入
     * </p>
     *
     * @param index 要插入的位置,范围为 0~items.size()
     * @param item 要插入的数据项
     */
    public void insertItem(int index, ImageItem item)
    {
        // An id that is already present is rejected, which keeps ids unique for inserts.
        if(items == null || item == null || findById(item.itemId) != null)
        {
            return;
        }
        // index ≤ 0 prepends, and any selection shifts by one. An index ≥ size appends and leaves
        // the selection unchanged.
        if(index <= 0)
        {
            items.add(0, item);
            if(selectedIndex >= 0)
            {
                selectedIndex ++;
            }
        }
        else if(index < items.size())
        {
            items.add(index, item);
            // A selection at or after the insert point moves up. For example, selection 3 with an
            // insert at 2 becomes 4.
            if(selectedIndex >= index)
            {
                selectedIndex ++;
            }
        }
        else
        {
            items.add(item);
        }
        requestLayout();
    }

    /**
     * 取消选中，恢复默认样式
     */
    public void unselect()
    {
        selectedIndex = -1;
        invalidate();
    }
    /**
     * 按索引删除 item
     *
     * @param index item 的索引
     * @return 被删除的 item 的索引,索引越界返回 -1
     */
    public int removeAt(int index)
    {
        // Out-of-range indices, including -1 from a failed id lookup, return -1 and change
        // nothing.
        if(items == null || items.size() <= index || index < 0)
        {
            index = -1;
        }
        else
        {
            // A selection after the removed item shifts down. Removing the selected item itself
            // clears the selection.
            if(selectedIndex > index)
            {
                selectedIndex --;
            }
            else if(selectedIndex == index)
            {
                selectedIndex = -1;
            }
            items.remove(index);
            requestLayout();
        }
        return index;
    }

    /**
     * 按 id 删除 item
     *
     * @param id item 的 id
     * @return 被删除的 item 的索引
     */
    public int removeById(int id)
    {
        return removeAt(indexOfId(items, id));
    }

    /**
     * 通过 ID 在列表中查找元素
     *
     * @param id 全局 ID
     * @return 对应 ID 的元素，找不到返回 null
     */
    public ImageItem findById(int id)
    {
        int index = indexOfId(items, id);
        return index >= 0 ? (ImageItem)items.get(index) : null;
    }

    /**
     * 返回当前选中项的索引
     *
     * @return 选中项的索引，范围 0~items.length-1，无选中项时为 -1
     */
    public int getSelectedIndex()
    {
        return selectedIndex;
    }

    /**
     * 设置事件监听器，并初始化 BitmapCache
     * <p>
     * 同时根据已设置的资源创建默认图和背景图。
     * </p>
     *
     * @param l 事件监听器
     */
    public void setListener(ItemListener l)
    {
        // Bitmaps are built from the sizes and resource ids set at this moment, so those must be
        // assigned before this call.
        this.listener = l;

        // 创建图片未加载时使用的默认图
        if(bgResId != 0)
        {
            bgBitmap = BitmapUtils.createRoundedResourceBitmap(getContext(), bgResId, cellWidth, cellHeight, cornerRadius);
        }
        else if(bgDrawableId != 0)
        {
            bgBitmap = BitmapUtils.createRoundRectBitmap(bgDrawableId, cellWidth, cellHeight, cornerRadius);
        }
        // 创建非选中态背景图
        if(itemResId != 0)
        {
            itemBitmap = BitmapUtils.createRoundedResourceBitmap(getContext(), itemResId, imageWidth, imageHeight, cornerRadius);
        }
        else if(itemDrawableId != 0)
        {
            itemBitmap = BitmapUtils.createRoundRectBitmap(itemDrawableId, imageWidth, imageHeight, cornerRadius);
        }
        // 创建选中态背景图
        if(selectedItemResId != 0)
        {
            selectedItemBitmap = BitmapUtils.createRoundedResourceBitmap(getContext(), selectedItemResId, imageWidth, imageHeight, cornerRadius);
        }
        else if(selectedDrawableId != 0)
        {
            selectedItemBitmap = BitmapUtils.createRoundRectBitmap(selectedDrawableId, imageWidth, imageHeight, cornerRadius);
        }

        bitmapCache = new BitmapCache(new BitmapCache.Loader()
        {
            @Override
            public Bitmap decode(BitmapCache.LoadKey key)
            {
                Bitmap decoded = null;
                if(key != null)
                {
                    // An Integer source is decoded as a resource and a String as a file path. Any
                    // other type yields null.
                    if(key.source instanceof Integer)
                    {
                        decoded = BitmapFactory.decodeResource(getResources(), (Integer)key.source);
                    }
                    else if(key.source instanceof String)
                    {
                        decoded = BitmapFactory.decodeFile((String)key.source);
                    }
                    if(decoded != null)
                    {
                        Bitmap rounded = BitmapUtils.createRoundedBitmap(decoded, cellWidth, cellHeight, cornerRadius);
                        // The decoded original is recycled only when rounding produced a separate
                        // bitmap.
                        if(rounded != decoded)
                        {
                            decoded.recycle();
                        }
                        decoded = rounded;
                    }
                }
                return decoded;
            }

            @Override
            public void onLoaded(int id)
            {
                ImageItem item = findById(id);
                // Marks the item with a deadline flashDuration ms from now; for example, 500 ms by
                // default.
                if(item != null)
                {
                    item.flashUntil = System.currentTimeMillis() + flashDuration;
                }
                invalidate();
            }
        });

        // The cache holds as many images as can be visible across the screen width. For example,
        // width 1080 and step 200 give ceil(1280 / 200) = 7.
        bitmapCache.setMaxCount(pageCount(ScreenUtils.screenWidth, itemWidth + itemMargin + itemPadding));
    }

    /**
     * 按 ID 选中列表项，同步更新 selectedIndex，触发重绘
     *
     * @param itemId 项目 ID
     * @return 选中项的索引，找不到返回 -1
     */
    public int selectById(int itemId)
    {
        // Clearing the selection first means an unknown id leaves nothing selected.
        unselect();
        int index = indexOfId(items, itemId);
        if(index >= 0)
        {
            selectedIndex = index;
            invalidate();
        }
        return index;
    }

}
