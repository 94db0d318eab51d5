/*
 * Site for RegisterLoginPage, set up by super(43) and createPage. Its exits open a URL inside
 * CommunitySite, open LoginSite2 as a sub-site, go home, or save an image and open the next site;
 * openLoginPage steps back instead of opening anything. Several subclasses in this package
 * override only publishImage, to choose a different next site.
 */
package app.login.site;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.framework.TempFileManager;
import cn.garmevio.login.RegisterLoginPage;

import app.community.CommunitySite;
import app.common.MediaStoreUtils;

import java.util.HashMap;

public class WebSite extends BaseSite
{
	public WebSite()
	{
		super(43);
	}

	@Override
	public ModalPage createPage(Context context)
	{
		return new RegisterLoginPage(context, this);
	}

	public void openWebPage(String url, Context context)
	{
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The url is passed as given, with no check for null or empty.
		params.put("url", url);

		PageNavigator.openSubSite(context, CommunitySite.class, params, 0);
	}

	public void openWelcome(Context context)
	{
		PageNavigator.openSubSite(context, LoginSite2.class, null, 0);
	}

	public void openWithBack(Context context)
	{
		HashMap<String, Object> params = new HashMap<String, Object>();
		// openWithBack differs from openStart and openRestart only by this flag.
		params.put("isBack", true);

		PageNavigator.openHome(context, params, 0);
	}

	public void openStart(Context context)
	{
		PageNavigator.openHome(context, null, 0);
	}

	public void openRestart(Context context)
	{
		PageNavigator.openHome(context, null, 0);
	}

	public void publishImage(HashMap<String, Object> params, Context context)
	{
		HashMap<String, Object> temp = new HashMap<String, Object>();

		Bitmap bmp = (Bitmap)params.get("img");
		String path = TempFileManager.getFrameworkPath(context);
		// The Bitmap itself is not forwarded. PhoneSite gets the file path, or no "img" at all if
		// the write fails, while "info" is always put, even as null.
		if(MediaStoreUtils.writeBitmapJpg(bmp, path))
		{
			temp.put("img", path);
		}
		temp.put("info", params.get("info"));

		PageNavigator.openNext(context, PhoneSite.class, temp, 0);
	}

	/** Back to the sign-in page this registration was opened from. */
	public void openLoginPage(Context context)
	{
		PageNavigator.back(context, null, 0);
	}
}
