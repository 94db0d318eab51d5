/*
 * Supplies StickerLocalPageView pages to a ViewPager, one per tab, with the count set from outside
 * through setPageCount. Each call to instantiateItem builds a fresh page for that position and
 * gives it the shared SelectionListener. destroyItem releases the page before removing it, so the
 * page's callback leaves StickerLocalManager.
 */
package cn.garmevio.live.sticker.local;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

public class StickerLocalPagerAdapter extends PagerAdapter {

	private int pageCount;

	private StickerLocalManager.SelectionListener listener;


	void setListener(StickerLocalManager.SelectionListener listener) {
		this.listener = listener;
	}

	void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}


	@Override
	public void destroyItem(@NonNull ViewGroup container, int position,
				@NonNull Object object) {
		if (object != null && object instanceof StickerLocalPageView) {
			((StickerLocalPageView) object).release();
		}
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	@NonNull
	@Override
	public Object instantiateItem(@NonNull ViewGroup container, int position) {
		StickerLocalPageView v = new StickerLocalPageView(
			container.getContext(),
			position);
		v.setDataListener(listener);
		container.addView(
			v,
			new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT
			)
		);
		return v;
	}

	@Override
	public boolean isViewFromObject(@NonNull View view,
					@NonNull Object object) {
		// instantiateItem returns the page view itself as the key, so an identity check is enough.
		return view == object;
	}

}
