/*
 * Feeds a list of theme rows. Position 0 is a blank spacer headerHeight tall, and every later
 * position shows items[position - 1] in a ThemeItemView. Each row's preview loads asynchronously
 * through a BitmapLoader keyed by "theme:" plus the theme id. Because rows are recycled, each view
 * is tagged with its theme id, and a late bitmap is applied only if the tag still matches.
 * releaseLoader clears the cache and pending loads but keeps the worker thread.
 */
package app.dalvatra;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.ThemeRes;

import java.util.ArrayList;

import app.dalvatra.BitmapLoader.LoadCallback;
import app.dalvatra.BitmapLoader.LoadRequest;
import app.util3.ScreenUtils;

public class ThemeAdapter extends BaseAdapter
{

	public ThemeAdapter(Context context)
	{
		this.context = context;
		headerHeight = ScreenUtils.scale(20);
		imageLoader = new BitmapLoader();
		itemWidth = ScreenUtils.screenWidth - ScreenUtils.scale(40);
		// The row height follows a 271:678 ratio, and screens shorter than 856 pixels use about
		// 94% of the screen width instead; a width of 1000 gives 1000 * 271 / 678 = 399.
		itemHeight = (int)((float)(itemWidth * 271) / 678F);
		if(ScreenUtils.screenHeight < 856)
		{
			itemWidth = (int)((float)ScreenUtils.screenWidth * 0.94166666F);
			itemHeight = (int)((float)(itemWidth * 271) / 678F);
		}
		// The pending cap is the number of rows that fit plus one, measured with the taller ratio
		// (screen 1920, row 399 gives 4 + 1 = 5). The decode height then switches to 251:678,
		// rounded: 1000 gives 370.
		int showCount = ScreenUtils.screenHeight / itemHeight + 1;
		itemHeight = (int)((float)(itemWidth * 251) / 678F + 0.5F);
		imageLoader.setMaxPending(showCount);
	}

	public void bindThumb(final BaseRes res, final View view)
	{
		if(view == null || res == null || imageLoader == null)
			return;
		// Keying by theme id lets every row for the same theme share one cache entry.
		String key = (new StringBuilder("theme:")).append(res.m_id).toString();
		LoadRequest request = new LoadRequest(key, res);
		Bitmap loadedBmp = imageLoader.loadResource(request, new LoadCallback() {

			public Bitmap decode(Object obj)
			{
				Bitmap bmp = null;
				if(obj != null)
					bmp = BitmapLoader.decodeScaled(context, ((ThemeRes)obj).m_thumb, itemWidth, itemHeight, ScreenUtils.scale(10));
				return bmp;
			}

			public void onLoaded(Bitmap bmp, Object obj)
			{
				// The tag check stops a recycled row from showing the image of the theme it
				// displayed before.
				int id = ((Integer)view.getTag()).intValue();
				if(id == ((BaseRes)obj).m_id && (bmp == null || !bmp.isRecycled()))
					((ThemeItemView)view).setThemeBmp(bmp);
			}
		});
		((ThemeItemView)view).setThemeBmp(loadedBmp);
	}

	public void releaseLoader()
	{
		if(imageLoader != null)
			imageLoader.clear(false);
	}

	public int getCount()
	{
		// One extra row for the spacer; with no items the count is 0, so not even the spacer is
		// shown.
		int count = 0;
		if(items != null)
			count = items.size() + 1;
		return count;
	}

	public Object getItem(int position)
	{
		Object obj = null;
		// Position 0 is the spacer and has no item, so it returns null.
		if(items != null && position != 0)
			obj = items.get(position - 1);
		return obj;
	}

	public long getItemId(int position)
	{
		return (long)position;
	}

	public int getItemViewType(int position)
	{
		if(position == 0)
			return 0;
		else
			return 1;
	}

	public int getViewTypeCount()
	{
		return 2;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		int type = getItemViewType(position);
		// the first row is an empty spacer of headerHeight
		if(type == 0)
		{
			if(convertView == null)
			{
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ScreenUtils.screenWidth, headerHeight);
				convertView = new ImageView(context);
				convertView.setLayoutParams(lp);
			}
		} else
		{
			if(convertView == null)
				convertView = new ThemeItemView(context);
			ThemeSelection selection = items.get(position - 1);
			// The tag must be set before bindThumb, because onLoaded compares it with the loaded
			// theme's id.
			convertView.setTag(Integer.valueOf(selection.theme.m_id));
			((ThemeItemView)convertView).setItemInfo(selection);
			((ThemeItemView)convertView).refreshLock();
			bindThumb(selection.theme, convertView);
		}
		return convertView;
	}

	public void setItems(ArrayList<ThemeSelection> items)
	{
		this.items = items;
	}

	private Context context;
	private ArrayList<ThemeSelection> items;
	private int headerHeight;
	private BitmapLoader imageLoader;
	private int itemWidth;
	private int itemHeight;
}
