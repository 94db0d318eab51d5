package cn.garmevio.makeup;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.util3.ScreenUtils;

/**
 * The makeup page's row of part tabs (theme, foundation, blush ...): a tap selects the tab and
 * tells the listener its index in the row (raw) and its type.
 */
public class MakeupTypeList extends HorizontalScrollView
{
	public interface OnTypeClickListener
	{
		void onTypeClick(View view, int rawIndex, int adjustedIndex);
	}

	/** A tab: its type and index (the page's tab number). */
	public static abstract class BaseItem extends LinearLayout
	{
		public int type;
		public int index;

		public BaseItem(Context context)
		{
			super(context);
		}

		public abstract void setSelected2(boolean selected);
	}

	public static class MakeupTypeItem extends BaseItem
	{
		protected ImageView iconView;
		protected TextView nameView;
		protected int icon;
		protected int selectedIcon;

		public MakeupTypeItem(Context context)
		{
			super(context);
			setOrientation(VERTICAL);
			setGravity(Gravity.CENTER);
			iconView = new ImageView(context);
			addView(iconView, new LayoutParams(ScreenUtils.scale(48), ScreenUtils.scale(48)));
			nameView = new TextView(context);
			nameView.setTextSize(10);
			nameView.setGravity(Gravity.CENTER);
			addView(nameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			setSelected2(false);
		}

		public void setData(int icon, int selectedIcon, String name)
		{
			this.icon = icon;
			this.selectedIcon = selectedIcon;
			iconView.setImageResource(icon);
			nameView.setText(name);
		}

		@Override
		public void setSelected2(boolean selected)
		{
			if(icon != 0) iconView.setImageResource(selected ? selectedIcon : icon);
			nameView.setTextColor(selected ? 0xffe75988 : Color.DKGRAY);
		}

		/** The row index of the tab of that type, or -1. */
		public static int findIndex(ArrayList<BaseItem> items, int type)
		{
			for(int i = 0; items != null && i < items.size(); i++)
			{
				if(items.get(i).type == type) return i;
			}
			return -1;
		}
	}

	protected LinearLayout row;
	protected ArrayList<BaseItem> items;
	protected OnTypeClickListener listener;
	protected int selected = -1;

	public MakeupTypeList(Context context)
	{
		super(context);
		setHorizontalScrollBarEnabled(false);
		row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setItems(ArrayList<BaseItem> items, OnTypeClickListener listener)
	{
		this.items = items;
		this.listener = listener;
		row.removeAllViews();
		for(int i = 0; i < items.size(); i++)
		{
			final int raw = i;
			final BaseItem item = items.get(i);
			row.addView(item, new LinearLayout.LayoutParams(ScreenUtils.scale(120), LinearLayout.LayoutParams.MATCH_PARENT));
			item.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					selectItem(raw);
					if(MakeupTypeList.this.listener != null) MakeupTypeList.this.listener.onTypeClick(v, raw, item.type);
				}
			});
		}
		selectItem(0);
	}

	/** Marks the tab at that row index (no callback). */
	public void selectItem(int index)
	{
		if(items == null || index < 0 || index >= items.size()) return;
		if(selected >= 0 && selected < items.size()) items.get(selected).setSelected2(false);
		selected = index;
		items.get(index).setSelected2(true);
	}
}
