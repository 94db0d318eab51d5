/*
 * Turns deep-link, push and ad-click requests into page changes for the app. Callers name a target
 * by numeric id, URL, channel key or campaign object, and each entry method maps it to a site
 * class plus a parameter map for SiteNavigator, or to an activity intent. Camera and business
 * pages go through openPageAfterLoginCheck, which only navigates once CallbackHelper confirms. Ad
 * clicks are routed by ad id, then by ad type and next channel step. No state is kept between
 * calls; several methods finish the calling activity, so the context passed in is expected to be
 * an Activity.
 */
package app.navigation2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import cn.garmevio.beautify4.UiMode;
import cn.garmevio.campaigncenter.model.CampaignInfo;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.DefaultFramework;
import cn.garmevio.framework.SiteNavigator;
import cn.garmevio.push.activity.PushNewActivity;

import com.elnenor.admasterlibs.data.AbsAdRes;
import com.elnenor.admasterlibs.data.AbsChannelAdRes;
import com.elnenor.admasterlibs.data.AbsClickAdRes;
import com.elnenor.zaldeZo.R;
import com.elnenor.beautyaccount.entity.LoginInfo;
import com.elnenor.changeface.ChangeFaceIntroActivity;

import ads.AdHelper;
import app.album.AlbumSite;
import app.ad2.ChannelAdLoader;
import app.community.BaseSite2;
import app.util2.AppLauncher;
import app.login.site.AccountSyncSite;
import app.login.site.CreditSite;
import app.login.site.ThirdPartyAccountSite;
import app.login.site.TokenLoginSite;
import app.macro.UrlMacroSender;
import app.navigation.BusinessSite;
import app.navigation.HomeOrPushSite;
import app.pagesite.BeautifySite;
import app.pagesite.ImageFilter;
import app.patch.CallbackHelper;
import app.patch.CameraParamsHelper;
import app.site10.CampaignSite;
import app.site2.CommunityEditSite;
import app.site7.CommunitySite;
import app.site7.ExtraSite;
import app.site7.GenericSite;
import app.sites.live.LoginGateSite;
import app.util3.FileUtils2;
import ui.settings.AccountManager;
import ui.settings.UserInfo2;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.UUID;

import my.zaldeZo.PocoCamera;

import org.json.JSONObject;

/**
 * Stateless listener; each callback builds its own parameter map and hands it to SiteNavigator,
 * AdHelper, FileUtils2 or AppLauncher. The instance is passed to AdHelper.open as the listener for
 * follow-up requests.
 */
public class PageNavigator implements AdHelper.AdListener
{
	/**
	 * Chooses a handler by ad id first and falls back on the ad type for unlisted ids. A null ad
	 * does nothing. args only gates the lv_201808 branch, which needs a non-empty array; otherwise
	 * that id drops to the generic type-based handling.
	 */
	private static void handleAdClick(final Context context, final AbsAdRes ad, final PageNavigator impl, String... args)
	{
		if(ad != null)
		{
			String _id = ad.mAdId;
			// Only click ads carry a URL; for channel ads _url stays null and is never used on
			// their path.
			String _url = ad instanceof AbsClickAdRes ? ((AbsClickAdRes)ad).mClick : null;
			
			// A null or empty id skips all id matching and opens _url directly at the outer else.
			if(_id != null && _id.length() > 0)
			{
				// This id opens the URL in the in-app web site rather than through AdHelper.
				if(_id.equals("poco_044"))
				{
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("url", _url);
					SiteNavigator.forward(context, BaseSite2.class, params, 0);
				}
				else if(_id.equals("poco_062"))
				{
					AdHelper.open(context, _url, impl);
				}
				else if(_id.equals("poco_063"))
				{
					AdHelper.open(context, _url, impl);
				}
				else if(_id.equals("poco_064"))
				{
					FileUtils2.openUrl(context, _url);
				}
				else if(_id.equals("poco_iconclick1") || _id.equals("poco_iconclick2") || _id.equals("poco_iconclick3"))
				{
					FileUtils2.openUrl(context, _url);
				}
				else if(_id.equals("lv_201808") && args != null && args.length > 0)
				{
					// The ad object itself plus a JSON post body keyed by its id are passed so the
					// target site can report the business action.
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("business", ad);
					params.put("business_post_str", buildAdPostParams(context, _id));
					SiteNavigator.forward(context, GenericSite.class, params, 0);
				}
				else
				{
					// Click ads are opened through AdHelper whatever the URL scheme; the existing
					// note describes how AdHelper splits browser and in-app links.
					if(ad instanceof AbsClickAdRes)
					{
						if(_url != null && !_url.toLowerCase().startsWith("http"))
						{
							AdHelper.open(context, _url, impl);
						}
						else
						{
							// userotherbrowser:// goes to the phone's browser, a web link to the
							// in-app web page
							AdHelper.open(context, _url, impl);
						}
					}
					else if(ad instanceof AbsChannelAdRes)
					{
						// For channel ads the first step, fetched with a null argument, picks the
						// site; a step that is neither community nor extra leads to no navigation.
						AbsChannelAdRes.Step next = ((AbsChannelAdRes)ad).GetNext(null);
						if(next instanceof AbsChannelAdRes.CommunityStep)
						{
							HashMap<String, Object> params = new HashMap<String, Object>();
							params.put("business", ad);
							params.put("business_post_str", buildAdPostParams(context, _id));
							SiteNavigator.forward(context, CommunitySite.class, params, 0);
						}
						else if(next instanceof AbsChannelAdRes.ExtraStep)
						{
							HashMap<String, Object> params = new HashMap<String, Object>();
							params.put("business", ad);
							params.put("business_post_str", buildAdPostParams(context, _id));
							SiteNavigator.forward(context, ExtraSite.class, params, 0);
						}
					}
				}
			}
			else
			{
				AdHelper.open(context, _url, impl);
			}
		}
	}

	/**
	 * Builds the post body sent with business pages: fixed os, URL-encoded channel and an MD5
	 * digest of the device id. Without a device id a random UUID is digested, so the hash changes
	 * on every call. Any failure is printed and the partly filled object is still returned, e.g.
	 * if digest throws the body holds only os and channel_value.
	 */
	private static JSONObject buildAdPostParams(Context context, String channel)
	{
		JSONObject root = new JSONObject();

		try
		{
			root.put("os", "android");
			// Single-argument URLEncoder.encode uses the platform default charset; channel ids
			// made of letters, digits and underscores come out unchanged.
			root.put("channel_value", URLEncoder.encode(channel));
			String id = FileUtils2.getDeviceId(context);
			if(id == null)
			{
				id = UUID.randomUUID().toString();
			}
			root.put("hash", FileUtils2.digest("MD5", id));
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}

		return root;
	}

	/**
	 * The navigation runs inside onConfirm, so it happens only if CallbackHelper invokes that
	 * callback; onCancel navigates nowhere. forward=false goes back to the site instead of pushing
	 * it.
	 */
	private static void openPageAfterLoginCheck(final boolean forward, final Context context, final Class<? extends BaseSite> siteClass, final HashMap<String, Object> params, final int requestCode)
	{
		CallbackHelper.run(context, new CallbackHelper.Callback2()
		{
			@Override
			public boolean onConfirm()
			{
				if(forward)
				{
					SiteNavigator.forward(context, siteClass, params, requestCode);
				}
				else
				{
					SiteNavigator.back(context, siteClass, params, requestCode);
				}

				return true;
			}

			@Override
			public boolean onCancel()
			{
				return false;
			}
		});
	}
	
	@Override
	public void OpenBusinessPage(Context context, String... args)
	{
		// Null or empty args do nothing; args[0] is the channel key for ChannelAdLoader, and the
		// whole array is passed on so handleAdClick can test its length.
		if(args != null && args.length > 0)
		{
			// A null result from the loader reaches handleAdClick, which then returns without
			// navigating.
			AbsAdRes ad = ChannelAdLoader.getChannelAd(context, args[0]);
			handleAdClick(context, ad, this, args);
		}
	}
	
	@Override
	public void GoToShare(Context context, String... args)
	{

	}

	@Override
	public void OpenInterPhoto(Context context, String... params)
	{
		AppLauncher.openInterPhoto(context);
	}
	
	@Override
	public void OpenJane(Context context, String... params)
	{
		AppLauncher.openJane(context);
	}
	
	@Override
	public void OpenMyWebPage(Context context, Object... args)
	{
		// Both slots are read defensively so a short or null array gives nulls, and nulls match
		// neither instanceof test below.
		final Object arg0;
		final Object arg1;
		if(args != null)
		{
			arg0 = args.length > 0 ? args[0] : null;
			arg1 = args.length > 1 ? args[1] : null;
		}
		else
		{
			arg0 = null;
			arg1 = null;
		}

		// A String first argument is a URL for the in-app web site; a CampaignInfo opens the
		// campaign site; any other type is ignored.
		if(arg0 instanceof String)
		{
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("url", arg0);
			SiteNavigator.forward(context, BaseSite2.class, params, 0);
		}
		else if(arg0 instanceof CampaignInfo)
		{
			HashMap<String, Object> params = new HashMap<String, Object>();
			CampaignInfo info = (CampaignInfo)arg0;
			// An optional second String overrides the open URL; it is set on the result of clone()
			// rather than on the object the caller passed.
			if(arg1 instanceof String)
			{
				info = info.clone();
				info.setOpenUrl((String)arg1);
			}
			params.put("campaignInfo", info);
			SiteNavigator.forward(context, CampaignSite.class, params, 0);
		}
	}
	
	@Override
	public void OpenPage(final Context context, int id, String... args)
	{
		// The three ids are read from named args; throughout the switch a value of 0 is treated as
		// not given.
		int categoryId = AdHelper.parseIntParam(args, "category");
		int stickerId = AdHelper.parseIntParam(args, "select");
		int filterId = AdHelper.parseIntParam(args, "filter");

		switch(id)
		{
			case 0:
			{
				// Shared pattern for beautify cases: args[0] must be a plain integer to preselect
				// an item. "123" adds BEAUTIFY_DEF_SEL_URI=123; a missing, non-numeric or zero
				// value leaves the key out and only the page mode is set.
				int uriData = 0;
				if(args != null && args.length > 0)
				{
					try
					{
						uriData = Integer.parseInt(args[0]);
					}
					catch(Throwable e)
					{
						e.printStackTrace();
					}
				}

				HashMap<String, Object> params = new HashMap<String, Object>();
				// The mode value tells BeautifySite which tool page to open; cases 0 to 10 and the
				// single-tool cases differ only in this constant and in whether they read a
				// preselected item.
				params.put("BEAUTIFY_DEF_OPEN_PAGE", UiMode.MEIYAN.GetValue());
				if(uriData != 0)
				{
					params.put("BEAUTIFY_DEF_SEL_URI", uriData);
				}
				SiteNavigator.forward(context, BeautifySite.class, params, 0);
				break;
			}
			case 1:
			{
				//美体
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("BEAUTIFY_DEF_OPEN_PAGE", UiMode.SHOUSHEN.GetValue());
				SiteNavigator.forward(context, BeautifySite.class, params, 0);
				break;
			}
			case 2:
			{
				int uriData = 0;
				if(args != null && args.length > 0)
				{
					try
					{
						uriData = Integer.parseInt(args[0]);
					}
					catch(Throwable e)
					{
						e.printStackTrace();
					}
				}

				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("BEAUTIFY_DEF_OPEN_PAGE", UiMode.CAIZHUANG.GetValue());
				if(uriData != 0)
				{
					params.put("BEAUTIFY_DEF_SEL_URI", uriData);
				}
				SiteNavigator.forward(context, BeautifySite.class, params, 0);
				break;
			}
			case 3:
			{
				int uriData = 0;
				if(args != null && args.length > 0)
				{
					try
					{
						uriData = Integer.parseInt(args[0]);
					}
					catch(Throwable e)
					{
						e.printStackTrace();
					}
				}

				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("BEAUTIFY_DEF_OPEN_PAGE", UiMode.LVJING.GetValue());
				if(uriData != 0)
				{
					params.put("BEAUTIFY_DEF_SEL_URI", uriData);
				}

				SiteNavigator.forward(context, BeautifySite.class, params, 0);
				break;
			}
			case 4:
			{
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("BEAUTIFY_DEF_OPEN_PAGE", UiMode.BEAUTIFY.GetValue());
				SiteNavigator.forward(context, BeautifySite.class, params, 0);
				break;
			}
			case 5:
			{
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("BEAUTIFY_DEF_OPEN_PAGE", UiMode.CLIP.GetValue());
				SiteNavigator.forward(context, BeautifySite.class, params, 0);
				break;
			}
			case 6:
			{
				int uriData = 0;
				if(args != null && args.length > 0)
				{
					try
					{
						uriData = Integer.parseInt(args[0]);
					}
					catch(Throwable e)
					{
						e.printStackTrace();
					}
				}
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("BEAUTIFY_DEF_OPEN_PAGE", UiMode.XIANGKUANG.GetValue());
				if(uriData != 0)
				{
					params.put("BEAUTIFY_DEF_SEL_URI", uriData);
				}
				SiteNavigator.forward(context, BeautifySite.class, params, 0);
				break;
			}
			case 7:
			{
				int uriData = 0;
				if(args != null && args.length > 0)
				{
					try
					{
						uriData = Integer.parseInt(args[0]);
					}
					catch(Throwable e)
					{
						e.printStackTrace();
					}
				}
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("BEAUTIFY_DEF_OPEN_PAGE", UiMode.TIETU.GetValue());
				if(uriData != 0)
				{
					params.put("BEAUTIFY_DEF_SEL_URI", uriData);
				}
				SiteNavigator.forward(context, BeautifySite.class, params, 0);
				break;
			}
			case 8:
			{
				int uriData = 0;
				if(args != null && args.length > 0)
				{
					try
					{
						uriData = Integer.parseInt(args[0]);
					}
					catch(Throwable e)
					{
						e.printStackTrace();
					}
				}
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("BEAUTIFY_DEF_OPEN_PAGE", UiMode.MAOBOLI.GetValue());
				if(uriData != 0)
				{
					params.put("BEAUTIFY_DEF_SEL_URI", uriData);
				}
				SiteNavigator.forward(context, BeautifySite.class, params, 0);
				break;
			}
			case 9:
			{
				int uriData = 0;
				if(args != null && args.length > 0)
				{
					// Unlike the other cases a parse failure here is dropped without printing, but
					// uriData still stays 0 and no selection key is added.
					try
					{
						uriData = Integer.parseInt(args[0]);
					}
					catch(Throwable e)
					{
					}
				}
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("BEAUTIFY_DEF_OPEN_PAGE", UiMode.MASAIKE.GetValue());
				if(uriData != 0)
				{
					params.put("BEAUTIFY_DEF_SEL_URI", uriData);
				}
				SiteNavigator.forward(context, BeautifySite.class, params, 0);
				break;
			}
			case 10:
			{
				int uriData = 0;
				if(args != null && args.length > 0)
				{
					try
					{
						uriData = Integer.parseInt(args[0]);
					}
					catch(Throwable e)
					{
						e.printStackTrace();
					}
				}
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("BEAUTIFY_DEF_OPEN_PAGE", UiMode.ZHIJIANMOFA.GetValue());
				if(uriData != 0)
				{
					params.put("BEAUTIFY_DEF_SEL_URI", uriData);
				}
				SiteNavigator.forward(context, BeautifySite.class, params, 0);
				break;
			}
			case 16:
			{
				HashMap<String, Object> params = new HashMap<String, Object>();
				// Plain camera start: startMode 1 and an optional filter, with no sticker keys,
				// opened only after the login-check callback confirms.
				params.put("startMode", 1);

				if(filterId != 0)
				{
					params.put("camera_filter_id", filterId);
				}

				//这里是启动camera 的逻辑
				openPageAfterLoginCheck(true, context, HomeOrPushSite.class, params, 0);
				break;
			}
			case 21:
			{
				boolean resetSel = false;
				// Sticker keys are added only when both ids are non-zero. category=5, select=12
				// gives hideStickerManagerBtn plus both ids; category=5, select=0 resets both and
				// adds none, so the camera opens without a forced sticker.
				if(stickerId == 0 || categoryId == 0)
				{
					//如果脚本中没有选中itemID，例如直接进入相机时则不强制要选中素材
					stickerId = -2;
					categoryId = -1;
					resetSel = true;
				}

				//启动相机的逻辑
				HashMap<String, Object> params = new HashMap<String, Object>(CameraParamsHelper.paramsForPage21());

				// Base parameters come from CameraParamsHelper and are copied into a new map
				// before the sticker and filter keys are added.
				if(!resetSel)
				{
					params.put("hideStickerManagerBtn", true);
					params.put("camera_sticker_category_id", categoryId);
					params.put("camera_sticker_sticker_id", stickerId);
				}

				if(filterId != 0)
				{
					params.put("camera_filter_id", filterId);
				}
				openPageAfterLoginCheck(true, context, HomeOrPushSite.class, params, 0);
				break;
			}
			case 22:
			case 38:
			{
				// Cases 22 and 38 share one body; a user counts as logged in only when both id and
				// token are non-empty, and only then are id and isHideCredit passed.
				UserInfo2 userInfo = AccountManager.getUserInfo(context);
				String userId = userInfo.getUserId(true); //获取登陆人的ID
				String token = userInfo.getAccessToken(true); //获取登陆的token;
				if(userId != null && userId.length() > 0 && token != null && token.length() > 0)
				{
					//登陆过 直接打开
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("id", userId);
					params.put("isHideCredit", true);
					SiteNavigator.forward(context, CreditSite.class, params, 0);
				}
				else
				{
					SiteNavigator.forward(context, CreditSite.class, new HashMap<String, Object>(), 0);
				}
				break;
			}
			case 23:
			{
				// Three outcomes: no id or token opens the sync site with empty params; id and
				// token with a login state that is null, empty or "0" resend them to the token
				// login site; any other state opens the album with id and token.
				UserInfo2 userInfo = AccountManager.getUserInfo(context);
				String userId = userInfo.getUserId(true); //获取登陆人的ID
				String token = userInfo.getAccessToken(true); //获取登陆的token;
				String islogin = userInfo.getLoginState();

				if(userId != null && userId.length() > 0 && token != null && token.length() > 0)
				{
					//已登陆
					if(islogin == null || islogin.length() <= 0 || islogin.equals("0"))
					{
						//未完成登陆
						HashMap<String, Object> params = new HashMap<String, Object>();
						// The stored id and token are wrapped in a LoginInfo so the token login
						// site can finish the login; isShowTips false suppresses its tips.
						LoginInfo info = new LoginInfo();
						info.setUserId(userId);
						info.setAccessToken(token);
						params.put("loginInfo", info);
						params.put("isShowTips", false);
						SiteNavigator.forward(context, TokenLoginSite.class, params, 0);
					}
					else
					{
						//已完成登陆
						HashMap<String, Object> params = new HashMap<String, Object>();
						params.put("id", userId);
						params.put("token", token);
						SiteNavigator.forward(context, AlbumSite.class, params, 0);
					}
				}
				else
				{
					//未登陆
					SiteNavigator.forward(context, AccountSyncSite.class, new HashMap<String, Object>(), 0);
				}
				break;
			}
			case 26:
			{
				//去斑
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("BEAUTIFY_DEF_OPEN_PAGE", UiMode.QUDOU.GetValue());
				SiteNavigator.forward(context, BeautifySite.class, params, 0);
				break;
			}
			case 27:
			{
				//去眼袋
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("BEAUTIFY_DEF_OPEN_PAGE", UiMode.QUYANDAI.GetValue());
				SiteNavigator.forward(context, BeautifySite.class, params, 0);
				break;
			}
			case 28:
			{
				//亮眼
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("BEAUTIFY_DEF_OPEN_PAGE", UiMode.LIANGYAN.GetValue());
				SiteNavigator.forward(context, BeautifySite.class, params, 0);
				break;
			}
			case 29:
			{
				//大眼
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("BEAUTIFY_DEF_OPEN_PAGE", UiMode.DAYAN.GetValue());
				SiteNavigator.forward(context, BeautifySite.class, params, 0);
				break;
			}
			case 30:
			{

				//高鼻梁
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("BEAUTIFY_DEF_OPEN_PAGE", UiMode.GAOBILIANG.GetValue());
				SiteNavigator.forward(context, BeautifySite.class, params, 0);
				break;

			}
			case 31:
			{
				//微笑
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("BEAUTIFY_DEF_OPEN_PAGE", UiMode.WEIXIAO.GetValue());
				SiteNavigator.forward(context, BeautifySite.class, params, 0);
				break;

			}
			case 32:
			{
				int uriData = 0;
				if(args != null && args.length > 0)
				{
					try
					{
						uriData = Integer.parseInt(args[0]);
					}
					catch(Throwable e)
					{
						e.printStackTrace();
					}
				}

				//自动美妆
				HashMap<String, Object> params = new HashMap<String, Object>();
				// Unlike the beautify cases this one opens ImageFilter, and the selection key is
				// put before the mode key; order does not matter in the map.
				if(uriData != 0)
				{
					params.put("BEAUTIFY_DEF_SEL_URI", uriData);
				}
				params.put("BEAUTIFY_DEF_OPEN_PAGE", UiMode.YIJIANMENGZHUANG.GetValue());
				SiteNavigator.forward(context, ImageFilter.class, params, 0);
				break;
			}
			case 35:
			{
				boolean resetSel = false;
				if(stickerId == 0 || categoryId == 0)
				{
					//如果脚本中没有选中itemID，例如直接进入相机时则不强制要选中素材
					stickerId = -2;
					categoryId = -1;
					resetSel = true;
				}

				HashMap<String, Object> params = new HashMap<String, Object>(CameraParamsHelper.paramsForPage35());
				if(!resetSel)
				{
					params.put("hideStickerManagerBtn", true);
					params.put("camera_sticker_category_id", categoryId);
					params.put("camera_sticker_sticker_id", stickerId);
				}
				if(filterId != 0)
				{
					params.put("camera_filter_id", filterId);
				}
				openPageAfterLoginCheck(true, context, HomeOrPushSite.class, params, 0);
				break;
			}
			case 39:
			{
				boolean resetSel = false;
				if(stickerId == 0 || categoryId == 0)
				{
					//如果脚本中没有选中itemID，例如直接进入相机时则不强制要选中素材
					stickerId = -2;
					categoryId = -1;
					resetSel = true;
				}

				HashMap<String, Object> params = new HashMap<String, Object>(CameraParamsHelper.paramsForPage39());
				if(!resetSel)
				{
					params.put("hideStickerManagerBtn", true);
					params.put("camera_sticker_category_id", categoryId);
					params.put("camera_sticker_sticker_id", stickerId);
				}
				if(filterId != 0)
				{
					params.put("camera_filter_id", filterId);
				}
				openPageAfterLoginCheck(true, context, HomeOrPushSite.class, params, 0);
				break;
			}
			case 40:
			{
				// Case 40 reads no sticker ids; only the optional filter is added to the helper's
				// base params.
				HashMap<String, Object> params = new HashMap<String, Object>(CameraParamsHelper.paramsForPage40(true));

				if(filterId != 0)
				{
					params.put("camera_filter_id", filterId);
				}
				openPageAfterLoginCheck(true, context, HomeOrPushSite.class, params, 0);
				break;
			}
			case 41:
			{
				boolean resetSel = false;
				if(stickerId == 0 || categoryId == 0)
				{
					//如果脚本中没有选中itemID，例如直接进入相机时则不强制要选中素材
					stickerId = -2;
					categoryId = -1;
					resetSel = true;
				}

				HashMap<String, Object> params = new HashMap<String, Object>(CameraParamsHelper.paramsForPage41());
				if(!resetSel)
				{
					params.put("hideStickerManagerBtn", true);
					params.put("camera_sticker_category_id", categoryId);
					params.put("camera_sticker_sticker_id", stickerId);
				}
				if(filterId != 0)
				{
					params.put("camera_filter_id", filterId);
				}
				openPageAfterLoginCheck(true, context, HomeOrPushSite.class, params, 0);
				break;
			}
			case 42:
			{
				boolean resetSel = false;
				if(stickerId == 0 || categoryId == 0)
				{
					//如果脚本中没有选中itemID，例如直接进入相机时则不强制要选中素材
					stickerId = -2;
					categoryId = -1;
					resetSel = true;
				}

				HashMap<String, Object> params = new HashMap<String, Object>(CameraParamsHelper.paramsForPage42());
				if(!resetSel)
				{
					params.put("hideStickerManagerBtn", true);
					params.put("camera_sticker_category_id", categoryId);
					params.put("camera_sticker_sticker_id", stickerId);
				}
				if(filterId != 0)
				{
					params.put("camera_filter_id", filterId);
				}
				openPageAfterLoginCheck(true, context, HomeOrPushSite.class, params, 0);
				break;
			}
			case 43:
			{
				boolean resetSel = false;
				if(stickerId == 0 || categoryId == 0)
				{
					//如果脚本中没有选中itemID，例如直接进入相机时则不强制要选中素材
					stickerId = -2;
					categoryId = -1;
					resetSel = true;
				}

				// The page 43 helper takes an argument, here 4, unlike the other sticker cases.
				HashMap<String, Object> params = new HashMap<String, Object>(CameraParamsHelper.paramsForPage43(4));
				if(!resetSel)
				{
					params.put("hideStickerManagerBtn", true);
					params.put("camera_sticker_category_id", categoryId);
					params.put("camera_sticker_sticker_id", stickerId);
				}
				if(filterId != 0)
				{
					params.put("camera_filter_id", filterId);
				}
				openPageAfterLoginCheck(true, context, HomeOrPushSite.class, params, 0);
				break;
			}
			case 45:
			{
				//美芽
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("BEAUTIFY_DEF_OPEN_PAGE", UiMode.MEIYA.GetValue());
				SiteNavigator.forward(context, BeautifySite.class, params, 0);
				break;
			}
			case 46:
			{
				//瘦笔
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("BEAUTIFY_DEF_OPEN_PAGE", UiMode.SHOUBI.GetValue());
				SiteNavigator.forward(context, BeautifySite.class, params, 0);
				break;
			}
			case 47:
			{
				//增高
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("BEAUTIFY_DEF_OPEN_PAGE", UiMode.ZENGGAO.GetValue());
				SiteNavigator.forward(context, BeautifySite.class, params, 0);
				break;
			}
			case 48:
			{
				String userId = AccountManager.getUserInfo(context).getUserId(true); //获取登陆人的ID
				// Only the user id is checked here, not the token; a non-empty id opens the gate
				// site with a null parameter map.
				if(userId != null && userId.length() > 0)
				{
					SiteNavigator.forward(context, LoginGateSite.class, null, 0);
				}
				else
				{
					SiteNavigator.forward(context, ThirdPartyAccountSite.class, new HashMap<String, Object>(), 0);
				}
				break;
			}
			case 49:
			{
				// Id 49 is accepted but does nothing, and unlike unknown ids it leaves the calling
				// activity open.
				break;
			}
			case 51:
			{
				showToast(context, R.string.not_support_version);
				break;
			}
			case 50:
			{
				// The intent is started from the framework's current activity rather than the
				// given context, and is skipped when there is none; the source arg is passed as an
				// extra, possibly null.
				Activity a = DefaultFramework.create().getCurrentActivity();
				if(a != null)
				{
					Intent intent = new Intent(a, ChangeFaceIntroActivity.class);
					intent.putExtra("source", AdHelper.getParam(args, "source"));
					a.startActivity(intent);
				}
				break;
			}
			case 52:
			{
				HashMap<String, Object> params = new HashMap<>();
				// Fixed business camera setup: a 4:3 ratio (about 1.333f), tab type 2 and most
				// camera controls hidden, sent to BusinessSite after the login-check callback.
				params.put("channelValue", "newyearchangeface_201902");
				params.put("selectRatio", 4f / 3f);
				params.put("selectTabType", 2);
				params.put("showTabType", 2);
				params.put("hidePatchBtn", true);
				params.put("hideStickerBtn", true);
				params.put("hideFilterSelector", true);
				params.put("hideBeautySetting", true);
				params.put("hideWaterMark", true);
				params.put("hideSettingBtn", true);
				params.put("hideRatioBtn", true);
				params.put("hideToastMode", true);
				params.put("isFilterBeautifyProcess", true);
				params.put("filterBeautifyProcessMask", 3);
				openPageAfterLoginCheck(true, context, BusinessSite.class, params, 0);
				break;
			}
			// Ids with no case close the calling activity, which must be a PushNewActivity for the
			// cast to hold.
			default:
			{
				((PushNewActivity)context).finish();
				break;
			}
		}
	}
	
	@Override
	public void OpenPocoCamera(Context context, String... params)
	{
		AppLauncher.openPocoCamera(context);
	}
	
	@Override
	public void OpenPocoMix(Context context, String... params)
	{
		AppLauncher.openPocoMix(context);
	}
	
	@Override
	public void OpenPrintPage(Context context, String... params)
	{

	}
	
	@Override
	public void OpenResourcePage(Context context, String... params)
	{
		HashMap<String, Object> data = new HashMap<String, Object>();
		// defID is set only for a non-empty first param, which must parse as an int; otherwise the
		// community edit site opens with an empty map.
		if(params != null && params.length > 0)
		{
			String str = params[0];
			if(str != null && str.length() > 0)
			{
				int id = Integer.parseInt(str);
				data.put("defID", id);
			}
		}
		SiteNavigator.forward(context, CommunityEditSite.class, data, 0);
	}
	
	public void OpenAppUri(Context context, String... params)
	{
		// Requires a non-empty params array and a PushNewActivity context; params[0] is parsed as
		// the URI handed to the app's main camera activity as a VIEW action.
		Intent intent = new Intent(context, PocoCamera.class);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(params[0]));
		context.startActivity(intent);
		Activity a = (PushNewActivity)context;
		a.finish();
		// Called after finish so the closing activity leaves with no transition animation.
		a.overridePendingTransition(0, 0);
	}
	
	@Override
	public void OpenSystemWebPage(Context context, String... args)
	{
		//args需传入是String类型的参数
		boolean is_new_task = false;
		// The calling activity is finished on every path that reaches the end, including null
		// args, an empty array or a null URL.
		if(args != null)
		{
			if(args.length > 0)
			{
				String url = args[0];
				if(url != null)
				{
					String temp = null;
					try
					{
						temp = UrlMacroSender.replaceMacros(context, url);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}

					// A failed or null macro replacement returns early, before finish, so in that
					// case the activity stays open and nothing is opened.
					if(temp == null)
					{
						return;
					}

					// A newtask param exactly equal to "true" opens the URL in a new task; any
					// other value or none keeps the default.
					String para = AdHelper.getParam(args, "newtask");
					if(para != null && para.equals("true"))
					{
						is_new_task = true;
					}

					FileUtils2.openUrl(context, temp, is_new_task);
				}
			}
		}
		((Activity)context).finish();
	}

	@Override
	public void OpenWebPage(Context context, String... args)
	{
		//args需传入是String类型的参数
		if(args != null)
		{
			if(args.length > 0)
			{
				String url = args[0];
				if(url != null)
				{
					// startsWith("http") also matches https. Only links on the app's own host stay
					// in-app and are passed without macro replacement; everything else, including
					// non-web schemes, gets macros replaced and goes to an external opener.
					if((url.startsWith("http") || url.startsWith("ftp")) && isOwnHost(url))
					{
						//链接是我们的,使用内部浏览器
						HashMap<String, Object> params = new HashMap<String, Object>();
						params.put("url", url);
						SiteNavigator.forward(context, BaseSite2.class, params, 0);
					}
					else
					{
						//链接不是我们的,使用外部浏览器
						String temp = null;
						// If replacement throws or returns null nothing is opened; this method
						// never finishes the activity.
						try
						{
							temp = UrlMacroSender.replaceMacros(context, url);
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}

						if(temp != null)
						{
							FileUtils2.openUrl(context, temp);
						}
					}
				}
			}
		}
	}
	
	private static boolean isOwnHost(String url)
	{
		// getHost returns null for URLs without an authority, which counts as a foreign host. The
		// suffix starts with a dot, so only subdomains match and the bare domain does not.
		String host = Uri.parse(url).getHost();
		return host != null && host.endsWith(".photoapp.example");
	}

	private void showToast(Context context, int resId)
	{
		// The application context is used so the toast is not tied to the activity, which may be
		// finishing.
		final Toast toast = Toast.makeText(context.getApplicationContext(), context.getResources().getString(resId), Toast.LENGTH_LONG);
		toast.show();
	}
}
