/*
 * Builds a full-screen modal page that shows a swipeable set of images taken from ad data, with a
 * title, page-indicator dots and two buttons along the bottom. The constructor calls initViews
 * once to build all views; onPageData later fills pageViews, the dots and the title from the
 * "business" entry of the data map, then asks the adapter to refresh. The pager adapter reads
 * pageViews and pageData directly, so its page count follows pageData.images. Taps on the back,
 * camera and photo buttons reach the site through clickListener, and a tap on the first image
 * forwards the first click-data entry.
 */
package app.adpage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.common.MediaStoreUtils;
import app.common.PressFeedbackListener;
import app.evtaren.util.BitmapTintUtils;
import app.site7.MainSite;
import app.util3.ScreenUtils;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.imagecore.Utils;
import cn.garmevio.utils.MyTextButton;

import com.elnenor.admasterlibs.data.AbsChannelAdRes;
import com.elnenor.zaldeZo.R;

import java.util.HashMap;

public class BusinessIntroView extends ModalPage
{
	protected MainSite site;
	protected MyTextButton cameraButton, photoButton;
	/**
	 * The back, camera and photo buttons share this one touch listener, and onClick2 tells them
	 * apart by view identity; the press and unpress hooks do nothing.
	 */
	protected PressFeedbackListener clickListener = new PressFeedbackListener()
	{
		@Override
		public void onClick2(View v)
		{
			if(v == cameraButton)
			{
				// Click data is passed on only once page data has arrived; the site navigation
				// call runs either way.
				if(pageData != null) MediaStoreUtils.refreshGallery(getContext(), pageData.cameraClickData);
				site.onCamera(getContext());
			}
			else if(v == photoButton)
			{
				if(pageData != null) MediaStoreUtils.refreshGallery(getContext(), pageData.photoClickData);
				site.onPhoto(getContext());
			}
			else if(v == backButton)
			{
				site.onBack(getContext());
			}
		}

		@Override
		public void onPress(View v)
		{
		}

		@Override
		public void onUnpress(View v)
		{
		}
	};
	protected OnClickListener pageClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Every decoded page gets this listener, but only a tap on pageViews[0] reaches the
			// site, and it always carries clickData[0].
			if(pageViews != null && pageViews.length > 0 && v == pageViews[0])
			{
				if(pageData != null && pageData.clickData != null && pageData.clickData.length > 0)
				{
					site.onPageClick(getContext(), pageData.clickData[0]);
				}
			}
		}
	};
	private ImageView backButton;
	private TextView titleView;
    private AbsChannelAdRes adData;
	private AbsChannelAdRes.IntroPageData pageData;
	private ViewPager pager;
	private PagerAdapter pagerAdapter;
	/**
	 * Makes sure the indicator dots are built at most once, when the first image decodes.
	 */
	private boolean dotsCreated = false;
	/**
	 * Indexed by image position; a slot whose image failed to decode still holds a view, but with
	 * no bitmap and no click listener.
	 */
	private ImageBitmapView[] pageViews;
	private Bitmap dotOutBitmap, dotOverBitmap;
	private LinearLayout dotsLayout;
	private ImageView[] dots;

	public BusinessIntroView(Context context, BaseSite site)
	{
		super(context, site);
		// Casts to MainSite, so passing any other BaseSite throws ClassCastException here.
		this.site = (MainSite)site;
		initViews();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onPageData(HashMap<String, Object> data)
	{
		// If the "business" key is missing or null, pageData keeps its earlier value (null on the
		// first call), and the pager stays empty.
		adData = (AbsChannelAdRes)data.get("business");
		if(adData != null) pageData = (AbsChannelAdRes.IntroPageData)adData.GetPageData(AbsChannelAdRes.IntroPageData.class);
		if(pageData != null)
		{
			if(pageData.images != null)
			{
				int length = pageData.images.length;
				pageViews = new ImageBitmapView[length];
				for(int i = 0; i < length; i++)
				{
					pageViews[i] = new ImageBitmapView(getContext());
					// Casts the context to Activity, so this page must be created with an Activity
					// context.
					Bitmap bmp = Utils.DecodeShowImage((Activity)getContext(), pageData.images[i], 0, -1, 0);
					if(bmp != null)
					{
						pageViews[i].setImageBitmap(bmp);
						pageViews[i].setOnClickListener(pageClickListener);
						// Although this runs on the first image that decodes, the dot count uses
						// the full image count, including images that failed. For example, 3
						// images give 3 dots with the first one highlighted; 1 image gives no
						// dots, dots stays null, and onPageSelected skips it.
						if(!dotsCreated)
						{
							dotsCreated = true;
							if(length > 1)
							{
								dots = new ImageView[length];
								for(int j = 0; j < length; j++)
								{
									dots[j] = new ImageView(getContext());
									if(j == 0) dots[j].setImageBitmap(dotOverBitmap);
									else dots[j].setImageBitmap(dotOutBitmap);
									dots[j].setPadding(ScreenUtils.scale(8), 0, ScreenUtils.scale(8), 0);
									LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
									dotsLayout.addView(dots[j], params);
								}
							}
						}
					}
				}
				// getCount reads pageData.images, so this notify is what makes the pager show the
				// new pages.
				if(pagerAdapter != null) pagerAdapter.notifyDataSetChanged();
			}
			if(pageData.title != null) titleView.setText(pageData.title);
		}
	}

	@Override
	public void onBackPressed()
	{
		site.onBack(getContext());
	}

	protected void initViews()
	{
		// Only adjusts layout params that already exist; if none are set yet, the parent decides
		// the size.
		FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams)getLayoutParams();
		if(params1 != null)
		{
			params1.width = LayoutParams.MATCH_PARENT;
			params1.height = LayoutParams.MATCH_PARENT;
			setLayoutParams(params1);
		}
		setBackgroundColor(0xffedede9);

		dotOutBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.intropage_page_num_out);
		dotOverBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.intropage_page_num_over);

		// The top bar is 90 scaled units tall, plus the status bar height when the status bar is
		// translucent. The pager's top margin reuses this value so pages start below the bar.
		int topHeight = ScreenUtils.scale(90);
		{
			FrameLayout topBar = new FrameLayout(getContext());
			topBar.setBackgroundColor(0xf4ffffff);
			if(ScreenUtils.translucentStatusBar)
			{
				topBar.setPadding(0, ScreenUtils.statusBarHeight, 0, 0);
				topHeight += ScreenUtils.statusBarHeight;
			}
			params1 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, topHeight);
			params1.gravity = Gravity.LEFT|Gravity.TOP;
			params1.topMargin = 0;
			addView(topBar, params1);

			//返回
			{
				backButton = new ImageView(getContext());
				backButton.setImageResource(R.drawable.framework_back_btn);
				BitmapTintUtils.tintImageView(getContext(), backButton);

				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
				topBar.addView(backButton, params);
				backButton.setOnTouchListener(clickListener);
			}

			//标题
			{
				titleView = new TextView(getContext());
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				titleView.setTextColor(0xff333333);

				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.CENTER;
				topBar.addView(titleView, params);
			}
		}

		//页面
		{
			pager = new ViewPager(getContext());

			params1 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			params1.gravity = Gravity.LEFT|Gravity.TOP;
			params1.topMargin = topHeight;
			// Matches the bottom bar height of 100 scaled units, so the pager sits between the two
			// bars.
			params1.bottomMargin = ScreenUtils.scale(100);
			addView(pager, params1);

			pagerAdapter = new PagerAdapter()
			{
				@Override
				public void destroyItem(ViewGroup container, int position, Object object)
				{
					// Pages are the views themselves, so the view added in instantiateItem is
					// removed here.
					if(container != null && object instanceof View) container.removeView((View)object);
					else super.destroyItem(container, position, object);
				}

				@Override
				public Object instantiateItem(ViewGroup container, int position)
				{
					// Positions with no stored view fall back to PagerAdapter's default
					// instantiateItem.
					if(pageViews != null && pageViews.length > position)
					{
						ImageBitmapView view = pageViews[position];
						if(view != null)
						{
							container.addView(view);
							return view;
						}
					}
					return super.instantiateItem(container, position);
				}

				@Override
				public boolean isViewFromObject(View view, Object object)
				{
					// instantiateItem returns the view itself as the key, so identity comparison
					// is enough.
					return view == object;
				}

				@Override
				public int getCount()
				{
					if(pageData != null && pageData.images != null) return pageData.images.length;
					return 0;
				}
			};
			pager.setAdapter(pagerAdapter);
			pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
			{
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
				{

				}

				@Override
				public void onPageSelected(int position)
				{
					// Highlights the dot at the selected position and resets all the others. The
					// dots array has one entry per image, so positions line up.
					if(dots != null)
					{
						for(int i = 0; i < dots.length; i++)
						{
							if(i == position) dots[i].setImageBitmap(dotOverBitmap);
							else dots[i].setImageBitmap(dotOutBitmap);
						}
					}
				}

				@Override
				public void onPageScrollStateChanged(int state)
				{

				}
			});
		}

		//下面的点
		{
			dotsLayout = new LinearLayout(getContext());
			dotsLayout.setOrientation(LinearLayout.HORIZONTAL);
			dotsLayout.setGravity(Gravity.CENTER);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
			// Places the dots 200 scaled units from the bottom, which is 100 above the top of the
			// 100-unit bottom bar.
			params.bottomMargin = ScreenUtils.scale(200);
			addView(dotsLayout, params);
		}

		FrameLayout bottomBar = new FrameLayout(getContext());
		bottomBar.setBackgroundColor(0xffffffff);
		int bottomHeight = ScreenUtils.scale(100);
		params1 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, bottomHeight);
		params1.gravity = Gravity.LEFT|Gravity.BOTTOM;
		addView(bottomBar, params1);

		// Splits the width left over after two 270-unit buttons into three equal gaps: left,
		// middle and right. For example, with screenWidth 1080 and a scale of 1, (1080 - 540) / 3
		// gives 180.
		int space = (ScreenUtils.screenWidth - ScreenUtils.scale(270) * 2) / 3;
		{
			cameraButton = new MyTextButton(getContext());
			cameraButton.setBk(R.drawable.business_signup_btn_bk);
			cameraButton.setTextRes(R.string.business_camera_btn_name, 14, 0xffffffff, false);

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_VERTICAL|Gravity.LEFT;
            // The camera button is offset from the left edge by one gap.
            params.leftMargin = space;
			bottomBar.addView(cameraButton, params);
			cameraButton.setOnTouchListener(clickListener);
		}
		{
			photoButton = new MyTextButton(getContext());
			photoButton.setBk(R.drawable.business_signup_btn_bk);
			photoButton.setTextRes(R.string.business_photo_btn_name, 14, 0xffffffff, false);

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_VERTICAL|Gravity.RIGHT;
            // The photo button is offset from the right edge by one gap, which leaves the third
            // gap between the two buttons.
            params.rightMargin = space;
			bottomBar.addView(photoButton, params);
			photoButton.setOnTouchListener(clickListener);
		}
	}
}
