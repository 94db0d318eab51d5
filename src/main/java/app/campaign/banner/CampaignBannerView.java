/*
 * Shows campaigns in an endlessly looping, auto-advancing pager built from only three pages. The
 * three PageHolder slots hold the previous, centre and next campaign indices. When a swipe or auto
 * step settles, shiftPages rotates those indices and reports the centre index to the page
 * listeners, which include the dot indicator. resetPages then reloads the covers and snaps the
 * pager back to the middle item without animation. shiftPages and resetPages need the holders that
 * setData creates.
 */
package app.campaign.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.campaign.page.CampaignCoverView;
import app.evtaren.ui.ImageLoader;
import app.util3.ScreenUtils;

import cn.garmevio.campaigncenter.model.CampaignInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CampaignBannerView extends FrameLayout {
	public ViewPager pager;
	private List<CampaignInfo> campaigns;
	private Context context;
	/**
	 * Slots 0, 1 and 2 hold the previous, centre and next campaign, and each pager item position
	 * maps to the slot with the same number.
	 */
	private PageHolder[] pages;
	private boolean looping;
	private int pageCount;
	private DotIndicator indicator;
	private List<OnPageSelectedListener> pageListeners;
	private AutoPlayHandler autoPlayHandler;
	private long autoPlayInterval;
	/**
	 * Stays true until the first setData with campaigns; later calls re-centre the existing slots
	 * on the new list.
	 */
	private boolean firstData;
	/**
	 * Holds the last selected pager item and starts at the centre item 1; shiftPages reads it to
	 * tell which way the pager moved.
	 */
	private int currentPosition;
	private CampaignPagerAdapter adapter;
	private boolean autoPlaying;
	private boolean pausedByTouch;
	private View.OnClickListener clickListener;

	public CampaignBannerView(Context context, View.OnClickListener listener) {
		super(context);
		currentPosition = 1;
		pages = new PageHolder[3];
		pageListeners = new ArrayList<>();
		autoPlayInterval = 2000;
		firstData = true;
		this.context = context;
		clickListener = listener;
		initViews(context);
	}

	private void initViews(Context context) {
		pager = new ViewPager(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		pager.setLayoutParams(lp);
		addView(pager);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Waiting for idle lets the slide finish before the snap back to the centre. With
				// a single campaign looping stays false, so nothing shifts.
				if (state == ViewPager.SCROLL_STATE_IDLE && looping) {
					shiftPages();
					resetPages();
				}
			}
		});

		indicator = new DotIndicator(context);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		lp.bottomMargin = ScreenUtils.scale(12);
		indicator.setLayoutParams(lp);
		addView(indicator);
		pageListeners.add(indicator);

		autoPlayHandler = new AutoPlayHandler(this);
	}

	// Three recycled pages hold the previous, current and next campaign; the pager is kept centred on page 1.
	private void createPages() {
		if (pageCount <= 0) return;
		for (int i = 0; i < pageCount && i < pages.length; i++) {
			// Existing holders keep their old indices; only empty slots get the defaults size - 1,
			// 0 and 1, so with one campaign slot 0 holds index 0.
			PageHolder p = pages[i];
			if (i == 0) {
				if (p == null)
					p = new PageHolder(campaigns.size() - 1, campaigns.get(campaigns.size() - 1), new CampaignCoverView(context));
				pages[0] = p;
			} else if (i == 1) {
				if (p == null)
					p = new PageHolder(0, campaigns.get(0), new CampaignCoverView(context));
				pages[1] = p;
			} else if (i == 2) {
				if (p == null)
					p = new PageHolder(1, campaigns.get(1), new CampaignCoverView(context));
				pages[2] = p;
			}
		}

		if (pageCount >= 2) {
			looping = true;
			// For two campaigns the loop above stops at slot 1, so slot 2 is filled here with
			// index 1, giving indices 1, 0, 1: both neighbours show the second campaign.
			if (pageCount == 2) {
				if (pages[2] == null)
					pages[2] = new PageHolder(1, campaigns.get(1), new CampaignCoverView(context));
				else
					pages[2] = new PageHolder(1, campaigns.get(1), pages[2].view);
			}
		}
		// The adapter is made once, and later data only notifies it. Because the default
		// getItemPosition keeps the existing page views, new content reaches them through
		// refreshPage.
		if (adapter == null) {
			adapter = new CampaignPagerAdapter(context, campaigns);
			pager.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// Starting on the centre item leaves a page to swipe to on either side.
		if (looping) {
			pager.setCurrentItem(1, false);
		}
	}

	private void scheduleAutoPlay(long delay) {
		// Any pending tick is dropped first, so at most one is queued and repeated calls do not
		// speed up the rotation.
		autoPlayHandler.removeMessages(1000);
		autoPlayHandler.sendEmptyMessageDelayed(1000, delay);
	}

	private void goToPage(int page) {
		pager.setCurrentItem(page);
	}

	private void startAutoPlay() {
		// With one or no campaign this stays off. The animated move to item 1 returns the pager to
		// the centre before the first tick.
		if (adapter.getCount() > 1 && !autoPlaying) {
			autoPlaying = true;
			goToPage(1);
			scheduleAutoPlay(autoPlayInterval);
		}
	}

	private void refreshPage(int position) {
		// Rebinds the slot's campaign from its current index. The cover is reloaded only when the
		// slot's view has a cover image view.
		PageHolder p = pages[position];
		p.campaign = campaigns.get(p.index);
		if (p.view.coverImage != null)
			ImageLoader.loadImage(getContext(), p.campaign.getCoverUrl(), p.view.coverImage, false, null);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				// A press during auto-play pauses it. The event is still passed on, so the pager
				// can be swiped.
				if (autoPlaying) {
					pausedByTouch = true;
					stopAutoPlay();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Once a press has paused auto-play, a release or cancel restarts it.
				if (pausedByTouch) {
					startAutoPlay();
				}
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	public View getActivePage() {
		return pages[1] != null ? pages[1].view : null;
	}

	public void stopAutoPlay() {
		autoPlaying = false;
		autoPlayHandler.removeMessages(1000);
	}

	public void resetPages() {
		// The centre slot is refreshed before the jump, so the page that becomes visible already
		// shows its new campaign; the side slots follow.
		refreshPage(1);
		pager.setCurrentItem(1, false);
		refreshPage(0);
		refreshPage(2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height is taken as EXACTLY the size the parent offers, whatever its mode, so the
		// banner fills that height.
		int specHeight = MeasureSpec.getSize(heightMeasureSpec);
		int height = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(specHeight), MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, height);
	}

	public void shiftPages() {
		PageHolder p1 = pages[0], p2 = pages[1], p3 = pages[2];
		// Example with three campaigns and indices 2, 0, 1: settling on item 2 moves every index
		// forward to 0, 1, 2 and reports 1. Settling on item 0 moves them back to 1, 2, 0 and
		// reports 2. Indices wrap within 0 to pageCount - 1.
		int i1 = p1.index, i2 = p2.index, i3 = p3.index;
		if (currentPosition == 0) {
			p1.index = p1.previousIndex(i1, pageCount - 1);
			p2.index = p2.previousIndex(i2, pageCount - 1);
			p3.index = p3.previousIndex(i3, pageCount - 1);
		} else if (currentPosition == 2) {
			p1.index = p1.nextIndex(i1, pageCount - 1);
			p2.index = p2.nextIndex(i2, pageCount - 1);
			p3.index = p3.nextIndex(i3, pageCount - 1);
		} else if (currentPosition == 1) {
			p2.index = pages[1].index;
		}

		for (OnPageSelectedListener listener : pageListeners) {
			listener.onPageChanged(p2.index);
		}
	}

	public void setData(List<CampaignInfo> data) {
		campaigns = data;
		pageCount = data.size();
		createPages();
		if (pageCount > 0) {
			indicator.setData(pageCount);
			// Only later data sets with more than one campaign are re-centred. The old centre
			// index is wrapped into the new list, so centre 4 with 3 campaigns becomes 1, with
			// neighbours 0 and 2. shiftPages then notifies the listeners, moving indices only if
			// the pager is off item 1.
			if (!firstData && pageCount > 1) {
				int centre = pages[1].index % pageCount;
				pages[1].index = centre;
				pages[0].index = pages[0].previousIndex(centre, pageCount - 1);
				pages[2].index = pages[2].nextIndex(centre, pageCount - 1);
				shiftPages();
				resetPages();
			}
			firstData = false;
			// Two or more campaigns turn by themselves; a touch pauses this until it lifts.
			startAutoPlay();
		}
	}

	public interface OnPageSelectedListener {
		void onPageChanged(int position);
	}

	private static class AutoPlayHandler extends Handler {
		/**
		 * The view is held weakly, so queued ticks do not keep it alive; a tick that arrives after
		 * it is gone does nothing.
		 */
		private WeakReference<CampaignBannerView> owner;

		public AutoPlayHandler(CampaignBannerView view) {
			owner = new WeakReference<>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CampaignBannerView view = owner.get();
			if (view == null) return;
			if (msg.what == 1000) {
				// Each tick animates one item forward and queues the next. When the scroll settles
				// on item 2, the page-change listener shifts the slots and snaps back to item 1,
				// so the rotation continues endlessly.
				view.pager.setCurrentItem(view.pager.getCurrentItem() + 1);
				view.scheduleAutoPlay(view.autoPlayInterval);
			}
		}
	}

	private class CampaignPagerAdapter extends PagerAdapter {
		private Context context;

		/**
		 * data is not stored; the adapter reads the banner's campaigns and pages directly.
		 */
		public CampaignPagerAdapter(Context context, List<CampaignInfo> data) {
			this.context = context;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
			container.clearDisappearingChildren();
		}

		@Override
		public int getCount() {
			// Gives three items for two or more campaigns, otherwise 0 or 1.
			return campaigns.size() > 1 ? 3 : campaigns.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A fresh cover view is made on each call and stored in the slot, so refreshPage and
			// getActivePage reach the view actually shown.
			PageHolder p = pages[position];
			CampaignInfo info = p.campaign;
			CampaignCoverView coverView = new CampaignCoverView(context);
			coverView.setData(info);
			p.view = coverView;
			coverView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			container.addView(coverView);
			coverView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickListener != null)
						clickListener.onClick(v);
				}
			});
			return coverView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key.
			return view == object;
		}
	}

	private static class PageHolder {
		private int index;
		private CampaignInfo campaign;
		private CampaignCoverView view;

		public PageHolder(int index, CampaignInfo campaign, CampaignCoverView view) {
			this.index = index;
			this.campaign = campaign;
			this.view = view;
		}

		/**
		 * Below 0 the index wraps to maxIndex, so previousIndex(0, 2) is 2.
		 */
		public int previousIndex(int current, int maxIndex) {
			return current != 0 ? current - 1 : maxIndex;
		}

		/**
		 * Past maxIndex the index wraps to 0, so nextIndex(2, 2) is 0.
		 */
		public int nextIndex(int current, int maxIndex) {
			return current == maxIndex ? 0 : current + 1;
		}
	}
}
