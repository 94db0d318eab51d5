package cn.garmevio.tianutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * A grid of item images, rowCount by columnCount cells a page, paged sideways in the ViewPager
 * that createView makes. Page views are kept in pageCache and reused; each cell reports clicks and
 * touches to itemClickListener and itemTouchListener (the cell's tag is its BaseItemInfo).
 */
public class ItemBoxV3
{
	public int rowCount = 2;
	public int columnCount = 4;
	public int itemViewWidth;
	public int itemViewHeight;
	public int itemSpaceH;
	public int itemSpaceV;
	public int pageMarginLeft;
	public int pageMarginTop;
	public int imageWidth;
	public int imageHeight;
	public int imageMarginLeft;
	public int imageMarginTop;

	public View.OnClickListener itemClickListener;
	public View.OnTouchListener itemTouchListener;

	protected ArrayList<? extends BaseItemInfo> infoList = new ArrayList<>();
	protected final ArrayList<SoftReference<PageView>> pageCache = new ArrayList<>();

	protected Context context;

	public Context getContext()
	{
		return context;
	}

	public Resources getResources()
	{
		return context.getResources();
	}

	/** A pager showing the items from the first page; the sizes above must be set before. */
	public ViewPager createView(Context context, ArrayList<? extends BaseItemInfo> items)
	{
		this.context = context;
		infoList = items != null ? items : new ArrayList<BaseItemInfo>();
		ViewPager pager = new ViewPager(context);
		pager.setAdapter(createAdapter());
		return pager;
	}

	protected ItemBoxAdapter createAdapter()
	{
		return new ItemBoxAdapter();
	}

	public ItemView createItemView()
	{
		return new ItemView(getContext());
	}

	protected PageView createPageView()
	{
		return new PageView(getContext());
	}

	protected class ItemBoxAdapter extends PagerAdapter
	{
		@Override
		public int getCount()
		{
			int perPage = Math.max(1, rowCount * columnCount);
			return (infoList.size() + perPage - 1) / perPage;
		}

		@Override
		public boolean isViewFromObject(@NonNull View view, @NonNull Object object)
		{
			return view == object;
		}

		@NonNull
		@Override
		public Object instantiateItem(@NonNull ViewGroup container, int position)
		{
			PageView page = null;
			for(int i = pageCache.size() - 1; i >= 0; i--)
			{
				PageView cached = pageCache.get(i).get();
				if(cached == null) pageCache.remove(i);
				else if(!cached.isUsed && page == null) page = cached;
			}
			if(page == null)
			{
				page = createPageView();
				pageCache.add(new SoftReference<>(page));
			}
			page.setPageData(infoList, rowCount * columnCount * position);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object)
		{
			PageView page = (PageView)object;
			container.removeView(page);
			page.isUsed = false;
		}
	}

	/** One cell: the item's image at imageMarginLeft/Top, imageWidth by imageHeight. */
	public class ItemView extends FrameLayout
	{
		public BaseItemInfo itemInfo;
		protected ImageView image;

		public ItemView(Context context)
		{
			super(context);
			initView();
		}

		protected void initView()
		{
			image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			LayoutParams params = new LayoutParams(imageWidth > 0 ? imageWidth : LayoutParams.MATCH_PARENT, imageHeight > 0 ? imageHeight : LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.LEFT | Gravity.TOP;
			params.leftMargin = imageMarginLeft;
			params.topMargin = imageMarginTop;
			addView(image, params);
		}

		public void setItemInfo(BaseItemInfo info)
		{
			itemInfo = info;
			setTag(info);
			if(info.image instanceof Integer)
			{
				image.setImageResource((Integer)info.image);
			}
			else if(info.image instanceof String)
			{
				Bitmap bmp = BitmapFactory.decodeFile((String)info.image);
				image.setImageBitmap(bmp);
			}
			else
			{
				image.setImageBitmap(null);
			}
		}
	}

	/** A page of rowCount × columnCount cells, from pageMarginLeft/Top, itemSpaceH/V apart. */
	public class PageView extends FrameLayout
	{
		public ArrayList<ItemView> itemViews;
		public boolean isUsed;

		public PageView(Context context)
		{
			super(context);
			initPage();
		}

		protected void initPage()
		{
			itemViews = new ArrayList<>();
			for(int i = 0; i < rowCount * columnCount; i++)
			{
				ItemView item = createItemView();
				LayoutParams params = new LayoutParams(itemViewWidth, itemViewHeight);
				params.gravity = Gravity.LEFT | Gravity.TOP;
				item.setLayoutParams(params);
				item.setOnClickListener(itemClickListener);
				item.setOnTouchListener(itemTouchListener);
				itemViews.add(item);
			}
			isUsed = false;
		}

		/** Shows the items from index on, one a cell, and marks the page in use. */
		public void setPageData(ArrayList<?> pageData, int index)
		{
			removeAllViews();
			for(int i = 0; i < itemViews.size() && index + i < pageData.size(); i++)
			{
				ItemView item = itemViews.get(i);
				LayoutParams params = (LayoutParams)item.getLayoutParams();
				params.leftMargin = pageMarginLeft + itemSpaceH / 2 + (i % columnCount) * (itemViewWidth + itemSpaceH);
				params.topMargin = pageMarginTop + (i / columnCount) * (itemViewHeight + itemSpaceV);
				item.setItemInfo((BaseItemInfo)pageData.get(index + i));
				addView(item, params);
			}
			isUsed = true;
		}
	}

	public static class BaseItemInfo
	{
		public int id;
		/** A drawable resource id or a file path. */
		public Object image;
	}

	public static class ItemInfo extends BaseItemInfo
	{
	}
}
