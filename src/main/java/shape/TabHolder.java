/*
 * Describes a tab bar. TabBuilder collects feature flags and indices, build turns the flags into
 * TabItem entries, and the resulting TabHolder answers lookups by position or id. The holder keeps
 * the builder itself as its data, so tabs and indices are read from it directly, not copied. Every
 * getter handles null data by returning 0, -1, false or null.
 */
package shape;

import android.content.Context;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.elnenor.zaldeZo.R;

import java.util.ArrayList;

public class TabHolder
{
	public static class TabItem
	{
		public int id = 0;
		public String label = "";
		@DrawableRes
		public int iconRes;
		@DrawableRes
		public int greyIconRes;
	}
	public TabBuilder data;
	public static class TabBuilder
	{
		public ArrayList<TabItem> tabs = new ArrayList<>();
		int flags = 0;
		int selectedIndex = 0;
		int defaultIndex = 0;
		int fallbackIndex = 0;
		public TabBuilder addFlag(int flag)
		{
			// Flags combine with OR: addFlag(4).addFlag(1) gives 5, and adding the same flag twice
			// has no further effect.
			flags |= flag;
			return this;
		}
		public TabBuilder setSelectedIndex(int index)
		{
			// Stored as given and never checked against the number of tabs.
			this.selectedIndex = index;
			return this;
		}
		public TabBuilder setDefaultIndex(int index)
		{
			this.defaultIndex = index;
			return this;
		}
		public TabHolder build(@NonNull Context context)
		{
			// Tabs are appended in the fixed order 1, 2, 4 whatever order the flags were added in,
			// so flags 5 put tab 1 at index 0 and tab 4 at index 1. Each call appends to this
			// builder's own list, so building twice from one builder repeats the tabs.
			if(hasFlag(1))
			{
				TabItem tab = new TabItem();
				tab.id = 1;
				tab.label = context.getString(R.string.beauty_selector_view_tab_beauty);
				tab.iconRes = R.drawable.ic_shape_beauty;
				tab.greyIconRes = R.drawable.ic_shape_beauty_grey;
				tabs.add(tab);
			}
			if(hasFlag(2))
			{
				TabItem tab = new TabItem();
				tab.id = 2;
				tab.label = context.getString(R.string.beauty_selector_view_tab_shape);
				tab.iconRes = R.drawable.ic_shape_shape;
				tab.greyIconRes = R.drawable.ic_shape_shape_grey;
				tabs.add(tab);
			}
			if(hasFlag(4))
			{
				TabItem tab = new TabItem();
				tab.id = 4;
				tab.label = context.getString(R.string.beauty_selector_view_tab_filter);
				tab.iconRes = R.drawable.ic_shape_filter;
				tab.greyIconRes = R.drawable.ic_shape_filter_grey;
				tabs.add(tab);
			}
			return TabHolder.withData(new TabHolder(), this);
		}
		public boolean hasFlag(int flag)
		{
			return (flags & flag) != 0;
		}
	}
	private TabHolder()
	{

	}
	static TabHolder withData(TabHolder holder, TabBuilder data)
	{
		return holder.setData(data);
	}

	private TabHolder setData(TabBuilder data) {
		this.data = data;
		return this;
	}

	public int getFallbackIndex()
	{
		return data != null ? data.fallbackIndex : 0;
	}
	public int getSelectedIndex()
	{
		return data == null ? 0 : data.selectedIndex;
	}
	public int getTabCount()
	{
		return (getTabs() != null) ? getTabs().size() : 0;
	}
	public TabItem getTab(int index)
	{
		TabItem ret = null;
		ArrayList<TabItem> tabs = getTabs();
		if(tabs != null)
		{
			// An index at or past the end yields null; a negative index goes to ArrayList.get and
			// throws.
			if(tabs.size() > index)
				ret = tabs.get(index);
		}
		return ret;
	}
	public int indexOfId(int id)
	{
		int index = -1;
		ArrayList<TabItem> tabs = getTabs();
		// Id 0 is the TabItem default and never matches; when ids repeat, the first matching tab
		// wins.
		if(id != 0 && tabs != null && tabs.size() > 0)
		{
			int i, n;
			for(i = 0, n = tabs.size(); i < n; i++)
			{
				TabItem tab = tabs.get(i);
				if(tab.id == id)
				{
					index = i;
					break;
				}
			}
		}
		return index;
	}
	public ArrayList<TabItem> getTabs()
	{
		return data != null ? data.tabs : null;
	}
	public boolean hasTab(int id)
	{
		boolean ret = false;
		ArrayList<TabItem> tabs = getTabs();
		if(tabs != null) {
			for (TabItem tab : tabs) {
				if (tab != null && tab.id == id && id != 0) {
					ret = true;
					break;
				}
			}
		}
		return ret;
	}
}
