/*
 * Sets item gaps only when the layout manager is a LinearLayoutManager, which includes its
 * GridLayoutManager subclass: a scaled left gap of 30 between items, 48 before the first item and
 * 48 after the last.
 */
package cn.garmevio.camera3.ui.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.util.ScreenScale;

public class BgmItemDecoration extends RecyclerView.ItemDecoration
{
	@Override
	public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state)
	{
		RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
		if(layoutManager instanceof LinearLayoutManager)
		{
			outRect.left = ScreenScale.scaleByHeight720(30);
			
			int itemPosition = parent.getChildAdapterPosition(view);
			int totalSpan = parent.getAdapter().getItemCount();
			// These are separate checks, so a single item gets both 48 gaps.
			if(itemPosition == 0)
				outRect.left = ScreenScale.scaleByHeight720(48);
			if(itemPosition == totalSpan - 1)
				outRect.right = ScreenScale.scaleByHeight720(48);
		}
	}
}
