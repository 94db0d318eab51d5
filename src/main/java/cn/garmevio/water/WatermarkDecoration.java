package cn.garmevio.water;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.camera.layout.ScreenScale;

/**
 * Spacing of the watermark grid: a gap under each row of cells.
 */
public class WatermarkDecoration extends RecyclerView.ItemDecoration
{
	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
	{
		outRect.set(0, 0, 0, ScreenScale.scaleBy720(2));
	}
}
