/*
 * Spaces items in a GridLayoutManager. Items in the first row get a small top gap and later rows a
 * larger one, and the left gap shrinks by a scaled 6 per column, so column 0 gets 30 and column 3
 * gets 30 − 18.
 */
package cn.garmevio.camera3.ui.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util3.ScreenUtils;

public class StickerItemDecoration extends RecyclerView.ItemDecoration
{
	@Override
	public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state)
	{
		int dataCount = parent.getAdapter().getItemCount();
		RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
		if(layoutManager instanceof GridLayoutManager)
		{
			int totalSpan = ((GridLayoutManager)layoutManager).getSpanCount();
			// remain counts the items in a partly filled last row: 10 items in 4 columns give 2,
			// so positions 8 and 9 get the bottom gap. With 0, the whole last row of totalSpan
			// items gets it.
			int remain = dataCount % totalSpan;
			int itemPosition = parent.getChildAdapterPosition(view);
			if(itemPosition >= 0 && itemPosition < totalSpan)
			{
				outRect.top = ScreenUtils.scale(10);
			}
			else
			{
				outRect.top = ScreenUtils.scale(36);
			}
			outRect.left = ScreenUtils.scale(30) - ScreenUtils.scale(6) * (itemPosition % totalSpan);
			if(remain == 0)
			{
				if((itemPosition >= dataCount - totalSpan) && (itemPosition < dataCount))
				{
					outRect.bottom = ScreenUtils.scale(160);
				}
			}
			else
			{
				if((itemPosition >= dataCount - remain) && (itemPosition < dataCount))
				{
					outRect.bottom = ScreenUtils.scale(160);
				}
			}
		}
	}
}
