/*
 * Extends ItemBoxV3 with a state overlay on each item and a count badge on the first page. The
 * adapter reuses page views from a cache of soft references and creates a DynamicPageView only
 * when no free page is cached. Each page fills itself with DynamicItemView items. Each item adds
 * an ImageView whose drawable follows its ItemInfo state. The badge is attached only to the page
 * whose data starts at index 0.
 */
package cn.garmevio.tianutils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class DynamicItemBoxV3 extends ItemBoxV3
{
	/**
	 * Geometry of the state overlay inside an item. If the width or height is 0 or less, the base
	 * image geometry is used instead.
	 */
	public int itemMarginLeft;
	public int itemMarginTop;
	public int itemWidth;
	public int itemHeight;

	/**
	 * Drawable ids for the LOADING, WAIT and READY states. Other states clear the overlay.
	 */
	public int loadingImageRes;
	public int waitImageRes;
	public int readyImageRes;
	public int countBackgroundRes;
	public float countTextSize;
	public int countPaddingLeft;
	public int countPaddingTop;
	public int countPaddingRight;
	public int countPaddingBottom;

	/**
	 * Extra shift applied to the badge after it is centered on the first item's top-right corner.
	 */
	public int countOffsetX;
	public int countOffsetY;

	/**
	 * Number shown on the badge. It is read when a page is built and again each time the first
	 * page gets its data.
	 */
	protected int totalCount;

	protected class DynamicResBoxAdapter extends ItemBoxAdapter
	{

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			PageView page = null;
			SoftReference<PageView> sr = null;

			int count = pageCache.size();
			// Cleared soft references are removed in place, and i is stepped back so the entry
			// that shifted into that slot is checked. For example, the cache [cleared, used, free]
			// loses its first entry, then skips the used page and picks the free one.
			for(int i = 0; i < count; i++)
			{
				sr = pageCache.get(i);
				page = sr.get();
				if(page == null)
				{
					pageCache.remove(i);
					count--;
					i--;
				}
				else
				{
					if(!page.isUsed)
					{
						break;
					}
					// Resetting the page here means that if no free page is found, a new one is
					// created instead of a used one being returned.
					page = null;
				}
			}

			if(page == null)
			{
				page = new DynamicPageView(getContext());
				pageCache.add(new SoftReference<PageView>(page));
			}

			// The page's first item index is rows × columns × position, so page 2 of a 3x4 grid
			// starts at 24.
			page.setPageData(infoList, rowCount * columnCount * position);
			container.addView(page);

			return page;
		}
	}

	@Override
	public ItemView createItemView()
	{
		return new DynamicItemView(getContext());
	}

	public class DynamicItemView extends ItemView
	{
		protected ImageView stateImage;

		public DynamicItemView(Context context)
		{
			super(context);
		}

		@Override
		protected void initView()
		{
			super.initView();

			int item_width = itemWidth;
			int item_height = itemHeight;
			int item_margin_left = itemMarginLeft;
			int item_margin_top = itemMarginTop;

			if(item_width <= 0 || item_height <= 0)
			{
				item_width = DynamicItemBoxV3.this.imageWidth;
				item_height = DynamicItemBoxV3.this.imageHeight;
				item_margin_left = DynamicItemBoxV3.this.imageMarginLeft;
				item_margin_top = DynamicItemBoxV3.this.imageMarginTop;
			}
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(item_width, item_height);
			layoutParams.leftMargin = item_margin_left;
			layoutParams.topMargin = item_margin_top;
			layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

			stateImage = new ImageView(getContext());
			stateImage.setScaleType(ImageView.ScaleType.FIT_XY);
			stateImage.setLayoutParams(layoutParams);
			addView(stateImage);


		}

		@Override
		public void setItemInfo(BaseItemInfo info)
		{
			super.setItemInfo(info);

			// The info stored by the base call must be a DynamicItemBoxV3.ItemInfo, otherwise the
			// cast throws.
			DynamicItemBoxV3.ItemInfo mInfo = (DynamicItemBoxV3.ItemInfo) itemInfo;
			applyState(mInfo.state);


		}

		/**
		 * FAIL and COMPLETE clear the overlay. A null state throws, because switching on a null
		 * enum does.
		 */
		public void applyState(DynamicItemBoxV3.ItemInfo.StateType state)
		{
			switch(state)
			{
				case LOADING:
					stateImage.setImageResource(loadingImageRes);
					break;
				case WAIT:
					stateImage.setImageResource(waitImageRes);
					break;
				case READY:
					stateImage.setImageResource(readyImageRes);
					break;
				default:
					stateImage.setImageBitmap(null);
					break;
			}
		}

	}

	public class DynamicPageView extends PageView
	{
		protected TextView countText;

		public DynamicPageView(Context context)
		{
			super(context);
		}

		@Override
		protected void initPage()
		{
			// The page's item views are built here without calling the base initPage.
			// createItemView yields DynamicItemView instances, so the cast holds. isUsed starts
			// false so the adapter can pick this page.
			itemViews = new ArrayList<ItemView>();

			int count = DynamicItemBoxV3.this.rowCount * DynamicItemBoxV3.this.columnCount;
			for(int i = 0; i < count; i++)
			{
				ItemView item = (DynamicItemView)DynamicItemBoxV3.this.createItemView();
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DynamicItemBoxV3.this.itemViewWidth, DynamicItemBoxV3.this.itemViewHeight);
				layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
				item.setLayoutParams(layoutParams);
				item.setOnClickListener(DynamicItemBoxV3.this.itemClickListener);
				item.setOnTouchListener(DynamicItemBoxV3.this.itemTouchListener);
				itemViews.add(item);
			}
			isUsed = false;

			// The badge is built for every page but added to the view only in setPageData for the
			// first page.
			countText = new TextView(getContext());
			countText.setBackgroundResource(countBackgroundRes);
			countText.setPadding(countPaddingLeft, countPaddingTop, countPaddingRight, countPaddingBottom);
			countText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,countTextSize);
			countText.setTextColor(Color.WHITE);
			countText.setText(totalCount + "");
			countText.setGravity(Gravity.CENTER);

		}

		@Override
		public void setPageData(ArrayList<?> pageData, int index)
		{
			super.setPageData(pageData, index);


			// The badge is centered on the first item's top-right corner. With a page left margin
			// of 20, item spacing of 10, an item width of 100 and a 40x40 badge, leftMargin = 20 +
			// 5 + 100 - 20 = 105, plus countOffsetX, and topMargin = pageMarginTop - 20, plus
			// countOffsetY.
			if(index == 0)
			{
				Drawable countBg = getResources().getDrawable(countBackgroundRes);
				if(countBg != null)
				{
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(countBg.getIntrinsicWidth(), countBg.getIntrinsicHeight());
					layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
					layoutParams.leftMargin = DynamicItemBoxV3.this.pageMarginLeft + DynamicItemBoxV3.this.itemSpaceH / 2 + DynamicItemBoxV3.this.itemViewWidth - countBg.getIntrinsicWidth() / 2 + countOffsetX;
					layoutParams.topMargin = DynamicItemBoxV3.this.pageMarginTop - countBg.getIntrinsicHeight() / 2 + countOffsetY;

					countText.setLayoutParams(layoutParams);
				}

				addView(countText);
				// The text is set again because totalCount may have changed since the page was
				// built.
				countText.setText(totalCount + "");
			}
		}
	}

	/**
	 * 条目状态
	 */
	public static class ItemInfo extends BaseItemInfo
	{
		/**
		 * Each state carries a fixed value from 1 to 5, returned by GetValue, which is independent
		 * of the enum's ordinal.
		 */
		public static enum StateType
		{
			//加载中
			LOADING(1),
			//等待下载
			WAIT(2),
			//失败
			FAIL(3),
			//完成
			COMPLETE(4),
			READY(5),
			;

			private final int m_value;

			private StateType(int value)
			{
				m_value = value;
			}

			public int GetValue()
			{
				return m_value;
			}
		}

		/**
		 * New items start as COMPLETE, which shows no overlay.
		 */
		public StateType state = StateType.COMPLETE;
	}
}
