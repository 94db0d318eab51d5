/*
 * Uses the same grid spacing as StickerItemDecoration, but with a scaled row gap of 30 instead of
 * 36 and with the last-row test done in one check.
 */
package cn.garmevio.camera3.ui.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util3.ScreenUtils;

public class StickerItemDecorationV2 extends RecyclerView.ItemDecoration
{
	@Override
	public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state)
	{
		RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
		if(layoutManager instanceof GridLayoutManager)
		{
			int dataCount = parent.getAdapter().getItemCount();
			int totalSpan = ((GridLayoutManager)layoutManager).getSpanCount();
			int remain = dataCount % totalSpan;

			int itemPosition = parent.getChildAdapterPosition(view);
			if(itemPosition >= 0 && itemPosition < totalSpan)
			{
				outRect.top = ScreenUtils.scale(10);
			}
			else
			{
				outRect.top = ScreenUtils.scale(30);
			}

			outRect.left = ScreenUtils.scale(30) - ScreenUtils.scale(6) * (itemPosition % totalSpan);

			// A full last row counts as totalSpan items: 8 items in 4 columns mark positions 4 to
			// 7, while 9 items mark only position 8.
			int lastRowSpanCount = remain != 0 ? remain : totalSpan;
			if((itemPosition >= dataCount - lastRowSpanCount) && (itemPosition < dataCount))
			{
				outRect.bottom = ScreenUtils.scale(160);
			}
		}
	}
}
