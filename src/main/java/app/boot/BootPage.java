package app.boot;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import cn.garmevio.bootimg.SkipBtn;
import cn.garmevio.telderia.manager.AppFeatureManager;
import cn.garmevio.telderia.model.FeatureType;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;

import com.elnenor.admasterlibs.BootView;
import com.elnenor.admasterlibs.data.AbsAdRes;
import com.elnenor.admasterlibs.data.AbsBootAdRes;
import com.elnenor.zaldeZo.R;

import app.ad2.AdLoader;
import app.ad2.BootAdLoader;
import ads.AdHelper;
import app.util3.NetworkUtil;
import app.evtaren.util.BitmapTintUtils;
import app.common.PressFeedbackListener;
import app.config.AppConfig2;
import app.config.ChannelConfig;
import app.macro.UrlMacroSender;
import app.ui.util.ScreenScale;
import app.util3.ScreenUtils;

import boot.BootSite;

import cn.garmevio.resource.ResourceInitializer;
import cn.garmevio.statisticlibs.StatInitializer;

import java.util.HashMap;
import java.util.List;

import feature.FeatureInfo;
import feature.FeatureItem;

import market.MarketLogo;

public class BootPage extends ModalPage
{
	/**
	 * Same object as the site given to the constructor, cast once; it receives back presses, URL
	 * handling and openBootPage calls.
	 */
	protected BootSite bootSite;
	/**
	 * Ad being shown; when it is null, showBootAd builds the start page instead of a BootView.
	 */
	protected AbsBootAdRes bootAd;
	/**
	 * Copied from bootAd in showBootAd; an empty value makes ad clicks do nothing.
	 */
	protected String clickUrl;
	protected String[] clickTjs;

	/**
	 * True from initPage until finishBoot; gates back handling, ad clicks and finishing, so
	 * finishBoot only acts once.
	 */
	protected boolean active;
	protected boolean autoRun;
	protected boolean autoClose;
	protected boolean openAnim;
	protected boolean hasMarketLogo;
	/**
	 * Set when a click opens a page; either flag stops the timed finishBoot, and openedWebPage
	 * also makes onPageHidden reopen the boot flow.
	 */
	protected boolean openedWebPage = false;
	protected boolean openedSystemPage = false;
	/**
	 * Zero means no market logo is added to either layout.
	 */
	protected int marketLogoRes;

	protected BootView bootView;

	protected FrameLayout logoLayout;
	private FrameLayout startLayout;

	protected SkipBtn skipBtn;
	protected ImageView logoView;
	protected ImageView extraLogo;
	protected ImageView backBtn;

	/**
	 * Each becomes true only when params allow it, the matching feature state is "yes" and the
	 * network is available; debug mode forces tencentAdEnabled off.
	 */
	private boolean tencentAdEnabled;
	private boolean beiziAdEnabled;

	public BootPage(Context context, BaseSite site)
	{
		super(context, site);
		// The site must be a BootSite, otherwise this cast throws before the page is set up.
		bootSite = (BootSite)site;

		initPage();
		initBackground();
	}

	private void buildAdLogo(int logo_id)
	{
		// The overlay is built once; later calls keep the existing layout and its children.
		if(logoLayout == null)
		{
			logoLayout = new FrameLayout(getContext());
			logoLayout.setBackgroundColor(0xffffffff);

			LayoutParams lps;
			logoView = new ImageView(getContext());
			logoView.setImageResource(R.drawable.bootimgpage_my_logo);
			logoView.setScaleType(ScaleType.CENTER);
			BitmapTintUtils.tintImageView(getContext(), logoView);
			lps = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lps.gravity = Gravity.CENTER;
			logoLayout.addView(logoView, lps);

			// The skip button exists only in auto-close mode; it counts down the ad's mShowTime
			// and finishes the boot when tapped.
			if(autoClose)
			{
				skipBtn = new SkipBtn(getContext());
				skipBtn.setOnTouchListener(new PressFeedbackListener()
				{
					@Override
					public void onPress(View v)
					{

					}

					@Override
					public void onClick2(View v)
					{
						finishBoot();
					}

					@Override
					public void onUnpress(View v)
					{

					}
				});
				skipBtn.setShowTime(bootAd.mShowTime);
				lps = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lps.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
				lps.rightMargin = ScreenUtils.scale(4);
				logoLayout.addView(skipBtn, lps);
			}

			if(marketLogoRes != 0)
			{
				extraLogo = new ImageView(getContext());
				extraLogo.setImageResource(marketLogoRes);
				extraLogo.setScaleType(ScaleType.FIT_CENTER);
				// Market logo sits bottom-left at 342 by 134 units scaled by ScreenUtils.
				lps = new LayoutParams(ScreenUtils.scale(342f), ScreenUtils.scale(134f));
				lps.gravity = Gravity.BOTTOM | Gravity.LEFT;
				logoLayout.addView(extraLogo, lps);
			}

			// logo_id 1 and 2 pick specific labels and any other value keeps the default;
			// createOverlay passes 0, so the default label is shown.
			if(AppConfig2.isShowAdSource(getContext()))
			{
				String str = "from 广告联盟";
				if(logo_id == 1)
				{
					str = "from 倍孜广告";
				}
				else if(logo_id == 2)
				{
					str = "from 腾讯优量汇广告";
				}
				TextView logo_text = new TextView(getContext());
				logo_text.setTextColor(0xffff0000);
				logo_text.setText(str);
				lps = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				logoLayout.addView(logo_text, lps);
			}
		}
	}

	private void buildStartPage()
	{
		// Fills the page; child sizes and margins are scaled from fixed reference values through
		// ScreenScale.
		startLayout = new FrameLayout(getContext());
		LayoutParams lps = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(startLayout, lps);

		logoView = new ImageView(getContext());
		logoView.setImageResource(R.drawable.bootimgpage_start_logo);
		logoView.setScaleType(ScaleType.FIT_CENTER);
		lps = new LayoutParams(ScreenScale.scaleByHeight1080(641), ScreenScale.scaleByWidth1920(321));
		lps.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		lps.topMargin = ScreenScale.scaleByWidth1920(298);
		startLayout.addView(logoView, lps);

		ImageView textView = new ImageView(getContext());
		textView.setImageResource(R.drawable.bootimgpage_start_text);
		textView.setScaleType(ScaleType.FIT_CENTER);
		lps = new LayoutParams(ScreenScale.scaleByHeight1080(57), ScreenScale.scaleByWidth1920(670));
		lps.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		lps.topMargin = ScreenScale.scaleByWidth1920(795);
		startLayout.addView(textView, lps);

		ImageView copyRightView = new ImageView(getContext());
		copyRightView.setImageResource(R.drawable.bootimgpage_start_copyright);
		copyRightView.setScaleType(ScaleType.FIT_CENTER);
		lps = new LayoutParams(ScreenScale.scaleByHeight1080(184), ScreenScale.scaleByWidth1920(19));
		lps.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		lps.bottomMargin = ScreenScale.scaleByWidth1920(70);
		startLayout.addView(copyRightView, lps);

		// Fades the three images in over 600 ms, but only when open_anim is set and neither ad
		// source is enabled.
		if(!beiziAdEnabled && !tencentAdEnabled && openAnim)
		{
			AlphaAnimation animation = new AlphaAnimation(0f, 1f);
			animation.setDuration(600);
			logoView.startAnimation(animation);
			textView.startAnimation(animation);
			copyRightView.startAnimation(animation);
		}

		// Market logo here is bottom-centred, 90 reference units above the bottom edge.
		if(marketLogoRes != 0)
		{
			extraLogo = new ImageView(getContext());
			extraLogo.setImageResource(marketLogoRes);
			extraLogo.setScaleType(ScaleType.FIT_CENTER);
			lps = new LayoutParams(ScreenScale.scaleByHeight1080(420), ScreenScale.scaleByWidth1920(165));
			lps.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
			lps.bottomMargin = ScreenScale.scaleByWidth1920(90);
			startLayout.addView(extraLogo, lps);
		}
	}

	@Override
	public void onResume()
	{
		// bootView is null before an ad is shown and after onPause has released it.
		if(bootView != null)
		{
			bootView.resume();
		}
	}

	@Override
	public void onPageData(HashMap<String, Object> params)
	{
		// Keys that are missing or not Boolean leave their fields unchanged, so those flags stay
		// false by default.
		if(params != null)
		{
			Object obj = params.get("auto_run");
			if(obj instanceof Boolean)
			{
				autoRun = (Boolean)obj;
			}
			obj = params.get("auto_close");
			if(obj instanceof Boolean)
			{
				autoClose = (Boolean)obj;
			}
			obj = params.get("open_anim");
			if(obj instanceof Boolean)
			{
				openAnim = (Boolean)obj;
			}

			if(params.get("has_market_logo") instanceof Boolean)
			{
				hasMarketLogo = (Boolean)params.get("has_market_logo");
			}
			// marketLogoRes is looked up only when the flag is on; otherwise it stays 0 and no
			// market logo is drawn.
			if(hasMarketLogo)
			{
				marketLogoRes = MarketLogo.getLogoRes(getContext());
			}

			// Debug mode forces this source off; otherwise a missing or non-Boolean param counts
			// as enabled.
			if(ChannelConfig.isDebugMode())
			{
				tencentAdEnabled = false;
			}
			else if(params.get("tencentAdEnable") instanceof Boolean)
			{
				tencentAdEnabled = (Boolean)params.get("tencentAdEnable");
			}
			else
			{
				tencentAdEnabled = true;
			}
			List<FeatureItem> features = null;
			// Starts from false and turns on only if the freshly reloaded feature list has an
			// INDEX_AD_TX entry with state "yes"; the loop stops at the first such entry.
			if(tencentAdEnabled)
			{
				//腾讯优量汇 放在判断倍孜广告之前 因为后面要用到判断结果
				tencentAdEnabled = false;
				AppFeatureManager.getInstance().setNeedUpdate(true);
				AppFeatureManager.getInstance().loadFeatures(getContext(), true);
				features = AppFeatureManager.getInstance().getFeatures();
				if(features != null && features.size() > 0)
				{
					for(FeatureInfo info : features)
					{
						if(info.getType() == FeatureType.INDEX_AD_TX)
						{
							if(info.getState().equals("yes"))
							{
								tencentAdEnabled = true;
							}
							break;
						}
					}
				}
				if(tencentAdEnabled)
				{
					tencentAdEnabled = NetworkUtil.isNetworkAvailable(getContext());
				}
			}
			// Unlike the other source, debug mode does not force this flag off; a missing param
			// counts as enabled.
			if(params.get("beiZiAdEnable") instanceof Boolean)
			{
				beiziAdEnabled = (Boolean)params.get("beiZiAdEnable");
			}
			else
			{
				beiziAdEnabled = true;
			}

			if(beiziAdEnabled)
			{
				beiziAdEnabled = false;
				// Reuses the list already loaded for the other source, so the feature reload runs
				// at most once here.
				if(features == null)
				{
					AppFeatureManager.getInstance().setNeedUpdate(true);
					AppFeatureManager.getInstance().loadFeatures(getContext(), true);
					features = AppFeatureManager.getInstance().getFeatures();
				}
				if(features != null && features.size() > 0)
				{
					for(FeatureInfo info : features)
					{
						if(info.getType() == FeatureType.INDEX_AD_BEIZI)
						{
							if(info.getState().equals("yes"))
							{
								beiziAdEnabled = true;
							}
							break;
						}
					}
				}
				if(beiziAdEnabled)
				{
					beiziAdEnabled = NetworkUtil.isNetworkAvailable(getContext());
				}
			}
			// When business content is hidden, bootAd stays null and showBootAd builds the plain
			// start page.
			if(!ChannelConfig.isHideBusiness())
			{
				if(autoRun)
				{
					// With the boot flag set, the ad arrives asynchronously: the listener shows it
					// or finishes the boot, and the early return skips the showBootAd call below.
					if(BootAdLoader.readBootFlag(getContext()))
					{
						BootAdLoader loader = new BootAdLoader(getContext(), beiziAdEnabled || tencentAdEnabled);
						loader.setListener(new AdLoader.AdListener()
						{
							@Override
							public void onAdReady(AbsAdRes adRes)
							{
								if(adRes instanceof AbsBootAdRes)
								{
									bootAd = (AbsBootAdRes)adRes;
									showBootAd();
								}
								else
								{
									finishBoot();
								}
							}
						});
						return;
					}
					// The cached ad is loaded synchronously and may be null, which leads to the
					// start page.
					bootAd = BootAdLoader.loadBootAdWithCache(getContext(), beiziAdEnabled || tencentAdEnabled);
				}
				else
				{
					// Without auto-run the caller supplies the ad under "boot_img"; any other type
					// there makes this cast throw.
					bootAd = (AbsBootAdRes)params.get("boot_img");
				}
			}
		}
		showBootAd();
	}

	@Override
	public void onBackPressed()
	{
		if(active)
		{
			bootSite.onBack(getContext());
		}
	}

	@Override
	public void onPageHidden(int trigger, HashMap<String, Object> params)
	{
		super.onPageHidden(trigger, params);
		// After a click opened a web page, hiding this page calls openBootPage with false and the
		// current ad.
		if(openedWebPage)
		{
			bootSite.openBootPage(getContext(), false, bootAd);
		}
	}

	protected void showBootAd()
	{
		// Default wait of 800 ms when there is no ad; an ad replaces it with its own mShowTime.
		int delay = 800;
		if(bootAd != null)
		{
			delay = bootAd.mShowTime;
			clickUrl = bootAd.mClick;
			clickTjs = bootAd.mClickTjs;

			// Impression URLs are sent whenever an ad exists, even when it has no media link and
			// the start page is shown.
			AdLoader.handleUrls(getContext(), bootAd.mShowTjs);

			// In dsp_mode the media comes from url_adm, otherwise from mAdm; only the first entry
			// is used, and a null or empty array leads to the start page.
			boolean dspMode = "dsp_mode".equals(bootAd.mContentMode);
			String link = null;
			if(dspMode)
			{
				if(bootAd.url_adm != null && bootAd.url_adm.length > 0)
				{
					link = bootAd.url_adm[0];
				}
			}
			else
			{
				if(bootAd.mAdm != null && bootAd.mAdm.length > 0)
				{
					link = bootAd.mAdm[0];
				}
			}

			if(link != null)
			{
				bootView = new BootView(getContext());
				LayoutParams lps = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				// Index 0 places the ad under later children such as the back button.
				addView(bootView, 0, lps);
				bootView.loadMedia(link, true, dspMode, !bootAd.mIsHideIcon, new BootView.BootViewCallback()
				{
					@Override
					public void onAdClicked()
					{
						try
						{
							if(!active || TextUtils.isEmpty(clickUrl))
							{
								return;
							}

							if(bootAd != null && bootView != null)
							{
								// The touch area is stored first so the click tracking below can
								// send coordinates.
								bootAd.setTouchArea(bootView.getTouchArea());
							}

							AdHelper.open(getContext(), clickUrl, new AdHelper.AdListener()
							{
								@Override
								public void OpenMyWebPage(Context context, Object... args)
								{
									// An in-app page records the click, stops the timed finish,
									// and opens the first argument only if it is a String.
									if(clickTjs != null)
									{
										AdLoader.handleUrlsWithCoords(getContext(), clickTjs, bootAd != null ? bootAd.touchArea : null);
									}
									openedWebPage = true;
									Object obj = null;
									if(args != null && args.length > 0)
									{
										obj = args[0];
									}
									if(obj instanceof String)
									{
										bootSite.openWebUrl(getContext(), (String)obj);
									}
								}

								@Override
								public void OpenWebPage(Context context, String... args)
								{
									OpenSystemWebPage(context, args);
								}

								@Override
								public void OpenSystemWebPage(Context context, String... args)
								{
									if(clickTjs != null)
									{
										AdLoader.handleUrlsWithCoords(getContext(), clickTjs, bootAd != null ? bootAd.touchArea : null);
									}
									openedSystemPage = true;
									String link = null;
									if(args != null && args.length > 0 && args[0] != null)
									{
										String temp = args[0];
										try
										{
											// If macro replacement throws, link stays null and is
											// still passed to handleUrl.
											link = UrlMacroSender.replaceMacros(context, temp);
										}
										catch(Exception e)
										{
											e.printStackTrace();
										}

										// A new task is requested when the second argument is
										// "true" or "newtask=true".
										boolean newTask = false;
										if(args.length > 1)
										{
											if("true".equals(args[1]) || "newtask=true".equals(args[1]))
											{
												newTask = true;
											}
										}
										// With exactly three arguments and a non-null third,
										// internal handling is tried first and handleUrl is the
										// fallback.
										if(args.length == 3 && args[2] != null)
										{
											if(!bootSite.handleUrlInternal(context, args[2], newTask, true))
											{
												bootSite.handleUrl(context, link, newTask);
											}
										}
										else
										{
											bootSite.handleUrl(context, link, newTask);
										}
									}
									// Auto-close calls openBootPage directly rather than
									// finishBoot, so active stays true.
									if(autoClose)
									{
										bootSite.openBootPage(getContext(), true, bootAd);
									}
								}

								@Override
								public void GoToShare(Context context, String... args)
								{

								}

								@Override
								public void OpenResourcePage(Context context, String... args)
								{

								}

								@Override
								public void OpenPage(Context context, int manager_id, String... args)
								{

								}

								@Override
								public void OpenBusinessPage(Context context, String... args)
								{

								}

								@Override
								public void OpenInterPhoto(Context context, String... args)
								{

								}

								@Override
								public void OpenPocoCamera(Context context, String... args)
								{

								}

								@Override
								public void OpenPocoMix(Context context, String... args)
								{

								}

								@Override
								public void OpenJane(Context context, String... args)
								{

								}

								@Override
								public void OpenPrintPage(Context context, String... args)
								{

								}
							});
						}
						catch(Throwable e)
						{
							e.printStackTrace();
						}
					}

					@Override
					public void onStateChanged(int state)
					{
						if(autoClose)
						{
							// The state value is applied directly as this page's visibility.
							setVisibility(state);
						}
					}

					@Override
					public View createOverlay(Context context)
					{
						// The overlay is created when BootView first asks for it, so bootAd is
						// already set for the skip button.
						buildAdLogo(0);
						return logoLayout;
					}
				});
			}
			else
			{
				buildStartPage();
			}
		}
		else
		{
			buildStartPage();
		}
		if(autoClose)
		{
			// After delay ms the boot finishes, unless a click has opened a web or system page;
			// e.g. an ad with mShowTime 3000 finishes after 3 s.
			postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					if(!openedWebPage && !openedSystemPage)
					{
						finishBoot();
					}
				}
			}, delay);
		}
		else
		{
			// Without auto-close the page waits for the user: a top-left back button, 30 scaled
			// units from each edge, calls onBackPressed while active.
			backBtn = new ImageView(getContext());
			backBtn.setImageResource(R.drawable.business_btn_back);
			LayoutParams lps = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lps.gravity = Gravity.TOP | Gravity.LEFT;
			lps.leftMargin = ScreenUtils.scale(30);
			lps.topMargin = ScreenUtils.scale(30);
			addView(backBtn, lps);
			backBtn.setOnTouchListener(new PressFeedbackListener()
			{
				@Override
				public void onPress(View v)
				{

				}

				@Override
				public void onClick2(View v)
				{
					if(active)
					{
						onBackPressed();
					}
				}

				@Override
				public void onUnpress(View v)
				{

				}
			});
		}
	}

	protected void initPage()
	{
		// Set before anything else so back presses and clicks work as soon as the page exists.
		active = true;

		ScreenUtils.init(getContext());

		setWillNotDraw(false);

		StatInitializer.init(getContext().getApplicationContext());

		// The materials' lists (built-in, then the server's) load while the boot page shows;
		// AdBusinessPage waits for the first ones (ResourceInitializer.awaitLoaded).
		final Context app = getContext().getApplicationContext();
		// setup runs on the calling thread before initAll starts on the "resources" thread.
		ResourceInitializer.setup(app);
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				ResourceInitializer.initAll(app);
			}
		}, "resources").start();
	}

	protected void initBackground()
	{
		this.setBackgroundColor(0xffffffff);
	}

	protected void finishBoot()
	{
		// Clearing active makes later calls from the timer, skip button or listener do nothing.
		if(active)
		{
			bootSite.openBootPage(getContext(), true, bootAd);
			active = false;
		}
	}

	public void refreshLogo()
	{
		// Re-tints whichever logo image was created last, the overlay logo or the start-page logo.
		BitmapTintUtils.tintImageView(getContext(), logoView);
	}

	/**
	 * 有广告时，返回键和Home键不响应
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Both flags are true only after onPageData confirmed the feature state and network;
		// otherwise the superclass handles the key.
		if((beiziAdEnabled || tencentAdEnabled) && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME))
		{
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause()
	{
		if(bootView != null)
		{
			// The view is released and dropped, so onResume and onStop skip it afterwards and it
			// is not rebuilt here.
			bootView.release();
			bootView = null;
		}
		super.onPause();
	}

	@Override
	public void onStop() {
		if(bootView != null)
		{
			// Only pauses playback; releasing happens in onPause.
			bootView.pause();
		}
	}
}
