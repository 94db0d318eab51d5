/*
 * Shows a full-screen sign-up page for a channel ad, with a top bar holding a back button and a
 * title, the ad's first image in the middle, and a sign-up button in a bottom bar. The views are
 * built once in the constructor. onPageData then reads the ad resource and post parameters from
 * the page data map, fills in the image and title, and lets setupAdLayout restyle the bottom area
 * for a few ad ids. Tapping sign-up opens a SignUpDialog over a blurred screenshot when the page
 * data lists form fields; otherwise it goes straight to the site's channel ad with the collected
 * post parameters. Tapping the image opens the first click URL through the site.
 */
package cn.garmevio.business;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.imagecore.Utils;
import cn.garmevio.utils.MyTextButton;

import com.elnenor.admasterlibs.data.AbsChannelAdRes;
import com.elnenor.zaldeZo.R;

import app.site7.ChannelAdSite;

import java.util.HashMap;

import app.evtaren.util.BitmapTintUtils;

import makeup.FaceBeautifier;

import org.json.JSONObject;

import app.util3.ScreenUtils;

import app.common.PressFeedbackListener;
import app.common.MediaStoreUtils;

import app.adpage.ImageBitmapView;

import app.sites.LoginPage;

import app.util3.FileUtils2;

import cn.garmevio.framework.PageNavigator;

import cn.garmevio.statisticlibs.StatAgent;

public class AdSignUpPage extends ModalPage
{
	/**
	 * The owning site, cast from the BaseSite given to the constructor; every navigation step here
	 * (back, open link, open channel ad) goes through it.
	 */
	protected ChannelAdSite site;
	protected ImageView backButton;
	protected TextView titleView;
	protected ImageBitmapView contentView;
	protected MyTextButton bottomButton;

	/**
	 * Blurred half-size screenshot used as the dialog background; it is built on the first sign-up
	 * tap that needs the form and reused on later taps.
	 */
	protected Bitmap blurBitmap;

	protected AbsChannelAdRes adRes;
	protected AbsChannelAdRes.SignUpPageData pageData;

	/**
	 * Parameters sent along when the channel ad is opened; it is never null after onPageData, and
	 * the dialog's form result is merged into it.
	 */
	protected JSONObject postParams;

	// face count picked with the extra bottom buttons, -1 when none was picked
	private int selectedFaceNum = -1;

	public AdSignUpPage(Context context, BaseSite baseSite)
	{
		super(context, baseSite);

		// The cast throws ClassCastException if the page is hosted by a site that is not a
		// ChannelAdSite.
		this.site = (ChannelAdSite) baseSite;


		initViews();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onPageData(HashMap<String, Object> hashMap)
	{
		// Both entries are optional: a missing resource leaves pageData as it was, and a missing
		// post-parameter object is replaced by an empty one so later merges have a target.
		adRes = (AbsChannelAdRes) hashMap.get("business");
		if(adRes != null)
		{
			pageData = (AbsChannelAdRes.SignUpPageData) adRes.GetPageData(AbsChannelAdRes.SignUpPageData.class);
		}

		postParams = (JSONObject) hashMap.get("business_post_str");
		if(postParams == null)
		{
			postParams = new JSONObject();
		}

		// Drops any image shown before, since the image below is only set when it decodes
		// successfully.
		if(contentView != null) contentView.clearBitmap();
		if(pageData != null)
		{
			// Runs before the title is set, so a title from the page data overrides the default
			// title that one ad id sets there.
			setupAdLayout();

			if(pageData.imageUrls != null && pageData.imageUrls.length > 0)
			{
				// Only the first image URL is decoded; a failed decode leaves the view empty.
				Bitmap bitmap = Utils.DecodeShowImage((Activity)getContext(), pageData.imageUrls[0], 0, -1, 0);
				if(bitmap != null)
				{
					contentView.setImageBitmap(bitmap);
				}
			}

			String title = pageData.title;
			if(title != null)
			{
				titleView.setText(title);
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		// An open modal on top of this page is closed first; only when the modal holder is missing
		// or empty does back leave the site.
		ViewGroup modalHolder = PageNavigator.getModalHolder(this.getContext());
		if(modalHolder != null && modalHolder.getChildCount() > 0)
		{
			PageNavigator.closeModal(this.getContext());
		}
		else
		{
			this.site.onBack(this.getContext());
		}
	}

	@Override
	public void onPageShown(int fromid, HashMap<String, Object> params)
	{
		super.onPageShown(fromid, params);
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

	protected void initViews()
	{
		FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams)this.getLayoutParams();
		if(params1 != null)
		{
			params1.width = FrameLayout.LayoutParams.MATCH_PARENT;
			params1.height = FrameLayout.LayoutParams.MATCH_PARENT;
			this.setLayoutParams(params1);
		}

		this.setBackgroundColor(0xffedede9);

		// Top bar height is scale(90), plus the system status bar height when the status bar is
		// translucent; the same amount is padded at the top so the buttons sit below the system
		// bar, and the content view's top margin reuses this total.
		int statusBarHeight = ScreenUtils.scale(90);
		FrameLayout statusBar = new FrameLayout(this.getContext());
		statusBar.setBackgroundColor(0xf4ffffff);
		if(ScreenUtils.translucentStatusBar)
		{
			statusBar.setPadding(0, ScreenUtils.statusBarHeight, 0, 0);
			statusBarHeight += ScreenUtils.statusBarHeight;
		}
		this.addView(statusBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, statusBarHeight));
		{
			this.backButton =  new ImageView(this.getContext());
			this.backButton.setImageResource(R.drawable.framework_back_btn);
			BitmapTintUtils.tintImageView(getContext(), backButton);
			// Back and sign-up share one press listener, which tells them apart by view identity
			// in onClick2.
			backButton.setOnTouchListener(this.touchListener);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			statusBar.addView(this.backButton, params);

			this.titleView = new TextView(this.getContext());
			this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			this.titleView.setTextColor(0xff333333);
			this.titleView.setSingleLine(true);
			this.titleView.setEllipsize(TextUtils.TruncateAt.END);
			FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			params2.gravity = Gravity.CENTER;
			params2.leftMargin = ScreenUtils.scale(90);
			params2.rightMargin = ScreenUtils.scale(90);
			statusBar.addView(this.titleView, params2);
		}

		this.contentView = new ImageBitmapView(this.getContext());
		FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		params2.gravity = Gravity.TOP | Gravity.LEFT;
		params2.topMargin = statusBarHeight;
		// Matches the scale(100) bottom bar height so the image ends where the bar starts.
		params2.bottomMargin = ScreenUtils.scale(100);
		this.addView(this.contentView, params2);
		{
			this.contentView.setOnClickListener(this.imageClickListener);
		}

		FrameLayout bottomBar = new FrameLayout(this.getContext());
		bottomBar.setBackgroundColor(0xffffffff);
		FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.scale(100));
		params3.gravity = Gravity.BOTTOM | Gravity.LEFT;
		this.addView(bottomBar, params3);
		{
			this.bottomButton = new MyTextButton(this.getContext());
			this.bottomButton.setBk(R.drawable.business_signup_btn_bk);
			this.bottomButton.setTextRes(R.string.business_signup_btn_name, 14, 0xffffffff, false);
			FrameLayout.LayoutParams params4 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			params4.gravity = Gravity.CENTER;
			bottomBar.addView(this.bottomButton, params4);

			this.bottomButton.setOnTouchListener(this.touchListener);
		}
	}

	protected View.OnClickListener imageClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(v == contentView)
			{
				String url = null;
				// With no click URLs the site is still asked to open a null link.
				if(pageData != null && pageData.clickUrls != null && pageData.clickUrls.length > 0)
				{
					url = pageData.clickUrls[0];
				}
				site.openLink(getContext(), url);
			}
		}
	};

	protected PressFeedbackListener touchListener = new PressFeedbackListener()
	{
		@Override
		public void onUnpress(View v)
		{

		}

		@Override
		public void onPress(View v)
		{

		}

		@Override
		public void onClick2(View v)
		{
			//返回按钮
			if(v == backButton)
			{
				// For one ad id a statistics event is logged before leaving.
				if(adRes != null && "newyearchangeface_201902".equals(adRes.mAdId))
				{
					StatAgent.onEventResId(getContext(), R.string.古风换脸_活动介绍页_主页面_返回);
				}
				site.onBack(getContext());
			}
			//报名按钮
			else if(v == bottomButton)
			{
				if(pageData != null)
				{
					// The sign-up tracking URL is passed to MediaStoreUtils.refreshGallery on
					// every tap, before either branch below.
					MediaStoreUtils.refreshGallery(getContext(), pageData.signUpTrackUrl);
					if(pageData.formFields.size() > 0)
					{
						// The screenshot is taken at half screen width and height and then run
						// through FaceBeautifier.applyGlassBeauty; if capture fails, the field
						// stays null and the next tap tries again.
						if(blurBitmap == null)
						{
							blurBitmap = FileUtils2.captureScreen((Activity) getContext(), ScreenUtils.screenWidth / 2, ScreenUtils.screenHeight / 2);
							if(blurBitmap != null)
							{
								blurBitmap = FaceBeautifier.applyGlassBeauty(blurBitmap, 0);
							}
						}
						// The dialog's inner view is created in its onCreate, which show triggers,
						// so setBusinessRes must come after show.
						SignUpDialog dialog = new SignUpDialog(getContext(), R.style.MyTheme_Dialog_Transparent_Fullscreen_NO_ANIM);
						dialog.setBackgroundBitmap(blurBitmap);
						dialog.show();
						dialog.setResultListener(new SignUpDialog.ResultListener()
						{
							@Override
							public void onResult(JSONObject result)
							{
								// On submit, the form result is merged into postParams and the
								// channel ad opens with the merged object; no extra params map is
								// passed on this path.
								MediaStoreUtils.refreshGallery(getContext(), pageData.submitTrackUrl);
								LoginPage.mergeJson(postParams, result);
								site.openChannelAd(getContext(), null, adRes, postParams);
							}
						});
						dialog.setBusinessRes(adRes);
					}
					else
					{
						// Without form fields, the face count from the extra buttons is passed as
						// channelFaceNum, for example 2 after the second extra button; with no
						// pick the map stays null.
						HashMap<String, Object> params = null;
						if(getSelectedFaceNum(AdSignUpPage.this) != -1)
						{
							params = new HashMap<>();
							params.put("channelFaceNum", getSelectedFaceNum(AdSignUpPage.this));
						}
						site.openChannelAd(getContext(), params, adRes, postParams);
					}
				}
			}
		}
	};

	private void setupAdLayout()
	{
		// Applies per-ad changes to the bottom area; only three ad ids change anything, and every
		// other id keeps the default button.
		if(bottomButton == null || adRes == null) return;

		if("lv_201808".equals(adRes.mAdId))
		{
			// First ad id: tints the button background and swaps its label.
			BitmapTintUtils.setImageViewColorFilter(getContext(), bottomButton.image, 0xff674599);
			bottomButton.label.setText(R.string.business_signup_btn_name2);
		}
		else if("innisfree_201901".equals(adRes.mAdId))
		{
			if(bottomButton != null)
			{
				// Second ad id: hides the default button and adds a second bottom bar with two
				// buttons, placed over the first bar.
				bottomButton.setVisibility(View.GONE);
			}

			FrameLayout bottomBar = new FrameLayout(getContext());
			bottomBar.setBackgroundColor(0xffffffff);
			FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.scale(100));
			params3.gravity = Gravity.BOTTOM | Gravity.LEFT;
			addView(bottomBar, params3);
			{
				MyTextButton singleBtn = new MyTextButton(getContext());
				singleBtn.setBk(R.drawable.business_signup_btn_bk);
				singleBtn.setTextRes(R.string.business_signup_btn_name, 14, 0xffffffff, false);
				BitmapTintUtils.setImageViewColorFilter(getContext(), singleBtn.image, 0xffd53827);
				singleBtn.label.setText("单人宫廷照");
				singleBtn.setOnTouchListener(new PressFeedbackListener()
				{
					@Override
					public void onClick2(View v)
					{
						// Records the face count, sends a tracking URL, then runs the shared
						// sign-up click as if the hidden default button were tapped, which reads
						// the count back.
						setSelectedFaceNum(AdSignUpPage.this, 1);
						MediaStoreUtils.refreshGallery(getContext(), "http://tracker.example/tj/fad9e60de5/0089902838/?url=https://cdn.example/ams/20180207/17/020180207172743_9896_9915730306.gif");

						if(touchListener != null)
						{
							touchListener.onClick2(bottomButton);
						}
					}
				});
				FrameLayout.LayoutParams singleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				singleParams.gravity = Gravity.CENTER;
				// Offsetting by scale(160) on opposite sides places the two centered buttons to
				// the left and right of the middle.
				singleParams.rightMargin = ScreenUtils.scale(160);
				bottomBar.addView(singleBtn, singleParams);

				MyTextButton doubleBtn = new MyTextButton(getContext());
				doubleBtn.setBk(R.drawable.business_signup_btn_bk);
				doubleBtn.setTextRes(R.string.business_signup_btn_name, 14, 0xffffffff, false);
				BitmapTintUtils.setImageViewColorFilter(getContext(), doubleBtn.image, 0xffd53827);
				doubleBtn.label.setText("双人宫廷照");
				doubleBtn.setOnTouchListener(new PressFeedbackListener()
				{
					@Override
					public void onClick2(View v)
					{
						setSelectedFaceNum(AdSignUpPage.this, 2);
						MediaStoreUtils.refreshGallery(getContext(), "http://tracker.example/tj/fad9e60de5/0089902835/?url=https://cdn.example/ams/20180207/17/020180207172743_9896_9915730306.gif");

						if(touchListener != null)
						{
							touchListener.onClick2(bottomButton);
						}
					}
				});
				FrameLayout.LayoutParams doubleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				doubleParams.gravity = Gravity.CENTER;
				doubleParams.leftMargin = ScreenUtils.scale(160);
				bottomBar.addView(doubleBtn, doubleParams);
			}
		}
		else if("newyearchangeface_201902".equals(adRes.mAdId))
		{
			// Third ad id: pageData is non-null here because onPageData only calls this method
			// when page data exists; a default title is set only when none is given.
			if(pageData.title == null)
			{
				titleView.setText(R.string.homepage_left_bottom);
			}
			bottomButton.label.setText(R.string.make_now);
			// Logs a page-end statistics event each time this layout is applied.
			StatAgent.onPageEndResId(getContext(), R.string.古风换脸_活动介绍页_主页面);
		}
	}
	/**
	 * Static accessors for the selected face count, used from the anonymous listeners.
	 */
	static int getSelectedFaceNum(AdSignUpPage thiz)
	{
		return thiz.selectedFaceNum;
	}
	static void setSelectedFaceNum(AdSignUpPage thiz, int value)
	{
		thiz.selectedFaceNum = value;
	}
}
