/*
 * Overrides the sign-in exits. The user-info and avatar exits save the "img" bitmap as a JPEG file
 * and send its path to ModeImageSite and ShareImageSite. Phone sign-in and forgotten password both
 * open the main page, and a third-party bind goes to AccountSite with both account objects.
 */
package app.login.site;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garmevio.framework.PageNavigator;
import cn.garmevio.framework.TempFileManager;

import com.elnenor.beautyaccount.entity.LoginInfo;
import com.elnenor.beautyaccount.entity.ThirdPartyAccountInfo;

import app.common.MediaStoreUtils;

import java.util.HashMap;

public class ThirdPartyShareSite extends LoginSite
{
	@Override
	public void openUserInfo(HashMap<String, Object> params, Context context)
	{
		HashMap<String, Object> temp = new HashMap<String, Object>();

		Bitmap bmp = (Bitmap)params.get("img");
		String path = TempFileManager.getFrameworkPath(context);
		if(MediaStoreUtils.writeBitmapJpg(bmp, path))
		{
			temp.put("img", path);
		}
		temp.put("info", params.get("info"));

		PageNavigator.openNext(context, ModeImageSite.class, temp, 0);
	}

	@Override
	public void openAvatar(HashMap<String, Object> params, Context context)
	{
		HashMap<String, Object> temp = new HashMap<String, Object>();

		Bitmap bmp = (Bitmap)params.get("img");
		String path = TempFileManager.getFrameworkPath(context);
		// A failed write leaves the map empty for ShareImageSite.
		if(MediaStoreUtils.writeBitmapJpg(bmp, path))
		{
			temp.put("img", path);
		}

		PageNavigator.openNext(context, ShareImageSite.class, temp, 0);
	}

	@Override
	public void openLoginByPhone(Context context)
	{
		PageNavigator.openMain(context, null, 0);
	}

	@Override
	public void openForgotPassword(Context context)
	{
		PageNavigator.openMain(context, null, 0);
	}

	@Override
	public void openThirdPartyBind(Context context, LoginInfo loginInfo, ThirdPartyAccountInfo accountInfo)
	{
		// Both account objects are put as given, so null arguments reach AccountSite as null
		// values.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("loginInfo", loginInfo);
		params.put("accountInfo", accountInfo);

		PageNavigator.openNext(context, AccountSite.class, params, 0);
	}
}
