/*
 * Pager adapter that creates one ImagePageView per page and passes items through unchanged. It
 * keeps a save-permission flag in step across pages already built and pages built later. Each time
 * the pager sets its primary item, it reports the page view, item and position to the registered
 * listener, but only if that listener is a PageSelectListener.
 */
package com.velrivex.common.photopickerv2.imagebrowser;

import android.content.Context;
import android.view.ViewGroup;

import cn.garmevio.photoview.AbsPhotoAdapter;
import cn.garmevio.photoview.BasePhotoPage;
import cn.garmevio.photoview.PhotosViewPager;

import java.util.Map;

public class NetPhotoAdapter extends AbsPhotoAdapter<Object>
{

	private boolean canSaveImage = true;

	public NetPhotoAdapter(PhotosViewPager viewPager, int wScreen, int hScreen)
	{
		super(viewPager, wScreen, hScreen);
	}

	@Override
	protected BasePhotoPage createPage(Context context)
	{
		ImagePageView pageView = new ImagePageView(context);
		// New pages take the current flag, so pages created after setCanSaveImage match the ones
		// it already updated.
		pageView.setCanSaveImage(canSaveImage);
		return pageView;

	}

	@Override
	protected Object transformItem(Object item)
	{
		return item;
	}

	public void setCanSaveImage(boolean canSaveImage)
	{
		this.canSaveImage = canSaveImage;
		// Only pages the base adapter has already created are updated here. Null entries are
		// skipped.
		for(Map.Entry<Integer, BasePhotoPage> entry: pageViews.entrySet())
		{
			ImagePageView pageView = (ImagePageView) entry.getValue();
			if(pageView != null)
			{
				pageView.setCanSaveImage(canSaveImage);
			}
		}
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object)
	{
		super.setPrimaryItem(container, position, object);
		// Fires only for a PageSelectListener and only when position is inside dataList.
		// pageViews.get returns null when no page exists for that position, so the listener must
		// accept a null page. ViewPager can call setPrimaryItem repeatedly for the same position,
		// so this callback may repeat.
		if(pageListener != null && pageListener instanceof NetPhotoAdapter.PageSelectListener && dataList.size() > position)
		{
			((PageSelectListener) pageListener).onPageSelected(pageViews.get(position), dataList.get(position), position);
		}
	}

	/**
	 * Adds a per-page selection callback to the base page listener. setPrimaryItem invokes it with
	 * the page view, its item and its index.
	 */
	public interface PageSelectListener extends AbsPhotoAdapter.OnPageListener<Object>
   {
		void onPageSelected(BasePhotoPage currentPage, Object currentObject, int index);
	}

}
