/*
 * Adds one drawing step to FastDynamicListV2: selectedBitmap, when assigned, is centred in the
 * image cell of the id -15 item after everything the parent draws. reset recycles it and then runs
 * the parent's cleanup.
 */
package cn.garmevio.tsv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class FastDynamicListV3 extends FastDynamicListV2
{
    public FastDynamicListV3(Context context)
    {
        super(context);
    }

    public FastDynamicListV3(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void reset()
    {
        if(selectedBitmap != null)
        {
            selectedBitmap.recycle();
            selectedBitmap = null;
        }
        super.reset();
    }

    protected Bitmap selectedBitmap;

    @Override
    protected void drawItem(Canvas canvas, int index, ListItem item)
    {
        super.drawItem(canvas,  index, item);

        // Only the extra item gets the overlay, and only once a bitmap has been assigned.
        if(item.itemId == -15 && selectedBitmap != null)
        {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            // Centres the bitmap in the cell: cellX 10, cellWidth 100, width 40 gives x = 10 + 50
            // - 20 = 40.
            canvas.drawBitmap(selectedBitmap,
                    cellX + cellWidth / 2f - selectedBitmap.getWidth() / 2f,
                    cellY + cellHeight / 2f - selectedBitmap.getHeight() / 2f,
                    paint);
        }
    }

}
