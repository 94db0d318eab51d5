package app.navigation;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garmevio.beautify4.site.Beautify4PageSite;
import cn.garmevio.camera3.CameraPage;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.resource.ResType;

import java.util.HashMap;

import app.community2.DetailPage;
import app.pagesite.ImageRoute;
import app.patch.PhotoItem;
import app.site2.MaterialSite;
import app.sites.LoginPage;

/**
 * The camera's site (id 8): shows the camera page and takes its results. The page calls the
 * open* and exit names; each hands on to the name that the subclasses override (launchHome,
 * onImageFinish → launchWithImages, onBitmapFinish → launchVariant, onVideoFinish → launchDetail,
 * launchCommunityList, launchFromCamera), whose defaults open the editor, the video preview and the album.
 */
public class BaseSite2 extends BaseSite
{
	public BaseSite2()
	{
		super(8);
	}

	@Override
	public ModalPage createPage(Context context)
	{
		return new CameraPage(context, this);
	}

	/**
	 * Called before a result site leaves the camera for another page, and by the video preview as
	 * it starts; the framework here needs nothing set up for either.
	 */
	public static void prepareLaunch(Context context)
	{
	}

	public static void initSite(Context context)
	{
		prepareLaunch(context);
	}

	// ---- the names the camera page calls ----

	public void exit(Context context)
	{
		launchHome(context);
	}

	public void goBack(Context context)
	{
		launchHome(context);
	}

	/** The photo taken (PhotoItem under "img_file"). */
	public void openPage(Context context, HashMap<String, Object> params)
	{
		onImageFinish(context, params);
	}

	/** A rendered picture (Bitmap under "bmp"). */
	public void openPhotoResult(Context context, HashMap<String, Object> params)
	{
		onBitmapFinish(context, params);
	}

	/** The recorded segments (SegmentFiles under "segmentFiles"). */
	public void openVideoResult(Context context, HashMap<String, Object> params)
	{
		onVideoFinish(context, params);
	}

	/** The GIF tab's clip ("mp4Path", "duration", "width", "height"): the GIF result page (site 84). */
	public void openGifResult(Context context, HashMap<String, Object> params)
	{
		launchCommunityList(context, params);
	}

	/** The album, opened from the camera. */
	public void openWithParams(Context context, HashMap<String, Object> params)
	{
		openRestore(context, params);
	}

	public void openWebPage(Context context, HashMap<String, Object> params)
	{
		PageNavigator.openPage(context, app.community.BaseSite2.class, params, 0);
	}

	public void openMoreResources(Context context, ResType type)
	{
		HashMap<String, Object> params = new HashMap<>();
		params.put("type", type);
		PageNavigator.openPage(context, MaterialSite.class, params, 0);
	}

	public void setActive(Context context, boolean active)
	{
	}

	public void onCaptureDone(Context context)
	{
	}

	public void onBeautyClick(Context context)
	{
	}

	// ---- the names the result sites override ----

	public void launchHome(Context context)
	{
		PageNavigator.back(context, null, 0);
	}

	public void navigateToLogin(Context context, boolean newStack)
	{
		PageNavigator.openWithStack(context, newStack, LoginPage.class, null, 0);
	}

	public void onImageFinish(Context context, HashMap<String, Object> result)
	{
		launchWithImages(context, result);
	}

	public void onBitmapFinish(Context context, HashMap<String, Object> result)
	{
		launchVariant(context, result);
	}

	public void onVideoFinish(Context context, HashMap<String, Object> result)
	{
		launchDetail(context, result);
	}

	/** Opens the editor with the photo. */
	public void launchWithImages(Context context, HashMap<String, Object> params)
	{
		HashMap<String, Object> param = new HashMap<>(params);
		Object item = params.get("img_file");
		param.put("imgs", item instanceof PhotoItem ? ((PhotoItem)item).getInfoAfterSave(context) : item);
		PageNavigator.openPage(context, Beautify4PageSite.class, param, 0);
	}

	/** Opens the editor with the rendered picture. */
	public void launchVariant(Context context, HashMap<String, Object> params)
	{
		Object bmp = params.get("bmp");
		if(!(bmp instanceof Bitmap))
		{
			return;
		}
		HashMap<String, Object> param = new HashMap<>(params);
		param.put("imgs", bmp);
		PageNavigator.openPage(context, Beautify4PageSite.class, param, 0);
	}

	/** Opens the video preview. */
	public void launchDetail(Context context, HashMap<String, Object> params)
	{
		PageNavigator.openPage(context, DetailPage.class, params, 0);
	}

	public void launchFromCamera(Context context, HashMap<String, Object> params)
	{
		if(params == null)
		{
			params = new HashMap<>();
		}
		params.put("from_camera", true);
		PageNavigator.openPage(context, ImageRoute.class, params, 0);
	}

	public void launchCommunityList(Context context, HashMap<String, Object> params)
	{
		PageNavigator.open(context, app.community.site.CommunitySite.class, params, 0);
	}

	/** The album from the camera under the business camera's name (BusinessSite's goes on to the face swap). */
	public void openRestore(Context context, HashMap<String, Object> result)
	{
		launchFromCamera(context, result);
	}

	public void openDefault(Context context, HashMap<String, Object> result)
	{
		PageNavigator.openDefaultPage(context, result, 0);
	}
}
