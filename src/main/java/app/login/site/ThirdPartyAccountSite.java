/*
 * LoginSite variant for the third-party account flow. It keeps LoginSite's
 * save-bitmap-then-forward-path steps but sends them to ModeUploadSite and FilterImageSite. It
 * opens LoginGateSite for phone login, simply goes back for forgot-password, and pushes
 * ThirdPartyLoginSite for third-party binding.
 */
package app.login.site;

import android.content.Context;
import android.graphics.Bitmap;

import app.common.MediaStoreUtils;
import app.sites.live.LoginGateSite;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.framework.TempFileManager;

import com.elnenor.beautyaccount.entity.LoginInfo;
import com.elnenor.beautyaccount.entity.ThirdPartyAccountInfo;

import java.util.HashMap;

public class ThirdPartyAccountSite extends LoginSite {
	public ThirdPartyAccountSite() {}

	@Override
	public void openUserInfo(HashMap<String, Object> params, Context context)
	{
		HashMap<String, Object> params1 = new HashMap<>();
		String tempPath = TempFileManager.getFrameworkPath(context);
		// Only a successful JPEG write puts the temp path under "img". "info" is copied either
		// way, so ModeUploadSite may see no image key.
		if(MediaStoreUtils.writeBitmapJpg((Bitmap) params.get("img"), tempPath)) {
			params1.put("img", tempPath);
		}
		params1.put("info", params.get("info"));
		PageNavigator.push(context, ModeUploadSite.class, params1, 0);
	}

	@Override
	public void openAvatar(HashMap<String, Object> params, Context context) {
		HashMap<String, Object> params1 = new HashMap<>();
		String tempPath = TempFileManager.getFrameworkPath(context);
		// Here the new map carries only "img", and only when the write succeeds; otherwise it is
		// pushed empty.
		if (MediaStoreUtils.writeBitmapJpg((Bitmap) params.get("img"), tempPath)) {
			params1.put("img", tempPath);
		}
		PageNavigator.push(context, FilterImageSite.class, params1, 0);
	}

	@Override
	public void openLoginByPhone(Context context)
	{
		// Unlike the base, there is no animation reset before opening LoginGateSite.
		PageNavigator.openWithFlag(context, false, LoginGateSite.class, null, 0);
	}

	@Override
	public void openForgotPassword(Context context)
	{
		PageNavigator.back(context, null, 0);
	}

	@Override
	public void openThirdPartyBind(Context context, LoginInfo loginInfo, ThirdPartyAccountInfo thirdPartyAccount)
	{
		HashMap<String, Object> params = new HashMap<>();
		params.put("loginInfo", loginInfo);
		params.put("accountInfo", thirdPartyAccount);
		PageNavigator.push(context, ThirdPartyLoginSite.class, params, 0);
	}
}
