/*
 * Builds a full-screen entry page with a title bar, the signed-in user's avatar and nickname, and
 * two gradient cards. One card opens a tutorial popup and the other hands off to the site with no
 * extra params. Taps on the back button, both cards and the popup's two controls all go through
 * popClickListener, which tells them apart by comparing the view against stored fields.
 * currentPopView tracks the popup: back presses, the fade-out and the go button clear it, and
 * while it is set a back press dismisses the popup instead of leaving. onPageData loads the user
 * info and opens the popup automatically while a stored flag is absent. A notification listener
 * registered in the constructor sends the user home when a login-token refresh fails, and onPause
 * unregisters it.
 */
package app.listener;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.NotifyCenter;
import cn.garmevio.login.AccountHelper;
import cn.garmevio.statisticlibs.StatAgent;

import app.util2.CommonUtils;
import app.util3.ScreenUtils;
import app.evtaren.util.BitmapTintUtils;
import app.common.PressFeedbackListener;
import app.config.PropertyStorage;
import app.evtaren.ui.ImageLoader;
import app.sites.live.LoginGateSite;

import com.elnenor.zaldeZo.R;
import com.elnenor.beautyaccount.entity.UserInfo;
import com.velrivex.ctrls.RoundedImageView;

import java.util.HashMap;

public class LiveEntryPage extends ModalPage
{
	/**
	 * Page content root. The tutorial popup is added to and removed from this layout, so it must
	 * exist before any popup call.
	 */
	private RelativeLayout rootLayout;
	private ImageView backButton;
	private TextView titleText;
	private RoundedImageView avatarImage;
	private TextView nicknameText;
	private RelativeLayout startClassItem;
	private RelativeLayout startLiveItem;

	private NotifyCenter.NotifyListener messageListener;

	/**
	 * Set when the tutorial popup is added and cleared when it is removed; back presses test it to
	 * choose between dismissing and leaving.
	 */
	private View currentPopView = null;
	/**
	 * Reassigned by each getPopView call, so it points at the latest popup's go button.
	 */
	private Button goButton;
	private TextView okText;
	/**
	 * Same object as the BaseSite passed in, cast once; construction throws ClassCastException if
	 * the site is of any other type.
	 */
	private LoginGateSite site;

	public LiveEntryPage(Context context, BaseSite site)
	{
		super(context, site);
		this.site = (LoginGateSite) site;

		// Views are built first so that later callbacks find rootLayout and the card fields
		// already set.
		buildLayout(context);
		registerListener();

		// Starts the entry page stat, which onPause ends.
		StatAgent.onPageStartResId(getContext(), R.string.直播助手_直播入口_入口中转页);
	}

	/**
	 * Shared by the back button, both cards and the popup's go and ok controls. onClick2 matches
	 * the view by identity against the fields, so a view not held in one of them is ignored.
	 */
	private PressFeedbackListener popClickListener = new PressFeedbackListener()
	{
		@Override
		public void onClick2(View v)
		{
			if(v == backButton)
			{
				onBackPressed();
			}
			else if(v == startLiveItem)
			{
				StatAgent.onEventResId(getContext(),R.string.直播助手_直播入口_入口中转页_开始直播);
				site.openAfterLogin(getContext(), null);
			}
			else if(v == startClassItem)
			{
				StatAgent.onEventResId(getContext(),R.string.直播助手_直播入口_入口中转页_查看教程);
				// Builds a fresh popup on each tap, which also rebinds goButton and okText to its
				// controls.
				currentPopView = getPopView();
				rootLayout.addView(currentPopView);
			}
			else if(v == goButton)
			{
				// Removes the popup at once, without the fade used by dismissPopView, before
				// leaving for the detail page.
				rootLayout.removeView(LiveEntryPage.this.currentPopView);
				currentPopView = null;

				// The target address is passed under the "url" key.
				HashMap<String, Object> params = new HashMap<>();
				params.put("url", "http://www.company.example/app/wap/live.php?type=android");
				site.openDetail(getContext(), params);
				// Ends the tutorial page stat; onPageHidden starts it again for hide type 9.
				StatAgent.onPageEndResId(getContext(), R.string.直播助手_直播入口_教程页);
			}
			else if(v == okText)
			{
				dismissPopView();
			}
		}
	};

	// Not attached to any view
	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(v == startLiveItem)
			{
				StatAgent.onEventResId(getContext(),R.string.直播助手_直播入口_入口中转页_开始直播);
				site.openAfterLogin(getContext(), null);
			}
			else if(v == startClassItem)
			{
				currentPopView = getPopView();
				rootLayout.addView(currentPopView);
			}
			else if(v == okText)
			{
				dismissPopView();
			}
		}
	};

	/**
	 * Handles notification id 100 by trying to refresh the login token. A post is made only when
	 * refreshLoginToken returns false, and rootLayout must already exist for it.
	 */
	private void registerListener()
	{
		messageListener = new NotifyCenter.NotifyListener()
		{
			@Override
			public void onNotify(int nid, Object[] obj)
			{
				if(nid == 100)
				{
					if(!AccountHelper.refreshLoginToken(getContext(), null))
					{
						if(rootLayout != null)
						{
							// View.post puts the navigation on the UI thread's queue even if the
							// notification arrives on another thread.
							rootLayout.post(new Runnable()
							{
								@Override
								public void run()
								{
									if(site != null)
									{
										StatAgent.onEventResId(getContext(),R.string.直播助手_直播入口_入口中转页_退出);
										site.openHome(getContext());
									}
								}
							});
						}
					}
				}
			}
		};
		NotifyCenter.addListener(messageListener);
	}

	/**
	 * Assembles the view tree top-down: rootLayout fills the page, the title bar sits at its top,
	 * and contentLayout below it holds the user row and the two cards, stacked by BELOW rules.
	 * Every size and margin passes through ScreenUtils.scale first.
	 */
	private void buildLayout(Context context)
	{
		FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		rootLayout = new RelativeLayout(context);
		rootLayout.setBackgroundColor(0xffffffff);
		if(ScreenUtils.translucentStatusBar)
		{
			// With a translucent status bar, content would be drawn under the bar, so this top
			// padding pushes everything down by the bar's height.
			rootLayout.setPadding(0, ScreenUtils.statusBarHeight, 0, 0);
		}
		addView(rootLayout, rootParams);

		//Title
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.scale(90));
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		RelativeLayout titleLayout = new RelativeLayout(context);
		titleLayout.setBackgroundColor(0xffffffff);
		rootLayout.addView(titleLayout, titleParams);
		// The title bar needs an id so that contentLayout can be placed BELOW it.
		titleLayout.setId(CommonUtils.generateViewId());
		//back button
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		backParams.addRule(RelativeLayout.CENTER_VERTICAL);
		backParams.topMargin = ScreenUtils.scale(5);
		backParams.leftMargin = ScreenUtils.scale(2);
		backButton = new ImageView(context);
		backButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
		backButton.setImageResource(R.drawable.framework_back_btn);
		titleLayout.addView(backButton, backParams);

		BitmapTintUtils.tintImageView(getContext(), backButton);


		// Presses are handled through the touch listener, not through an OnClickListener.
		backButton.setOnTouchListener(popClickListener);
		//title text
		RelativeLayout.LayoutParams titleTextParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		titleTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleText = new TextView(getContext());
		titleText.setTextColor(0xff333333);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		titleText.setText(R.string.live_intro_title);
		titleLayout.addView(titleText, titleTextParams);


		RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		contentLayoutParams.addRule(RelativeLayout.BELOW, titleLayout.getId());
		RelativeLayout contentLayout = new RelativeLayout(context);
		rootLayout.addView(contentLayout, contentLayoutParams);

		//user info
		RelativeLayout.LayoutParams userInfoLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		userInfoLayoutParams.topMargin = ScreenUtils.scale(92);
		userInfoLayoutParams.leftMargin = ScreenUtils.scale(36);
		RelativeLayout userInfoLayout = new RelativeLayout(context);
		contentLayout.addView(userInfoLayout, userInfoLayoutParams);
		// This id lets the class card anchor BELOW the user row.
		userInfoLayout.setId(CommonUtils.generateViewId());
		//user avatar
		RelativeLayout.LayoutParams avatarParams = new RelativeLayout.LayoutParams(ScreenUtils.scale(120), ScreenUtils.scale(120));
		avatarImage = new RoundedImageView(context);
		avatarImage.setOval(true);
		avatarImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

		avatarImage.setImageResource(R.drawable.telderia_default_avatar);

		userInfoLayout.addView(avatarImage, avatarParams);
		// The nickname is placed RIGHT_OF this id.
		avatarImage.setId(CommonUtils.generateViewId());
		//user nickname
		RelativeLayout.LayoutParams nicknameParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		nicknameParams.addRule(RelativeLayout.CENTER_VERTICAL);
		nicknameParams.addRule(RelativeLayout.RIGHT_OF, avatarImage.getId());
		nicknameParams.leftMargin = ScreenUtils.scale(28);
		nicknameParams.rightMargin = ScreenUtils.scale(20);

		nicknameText = new TextView(context);
		nicknameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		nicknameText.setTextColor(0xff000000);
		nicknameText.setSingleLine();
		// A long nickname stays on one line and ends in an ellipsis.
		nicknameText.setEllipsize(TextUtils.TruncateAt.END);
		userInfoLayout.addView(nicknameText, nicknameParams);

		//start items
		//start class item

		RelativeLayout.LayoutParams startClassItemParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.scale(424));
		startClassItemParams.addRule(RelativeLayout.BELOW, userInfoLayout.getId());
		startClassItemParams.topMargin = ScreenUtils.scale(24);
		startClassItemParams.leftMargin = startClassItemParams.rightMargin = ScreenUtils.scale(10);

		ActionCard startClassCard = new ActionCard(context);
		startClassCard.setId(CommonUtils.generateViewId());
		startClassCard.setGradientColors(new int[]{0xffcc93ee, 0xfff49dc8});
		startClassCard.setTitle(R.string.live_start_class);
		startClassCard.setDescription(R.string.live_class_description);
		startClassCard.setIconRes(R.drawable.live_gotoclass_icon);

		contentLayout.addView(startClassCard, startClassItemParams);
		startClassItem = startClassCard;
		// Replaces the id set above. startLiveItemParams reads startClassItem.getId() after this
		// line, so its BELOW rule uses this second id.
		startClassCard.setId(CommonUtils.generateViewId());
		startClassItem.setOnTouchListener(popClickListener);

		//start live item
		RelativeLayout.LayoutParams startLiveItemParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.scale(424));
		startLiveItemParams.addRule(RelativeLayout.BELOW, startClassItem.getId());
		// The card height of 424 covers the 26-unit top inset, the 372-unit content box and a
		// 26-unit strip below it where the shadow shows (26 + 372 + 26 = 424). The -14 margin
		// pulls the second card up into that strip.
		startLiveItemParams.topMargin = ScreenUtils.scale(-14);
		startLiveItemParams.leftMargin = startLiveItemParams.rightMargin = ScreenUtils.scale(10);

		ActionCard startLiveCard = new ActionCard(context);
		startLiveCard.setId(CommonUtils.generateViewId());
		startLiveCard.setGradientColors(new int[]{0xfffd9c8f, 0xfffdcba7});
		startLiveCard.setTitle(R.string.live_start_live);
		startLiveCard.setDescription(R.string.live_live_description);
		startLiveCard.setIconRes(R.drawable.live_golive_icon);
		contentLayout.addView(startLiveCard, startLiveItemParams);
		startLiveItem = startLiveCard;


		startLiveCard.setOnTouchListener(popClickListener);
	}

	/**
	 * Reads the locally stored account. When none is stored, the nickname stays empty and the
	 * default avatar from buildLayout remains. The avatar loads asynchronously and replaces the
	 * default only on a non-null result.
	 */
	private void loadUserInfo()
	{
		UserInfo userInfo = AccountHelper.getLocalUserInfo(getContext());

		if(userInfo != null)
		{
			String nickName = userInfo.getNickname();
			nicknameText.setText(nickName);
			ImageLoader.loadImage(getContext(), userInfo.getAvatar(), avatarImage, false, new ImageLoader.ImageLoadCallback()
			{
				@Override
				public void onLoaded(Object result)
				{
					if(result != null)
					{
						// The loader delivers a Drawable. On a null result or on failure, the
						// default avatar is kept.
						avatarImage.setImageDrawable((android.graphics.drawable.Drawable) result);
					}
				}

				@Override
				public void onFailed()
				{

				}
			});
		}
	}

	/**
	 * A card with a blurred shadow layer filling it and, on top, a content box 372 units tall,
	 * inset 26 units on the top, left and right. The box holds a bold title, a short white
	 * divider, a description, an arrow icon at top right and an illustration at bottom right. The
	 * setters change only those children, and setGradientColors paints the box.
	 */
	private class ActionCard extends RelativeLayout
	{
		private TextView titleText;
		private TextView descriptionText;
		public RelativeLayout content;
		private ImageView iconImage;

		public ActionCard(Context context)
		{
			super(context);
			initViews(context);
		}

		private void initViews(Context context)
		{
			LayoutParams shadowParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// Added first so that it draws beneath the content box.
			addView(new ShadowView(context), shadowParam);
			LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.scale(372));
			contentParams.topMargin = ScreenUtils.scale(26);
			contentParams.leftMargin = contentParams.rightMargin = ScreenUtils.scale(26);
			content = new RelativeLayout(context);
			content.setId(CommonUtils.generateViewId());
			addView(content, contentParams);

			LayoutParams titleParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			titleParam.leftMargin = ScreenUtils.scale(44);
			titleParam.topMargin = ScreenUtils.scale(33);
			titleText = new TextView(context);
			titleText.setTextColor(0xffffffff);
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
			titleText.getPaint().setFakeBoldText(true);
			titleText.setId(CommonUtils.generateViewId());
			content.addView(titleText, titleParam);


			LayoutParams dividerParam = new LayoutParams(ScreenUtils.scale(56), ScreenUtils.scale(4));
			// Title, divider and description stack vertically through BELOW rules on generated
			// ids.
			dividerParam.addRule(RelativeLayout.BELOW, titleText.getId());
			dividerParam.leftMargin = ScreenUtils.scale(44);
			dividerParam.topMargin = ScreenUtils.scale(20);
			View divider = new View(context);
			divider.setBackgroundColor(0xffffffff);
			divider.setId(CommonUtils.generateViewId());
			content.addView(divider, dividerParam);

			LayoutParams descParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			descParam.addRule(RelativeLayout.BELOW, divider.getId());
			descParam.leftMargin = ScreenUtils.scale(44);
			descParam.topMargin = ScreenUtils.scale(24);
			descriptionText = new TextView(context);
			descriptionText.setTextColor(0xffffffff);
			descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			content.addView(descriptionText, descParam);

			LayoutParams gotoParam = new LayoutParams(ScreenUtils.scale(110), ScreenUtils.scale(110));
			gotoParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			gotoParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			ImageView gotoIcon = new ImageView(context);
			gotoIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
			gotoIcon.setImageResource(R.drawable.live_goto_icon);
			content.addView(gotoIcon, gotoParam);

			LayoutParams iconParam = new LayoutParams(ScreenUtils.scale(280), ScreenUtils.scale(190));
			iconParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			iconParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			iconImage = new ImageView(context);
			iconImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			content.addView(iconImage, iconParam);
		}

		public void setTitle(int resId)
		{
			if(titleText != null)
				titleText.setText(resId);
		}

		public void setDescription(int resId)
		{
			if(descriptionText != null)
				descriptionText.setText(resId);
		}

		public void setIconRes(int resId)
		{
			if(iconImage != null)
				iconImage.setImageResource(resId);
		}

		/**
		 * A null array leaves the box without a background. Otherwise the colors run left to right
		 * with 30-unit rounded corners, for example {0xffcc93ee, 0xfff49dc8} on the class card.
		 */
		public void setGradientColors(int[] colors)
		{
			if(content != null && colors != null)
			{
				GradientDrawable drawable = new GradientDrawable();
				drawable.setCornerRadius(ScreenUtils.scale(30));
				drawable.setColors(colors);
				drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
				content.setBackground(drawable);
			}
		}
	}


	/**
	 * Refreshes the user row each time page data arrives. When the "live_help_tip" flag is absent,
	 * it schedules a simulated tap on the class card to show the tutorial popup, then stores the
	 * flag so that later visits skip the automatic popup.
	 */
	@Override
	public void onPageData(HashMap<String, Object> params)
	{
		loadUserInfo();
		if(startClassItem != null)
		{
			if(PropertyStorage.isAbsent(getContext(), "live_help_tip"))
			{
				// Posted rather than called directly, so the popup is added after the current
				// message. The flag below is written at once, before this post runs.
				startClassItem.post(new Runnable()
				{
					@Override
					public void run()
					{
						if(popClickListener != null)
						{
							if(startClassItem != null)
								popClickListener.onClick2(startClassItem);
						}
					}
				});

				PropertyStorage.putFlag(getContext(), "live_help_tip");
			}
		}
	}



	/**
	 * A shown popup consumes the back press and fades out. Only a press with no popup records the
	 * exit event and asks the site for the home page.
	 */
	@Override
	public void onBackPressed()
	{
		if(currentPopView != null)
		{
			dismissPopView();
			return;
		}

		StatAgent.onEventResId(getContext(),R.string.直播助手_直播入口_入口中转页_退出);
		if(site != null)
			site.openHome(getContext());
	}

	@Override
	public void onPageHidden(int hideType, HashMap<String, Object> params)
	{
		super.onPageHidden(hideType, params);
		// Only hide type 9 starts the tutorial page stat.
		if(hideType == 0x00000009)
		{
			StatAgent.onPageStartResId(getContext(),R.string.直播助手_直播入口_教程页);
		}
	}

	/**
	 * Fades the current popup out over 300 ms and removes it when the animation ends. It expects
	 * currentPopView to be set; it is called from a back press while the popup is shown and from
	 * the popup's ok control.
	 */
	public void dismissPopView()
	{
		Animation fadeOut = new AlphaAnimation(1, 0);
		fadeOut.setDuration(300);
		fadeOut.setInterpolator(new LinearInterpolator());
		// fillAfter keeps the view fully transparent between the last frame and its removal, so it
		// does not flash back to opaque.
		fadeOut.setFillAfter(true);
		fadeOut.setFillBefore(false);
		fadeOut.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{

			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				// Guards against the field having been cleared before the fade ends.
				if(currentPopView != null)
				{
					currentPopView.clearAnimation();
					rootLayout.removeView(currentPopView);
					currentPopView = null;
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{

			}
		});
		currentPopView.startAnimation(fadeOut);
	}

	/**
	 * Unregisters the notification listener and nulls it, so a second pause does nothing.
	 * Registration happens only in the constructor, so after the first pause the page no longer
	 * reacts to notification 100. It also ends the entry page stat begun in the constructor.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		if(messageListener != null)
		{
			NotifyCenter.removeListener(messageListener);
			messageListener = null;
		}
		StatAgent.onPageEndResId(getContext(),R.string.直播助手_直播入口_入口中转页);
	}

	/**
	 * Builds a new tutorial popup: a full-size dim overlay with a centred white panel, 568 units
	 * wide, that holds a bold title, three tip paragraphs, a go button and an ok text. Each call
	 * reassigns goButton and okText, which popClickListener compares against.
	 */
	private View getPopView()
	{
		RelativeLayout.LayoutParams pop_rootPara = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		RelativeLayout pop_rootLayout = new RelativeLayout(getContext());
		// 0x80 << 24 gives 0x80000000, black at alpha 128 of 255, which is about half opacity.
		pop_rootLayout.setBackgroundColor(0x80 << 24);
		pop_rootLayout.setLayoutParams(pop_rootPara);
		// Clickable, so taps on the overlay are consumed instead of reaching the cards underneath.
		pop_rootLayout.setClickable(true);

		RelativeLayout.LayoutParams pop_contentPara = new RelativeLayout.LayoutParams(ScreenUtils.scale(568), ViewGroup.LayoutParams.WRAP_CONTENT);
		pop_contentPara.addRule(RelativeLayout.CENTER_IN_PARENT);
		LinearLayout pop_contentLayout = new LinearLayout(getContext());
		pop_contentLayout.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable drawable = new GradientDrawable();
		drawable.setCornerRadius(ScreenUtils.scale(30));
		drawable.setColor(0xffffffff);
		pop_contentLayout.setBackground(drawable);

		pop_rootLayout.addView(pop_contentLayout, pop_contentPara);
		//提示标题
		LinearLayout.LayoutParams pop_titlePara = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pop_titlePara.gravity = Gravity.CENTER_HORIZONTAL;
		pop_titlePara.topMargin = ScreenUtils.scale(52);
		TextView pop_titleText = new TextView(getContext());
		pop_titleText.getPaint().setFakeBoldText(true);
		pop_titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		pop_titleText.setTextColor(0xff333333);
		pop_titleText.setText(R.string.live_tips_title);
		pop_contentLayout.addView(pop_titleText, pop_titlePara);

		LinearLayout.LayoutParams pop_mobile1Para = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pop_mobile1Para.topMargin = ScreenUtils.scale(32);
		pop_mobile1Para.leftMargin = pop_mobile1Para.rightMargin = ScreenUtils.scale(60);
		TextView pop_mobile1Text = new TextView(getContext());
		pop_mobile1Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		pop_mobile1Text.setTextColor(0xff333333);
		pop_mobile1Text.setText(R.string.live_tips_text1);
		// Adds 13 scaled units between lines; the multiplier of 1 leaves normal spacing otherwise.
		pop_mobile1Text.setLineSpacing(ScreenUtils.scale(13), 1);
		pop_contentLayout.addView(pop_mobile1Text, pop_mobile1Para);

		LinearLayout.LayoutParams pop_mobile2Para = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pop_mobile2Para.topMargin = ScreenUtils.scale(40);
		pop_mobile2Para.leftMargin = pop_mobile2Para.rightMargin = ScreenUtils.scale(60);
		TextView pop_mobile2Text = new TextView(getContext());
		pop_mobile2Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		pop_mobile2Text.setTextColor(0xff333333);
		pop_mobile2Text.setText(R.string.live_tips_text2);
		pop_mobile2Text.setLineSpacing(ScreenUtils.scale(13), 1);
		pop_contentLayout.addView(pop_mobile2Text, pop_mobile2Para);

		LinearLayout.LayoutParams pop_mobile3Para = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pop_mobile3Para.topMargin = ScreenUtils.scale(40);
		pop_mobile3Para.leftMargin = pop_mobile3Para.rightMargin = ScreenUtils.scale(60);
		TextView pop_mobile3Text = new TextView(getContext());
		pop_mobile3Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		pop_mobile3Text.setTextColor(0xff333333);
		pop_mobile3Text.setText(R.string.live_tips_text3);
		pop_mobile3Text.setLineSpacing(ScreenUtils.scale(13), 1);
		pop_contentLayout.addView(pop_mobile3Text, pop_mobile3Para);

		GradientDrawable drawable1 = new GradientDrawable();
		drawable1.setColor(BitmapTintUtils.getDefaultColor());
		// A radius of 39 is half the button's 78-unit height, so both ends are fully round.
		drawable1.setCornerRadius(ScreenUtils.scale(39));

		LinearLayout.LayoutParams pop_goPara = new LinearLayout.LayoutParams(ScreenUtils.scale(418), ScreenUtils.scale(78));
		pop_goPara.gravity = Gravity.CENTER_HORIZONTAL;
		pop_goPara.topMargin = ScreenUtils.scale(38);

		goButton = new Button(getContext());
		// Removes the platform's press elevation animation so the flat colored background stays as
		// set.
		goButton.setStateListAnimator(null);
		goButton.setBackground(drawable1);
		goButton.setTextColor(0xffffffff);
		goButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		goButton.getPaint().setFakeBoldText(true);
		goButton.setText(R.string.live_tips_btngo);
		goButton.setOnTouchListener(popClickListener);
		pop_contentLayout.addView(goButton, pop_goPara);

		// A row 120 units tall gives the ok text a large tap area below the go button.
		LinearLayout.LayoutParams pop_remindPara1 = new LinearLayout.LayoutParams(ScreenUtils.scale(300), ScreenUtils.scale(120));
		pop_remindPara1.gravity = Gravity.CENTER_HORIZONTAL;
		okText = new TextView(getContext());
		okText.setText(R.string.live_tips_btnok);
		okText.setGravity(Gravity.CENTER);
		okText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		okText.setTextColor(0xff999999);
		pop_contentLayout.addView(okText, pop_remindPara1);
		okText.setOnTouchListener(popClickListener);

		return pop_rootLayout;
	}

	/**
	 * Draws a translucent black rectangle, blurred by 26 units, as the card's shadow. The
	 * rectangle spans 26 to 674 across and 26 to 398 down, which matches the content box's 26-unit
	 * top inset and 372-unit height (26 + 372 = 398).
	 */
	private class ShadowView extends View
	{
		Paint paint = new Paint();
		/**
		 * An alpha of 0x24 is 36 of 255, roughly 14% black.
		 */
		int shadowColor = 0x24000000;
		Path shadowPath = new Path();

		public ShadowView(Context context)
		{
			super(context);
			// BlurMaskFilter is not drawn under hardware acceleration, so the view uses a software
			// layer.
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			shadowPath.addRect(ScreenUtils.scale(26), ScreenUtils.scale(26), ScreenUtils.scale(674), ScreenUtils.scale(398), Path.Direction.CW);
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			super.onDraw(canvas);
			// reset clears earlier settings before each draw, and a new BlurMaskFilter is created
			// on every draw.
			paint.reset();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(shadowColor);
			paint.setStrokeCap(Paint.Cap.SQUARE);
			paint.setStrokeJoin(Paint.Join.MITER);
			paint.setMaskFilter(new BlurMaskFilter(ScreenUtils.scale(26), BlurMaskFilter.Blur.NORMAL));
			canvas.drawPath(shadowPath, paint);
		}
	}

}
