package com.elnenor.admasterlibs.data;

import ads.request.AdUtils;

import cn.garmevio.resource.DownloadQueue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A business (channel) ad that leads through pages of its own: "data": {"adm": [...],
 * "steps": ["community" | "extra", ...], "pages": {"signup": {...}, "intro": {...},
 * "frame": {"ids": [...]}, "decorate": {"ids": [...]}}}.
 */
public abstract class AbsChannelAdRes extends AbsAdRes
{
	public static class Step
	{
	}

	/** The ad's resource page (site7.CommunitySite), then its sign-up page. */
	public static class CommunityStep extends Step
	{
	}

	/** The ad's intro page straight away (site7.ExtraSite). */
	public static class ExtraStep extends Step
	{
	}

	public static class PageData
	{
	}

	/** "signup": {"title", "images", "clicks", "sign_up_track", "submit_track", "fields": [{"key", "title"}]} */
	public static class SignUpPageData extends PageData
	{
		public String title;
		public String[] imageUrls;
		public String[] clickUrls;
		public String signUpTrackUrl;
		public String submitTrackUrl;
		public ArrayList<FormField> formFields = new ArrayList<>();
	}

	public static class FormField
	{
		public String key;
		public String title;
	}

	/** "intro": {"title", "images", "clicks", "camera_track", "photo_track"} */
	public static class IntroPageData extends PageData
	{
		public String title;
		public String[] images;
		public String[] clickData;
		public String cameraClickData;
		public String photoClickData;
	}

	/** Frames ("frame") or decorations ("decorate") the ad's pages use, by resource id. */
	public static class FramePageData extends PageData
	{
		public int[] ids;
	}

	public static class DecoratePageData extends PageData
	{
		public int[] ids;
	}

	public ArrayList<Step> mSteps = new ArrayList<>();
	public ArrayList<PageData> mPages = new ArrayList<>();

	public AbsChannelAdRes(int resType)
	{
		super(resType);
	}

	@Override
	public boolean CanDecodeAdType(String adType)
	{
		return "channel".equals(adType);
	}

	/** The step after prev; the first one for null. */
	public Step GetNext(Step prev)
	{
		int i = prev == null ? 0 : mSteps.indexOf(prev) + 1;
		return (prev == null || i > 0) && i < mSteps.size() ? mSteps.get(i) : null;
	}

	public PageData GetPageData(Class<? extends PageData> type)
	{
		for(PageData page : mPages)
		{
			if(type.isInstance(page))
			{
				return page;
			}
		}
		return null;
	}

	public FramePageData GetFramePageData()
	{
		return (FramePageData)GetPageData(FramePageData.class);
	}

	public DecoratePageData GetDecoratePageData()
	{
		return (DecoratePageData)GetPageData(DecoratePageData.class);
	}

	@Override
	protected boolean DecodeData(JSONObject data) throws Exception
	{
		url_adm = AdUtils.toStringArray(data.optJSONArray("adm"));
		JSONArray steps = data.optJSONArray("steps");
		for(int i = 0; steps != null && i < steps.length(); i++)
		{
			String type = steps.getString(i);
			mSteps.add("extra".equals(type) ? new ExtraStep() : "community".equals(type) ? new CommunityStep() : new Step());
		}
		JSONObject pages = data.optJSONObject("pages");
		if(pages != null)
		{
			JSONObject json = pages.optJSONObject("signup");
			if(json != null)
			{
				SignUpPageData page = new SignUpPageData();
				page.title = json.optString("title", null);
				page.imageUrls = AdUtils.toStringArray(json.optJSONArray("images"));
				page.clickUrls = AdUtils.toStringArray(json.optJSONArray("clicks"));
				page.signUpTrackUrl = json.optString("sign_up_track", null);
				page.submitTrackUrl = json.optString("submit_track", null);
				JSONArray fields = json.optJSONArray("fields");
				for(int i = 0; fields != null && i < fields.length(); i++)
				{
					FormField field = new FormField();
					field.key = fields.getJSONObject(i).getString("key");
					field.title = fields.getJSONObject(i).optString("title", field.key);
					page.formFields.add(field);
				}
				mPages.add(page);
			}
			json = pages.optJSONObject("intro");
			if(json != null)
			{
				IntroPageData page = new IntroPageData();
				page.title = json.optString("title", null);
				page.images = AdUtils.toStringArray(json.optJSONArray("images"));
				page.clickData = AdUtils.toStringArray(json.optJSONArray("clicks"));
				page.cameraClickData = json.optString("camera_track", null);
				page.photoClickData = json.optString("photo_track", null);
				mPages.add(page);
			}
			json = pages.optJSONObject("frame");
			if(json != null)
			{
				FramePageData page = new FramePageData();
				page.ids = toIntArray(json.optJSONArray("ids"));
				mPages.add(page);
			}
			json = pages.optJSONObject("decorate");
			if(json != null)
			{
				DecoratePageData page = new DecoratePageData();
				page.ids = toIntArray(json.optJSONArray("ids"));
				mPages.add(page);
			}
		}
		// The pages' images are fetched with the ad's media and shown from disk (OnBuildData).
		ArrayList<String> media = new ArrayList<>(Arrays.asList(url_adm != null ? url_adm : new String[0]));
		for(PageData page : mPages)
		{
			String[] images = images(page);
			for(int i = 0; images != null && i < images.length; i++)
			{
				if(!media.contains(images[i])) media.add(images[i]);
			}
		}
		url_adm = media.toArray(new String[0]);
		return mSteps.size() > 0 || mPages.size() > 0;
	}

	/** Once the media are on disk, the pages' images name their files. */
	@Override
	public void OnBuildData(DownloadQueue.DownloadTask task)
	{
		super.OnBuildData(task);
		List<String> urls = Arrays.asList(task.urls != null ? task.urls : new String[0]);
		for(PageData page : mPages)
		{
			String[] images = images(page);
			for(int i = 0; images != null && i < images.length; i++)
			{
				int at = urls.indexOf(images[i]);
				if(at >= 0) images[i] = task.paths[at];
			}
		}
	}

	private static String[] images(PageData page)
	{
		return page instanceof SignUpPageData ? ((SignUpPageData)page).imageUrls : page instanceof IntroPageData ? ((IntroPageData)page).images : null;
	}

	private static int[] toIntArray(JSONArray array) throws Exception
	{
		int[] out = new int[array != null ? array.length() : 0];
		for(int i = 0; i < out.length; i++)
		{
			out[i] = array.getInt(i);
		}
		return out;
	}
}
