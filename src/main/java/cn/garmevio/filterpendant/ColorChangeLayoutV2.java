package cn.garmevio.filterpendant;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnenor.zaldeZo.R;

import java.util.ArrayList;

import app.recommend2.ItemCounts;
import app.util3.ScreenUtils;

/**
 * The colour palette of the frame and frosted-glass pages: a row of swatches (an ItemCounts each:
 * secondCount the colour applied, thirdCount the colour shown) and a close button. A tap tells the
 * listener the position and item; the selected swatch is ringed.
 */
public class ColorChangeLayoutV2 extends FrameLayout
{
	public interface ColorChangeListener
	{
		void onClose();

		void onItemClick(int position, Object item);
	}

	protected ArrayList<ItemCounts> colors = new ArrayList<>();
	protected LinearLayout row;
	protected ColorChangeListener listener;
	protected int selectedPosition = -1;

	public ColorChangeLayoutV2(Context context)
	{
		super(context);
		setBackgroundColor(Color.WHITE);
		setClickable(true);
		ImageView close = new ImageView(context);
		close.setId(R.id.color_change_close);
		close.setImageResource(R.drawable.color_change_close);
		close.setOnClickListener(v -> {
			if(listener != null) listener.onClose();
		});
		int bar = ScreenUtils.scale(80);
		addView(close, new LayoutParams(bar, bar, Gravity.TOP | Gravity.END));
		HorizontalScrollView scroll = new HorizontalScrollView(context);
		scroll.setHorizontalScrollBarEnabled(false);
		row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		scroll.addView(row);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.topMargin = bar;
		addView(scroll, lp);
	}

	public void setColorList(ArrayList<ItemCounts> list)
	{
		colors = list != null ? list : new ArrayList<ItemCounts>();
		row.removeAllViews();
		int size = ScreenUtils.scale(80);
		int margin = ScreenUtils.scale(14);
		for(int i = 0; i < colors.size(); i++)
		{
			final int position = i;
			View swatch = new View(getContext());
			swatch.setOnClickListener(v -> {
				if(listener != null) listener.onItemClick(position, colors.get(position));
			});
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.leftMargin = margin;
			row.addView(swatch, lp);
		}
		refresh();
	}

	public void setColorData(ArrayList<ItemCounts> list)
	{
		setColorList(list);
	}

	public void setItemOnClickListener(ColorChangeListener listener)
	{
		this.listener = listener;
	}

	/** Selects the first swatch that applies color, or none. */
	public void setSelectedColor(int color)
	{
		int found = -1;
		for(int i = 0; i < colors.size() && found < 0; i++)
		{
			if(colors.get(i).secondCount == color) found = i;
		}
		setSelectedPosition(found);
	}

	public void setSelectedPosition(int position)
	{
		selectedPosition = position;
		refresh();
	}

	public int getSelectedPosition()
	{
		return selectedPosition;
	}

	protected void refresh()
	{
		for(int i = 0; i < row.getChildCount(); i++)
		{
			GradientDrawable swatch = new GradientDrawable();
			swatch.setShape(GradientDrawable.OVAL);
			swatch.setColor(colors.get(i).thirdCount | 0xff000000);
			swatch.setStroke(ScreenUtils.scale(i == selectedPosition ? 6 : 1), i == selectedPosition ? 0xffe75988 : 0xffcccccc);
			row.getChildAt(i).setBackground(swatch);
		}
	}
}
