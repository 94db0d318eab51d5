/*
 * Draws a state icon for each cell over what FastItemList draws, picked by the item's Style, plus
 * an optional corner mark. It can also hold one extra item with id -15; while that item is shown,
 * a tag image with text is drawn at tagX, tagY. Icon bitmaps are decoded on the first draw of a
 * cell in that state, scaled and rounded to iconWidth × iconHeight, then kept in fields until
 * reset recycles them. selectItem swaps out any previous extra item and remembers its index, so
 * setItems can put it back after the data is replaced.
 */
package cn.garmevio.tsv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import java.util.ArrayList;

import app.util3.BitmapUtils;

/**
 * 根据项目状态绘制状态图标和角标，并可插入一个 id 为 -15 的附加项，
 * 附加项显示时在列表上方绘制标签图片和文字。
 */
public class FastDynamicListV2 extends FastItemList
{
    public static class ItemInfo extends ImageItem
    {
        /**
         * GetValue returns the number given to each constant, which matches declaration order
         * (NORMAL 0 … NEW 5); drawItem draws no icon for FAIL or NEW.
         */
        public static enum Style
        {
            NORMAL(0),
            NEED_DOWNLOAD(1),
            LOADING(2),
            WAIT(3),
            FAIL(4),
            NEW(5);

            private final int m_value;

            Style(int value)
            {
                m_value = value;
            }

            public int GetValue()
            {
                return m_value;
            }
        }

        /**
         * style picks the icon drawItem draws; showMark adds the corner mark only when markResId
         * is non-zero.
         */
        public Style style = Style.NORMAL;
        public boolean showMark = false;
    }

    public FastDynamicListV2(Context context)
    {
        super(context);
    }

    public FastDynamicListV2(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * super.reset clears the items and image cache first; each lazily built bitmap is then
     * recycled and nulled, so the next draw decodes it again from its resource id.
     */
    @Override
    public void reset()
    {
        super.reset();
        if(normalBitmap != null)
        {
            normalBitmap.recycle();
            normalBitmap = null;
        }
        if(downloadBitmap != null)
        {
            downloadBitmap.recycle();
            downloadBitmap = null;
        }
        if(waitBitmap != null)
        {
            waitBitmap.recycle();
            waitBitmap = null;
        }
        if(loadingBitmap != null)
        {
            loadingBitmap.recycle();
            loadingBitmap = null;
        }
        if(tagBitmap != null)
        {
            tagBitmap.recycle();
            tagBitmap = null;
        }
        if(markBitmap != null)
        {
            markBitmap.recycle();
            markBitmap = null;
        }
    }

    /** icon 图标相关变量 **/
    // icon位置
    public int iconX = 0;
    public int iconY = 0;

    // icon宽度高度
    public int iconWidth = 0;
    public int iconHeight = 0;

    //等待图标
    public int waitResId = 0;
    //加载图标
    public int loadingResId = 0;
    //正常图标
    public int normalResId = 0;
    //下载图标
    public int downloadResId = 0;
    /**
     * Built on first use from the matching *ResId; null before that, after reset, or when the id
     * is 0.
     */
    protected Bitmap normalBitmap;
    protected Bitmap downloadBitmap;
    protected Bitmap waitBitmap;
    protected Bitmap loadingBitmap;

    //角标图标
    public int markX = 0;
    public int markY = 0;
    public int markResId = 0;
    /**
     * Decoded at its natural size, with no scaling or rounding, unlike the state icons.
     */
    protected Bitmap markBitmap;

    //是否动画循环
    public boolean spinning = false;

    //背景颜色
    public int spinBgColor = 0;

    //附加项图片资源
    public int imageResId = 0;
    //附加项文字label
    public String label = "";
    //标签图标及位置
    public int tagResId = 0;
    public int tagX = 0;
    public int tagY = 0;

    //文字字号相关变量
    public float tagTextSize = 0;

    /** 标签相关变量 **/
    protected Bitmap tagBitmap;
    protected String tagText = "";

    /**
     * True from selectItem until removeSelection; makes setItems reinsert the -15 item and lets
     * onDraw draw the tag.
     */
    protected boolean highlighted = false;
    /**
     * Index where the -15 item was last inserted; selectSavedIndex reuses it.
     */
    protected int savedIndex = 0;

    /**
     * Every item must be an ItemInfo, or the cast below throws. The super call draws background,
     * image and text first, so the icon lands on top.
     */
    @Override
    protected void drawItem(Canvas canvas, int index, ListItem item)
    {
        super.drawItem(canvas, index, item);
        ItemInfo info = (ItemInfo)item;
        Bitmap bmp = null;
        //画icon
        switch(info.style)
        {
            case WAIT:
                // With waitResId 0 the bitmap stays null and no icon is drawn. createRoundedBitmap
                // may return its input, so the decoded source is recycled only when a different
                // bitmap comes back.
                if(waitBitmap == null)
                {
                    if(waitResId != 0)
                    {
                        Bitmap pic = BitmapFactory.decodeResource(getResources(), waitResId);
                        waitBitmap = BitmapUtils.createRoundedBitmap(pic, iconWidth, iconHeight, cornerRadius);
                        if(waitBitmap != pic)
                        {
                            pic.recycle();
                        }
                    }
                }
                bmp = waitBitmap;
                break;
            case LOADING:
                if(loadingBitmap == null)
                {
                    if(loadingResId != 0)
                    {
                        Bitmap pic = BitmapFactory.decodeResource(getResources(), loadingResId);
                        loadingBitmap = BitmapUtils.createRoundedBitmap(pic, iconWidth, iconHeight, cornerRadius);
                        if(loadingBitmap != pic)
                        {
                            pic.recycle();
                        }
                    }
                }
                bmp = loadingBitmap;
                // A spinning icon is drawn here through the rotation matrix, and bmp is set to
                // null so the plain draw below does not draw it a second time.
                if(spinning)
                {
                    if(bmp != null)
                    {
                        // A spinBgColor of 0 means no backing rectangle; otherwise the cell area
                        // is filled before the icon.
                        if(spinBgColor != 0)
                        {
                            paint.reset();
                            paint.setColor(spinBgColor);
                            canvas.drawRect(cellX, cellY, cellX + cellWidth, cellY + cellHeight, paint);
                        }

                        paint.reset();
                        paint.setAntiAlias(true);
                        paint.setFilterBitmap(true);
                        matrix.reset();
                        // The angle comes from the millisecond clock modulo 1000, so the icon
                        // makes one full turn per second. At ...250 ms it is 0.25 × 360 = 90°. It
                        // turns about the bitmap centre and is then moved to iconX, iconY.
                        matrix.postRotate((System.currentTimeMillis() % 1000) / 1000.0f * 360.0f, bmp.getWidth() / 2f, bmp.getHeight() / 2f);
                        matrix.postTranslate(iconX, iconY);
                        canvas.drawBitmap(bmp, matrix, paint);
                        // Asks for another frame, so the spin keeps going for as long as a LOADING
                        // cell is drawn.
                        invalidate();
                        bmp = null;
                    }
                }
                break;
            // FAIL and NEW leave bmp null, so only the mark can appear.
            case FAIL:
            case NEW:
                break;
            case NORMAL:
                if(normalBitmap == null)
                {
                    if(normalResId != 0)
                    {
                        Bitmap pic = BitmapFactory.decodeResource(getResources(), normalResId);
                        normalBitmap = BitmapUtils.createRoundedBitmap(pic, iconWidth, iconHeight, cornerRadius);
                        if(normalBitmap != pic)
                        {
                            pic.recycle();
                        }
                    }
                }
                bmp = normalBitmap;
                break;
            case NEED_DOWNLOAD:
                if(downloadBitmap == null)
                {
                    if(downloadResId != 0)
                    {
                        Bitmap pic = BitmapFactory.decodeResource(getResources(), downloadResId);
                        downloadBitmap = BitmapUtils.createRoundedBitmap(pic, iconWidth, iconHeight, cornerRadius);
                        if(downloadBitmap != pic)
                        {
                            pic.recycle();
                        }
                    }
                }
                bmp = downloadBitmap;
                break;
        }

        // Non-spinning icons are drawn unrotated at iconX, iconY in item coordinates.
        if(bmp != null)
        {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            canvas.drawBitmap(bmp, iconX, iconY, paint);
        }

        //画角标
        if(info.showMark && markResId != 0)
        {
            // Decoded once and then shared by every cell that shows the mark.
            if(markBitmap == null)
            {
                markBitmap = BitmapFactory.decodeResource(getResources(), markResId);
            }
            // Decoding can return null, so the check guards the draw.
            if(markBitmap != null)
            {
                canvas.drawBitmap(markBitmap, markX, markY, null);
            }
        }
    }

    /**
     * super.setItems replaces the list, which drops the -15 item, and clears the selection; if
     * highlighted, the extra item is put back at savedIndex.
     */
    @Override
    public void setItems(ArrayList<?> items)
    {
        super.setItems(items);
        if(highlighted)
        {
            selectSavedIndex();
        }
    }

    /**
     * The tag is drawn after the base class has drawn the visible items, so it overlaps them.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Skips the tag while the base list is not ready, for example after reset.
        if(!ready)
        {
            return;
        }

        //画附件标签
        if(highlighted)
        {
            if(tagBitmap == null)
            {
                if(tagResId != 0)
                {
                    tagBitmap = BitmapFactory.decodeResource(getResources(), tagResId);
                }
            }
            // A visibility test in list coordinates: the tag is drawn only if part of it falls
            // inside the viewport. Example: tagX 500, width 40, scrollOffset 480, viewport 300
            // gives 20 > -40 and 20 < 300, so it is drawn.
            if(tagBitmap != null && tagX - scrollOffset > -tagBitmap.getWidth() && tagX - scrollOffset < viewportWidth)
            {
                if(tagText != null && !tagText.equals("") && !tagText.equals("0"))
                {
                    //画角标图片
                    canvas.drawBitmap(tagBitmap, tagX, tagY, null);

                    //画文字
                    paint.reset();
                    // Text is white at tagTextSize, drawn centred over the tag image.
                    paint.setAntiAlias(true);
                    paint.setFilterBitmap(true);
                    paint.setTextSize(tagTextSize);
                    paint.setColor(0xffffffff);
                    float textWidth = paint.measureText(tagText);
                    Paint.FontMetrics fm = paint.getFontMetrics();
                    float rx, ry;
                    // Centres the text horizontally: a 40-wide image with 20-wide text gives rx =
                    // tagX + 10.
                    rx = tagX + (tagBitmap.getWidth() - textWidth) / 2.0f;
                    // Takes the top of a tagTextSize-high box centred in the image, drops by
                    // -ascent to reach the baseline, then lifts by a twentieth of the image
                    // height. Example: height 40, size 20, ascent -18 gives tagY + 10 + 18 - 2 =
                    // tagY + 26.
                    ry = tagY + (tagBitmap.getHeight() - tagTextSize) / 2.0f - fm.ascent - tagBitmap.getHeight()/20f;
                    canvas.drawText(tagText, rx, ry, paint);
                }
            }
        }
    }

    //在保存的位置显示附加项
    public void selectSavedIndex()
    {
        // A negative index is clamped to 0, so the item goes to the front.
        if(savedIndex < 0)
        {
            savedIndex = 0;
        }
        selectItem(savedIndex);
    }
    //在指定位置插入附加项
    public void selectItem(int index)
    {
        // Removing first keeps at most one -15 item; insertItem refuses duplicate ids anyway. The
        // index is applied to the list after that removal.
        removeSelection();
        savedIndex = index;

        ItemInfo item = new ItemInfo();
        // -15 is the id that removeSelection and FastDynamicListV3 look for.
        item.itemId = -15;
        item.imageSource = imageResId;
        item.text = label;
        highlighted = true;
        // insertItem puts indexes ≤ 0 at the front and appends indexes ≥ size.
        insertItem(savedIndex, item);
    }
    public void removeSelection()
    {
        // If no -15 item exists, removeAt(-1) returns -1 and changes nothing; highlighted is
        // cleared either way.
        removeById(-15);
        highlighted = false;
    }
}
