/*
 * Gives each list item a scaled left gap of 60, reduced to 55 for the first item, and a right gap
 * of 55 for the last.
 */
package cn.garmevio.camera3.ui.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.util.ScreenScale;

public class AdjustItemDecoration extends RecyclerView.ItemDecoration
{
	@Override
	public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state)
	{
		int itemCount = parent.getAdapter().getItemCount();
		int childAdapterPosition = parent.getChildAdapterPosition(view);
		int count = itemCount - 1;

		outRect.left = ScreenScale.scaleByHeight720(60);
		// Because of the else-if, a single-item list, where position 0 equals count 0, gets no
		// right gap.
		if(childAdapterPosition == 0)
			outRect.left = ScreenScale.scaleByHeight720(55);
		else if(childAdapterPosition == count)
			outRect.right = ScreenScale.scaleByHeight720(55);
	}

}
