/*
 * Site for the main login page. createPage builds a LoginMainPage bound to this site, and its
 * methods route to other sites through PageNavigator. openUserInfo and openAvatar save a Bitmap
 * passed under "img" as a JPEG at the framework temp path and send only that path onward.
 * Subclasses such as SavedLoginSite and ThirdPartyAccountSite override these hooks to change
 * targets.
 */
package app.login.site;

import android.content.Context;
import android.graphics.Bitmap;

import app.community.CommunitySite;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.framework.TempFileManager;
import cn.garmevio.login.LoginAnimations;
import cn.garmevio.login.LoginMainPage;
import app.sites.LoginPage;
import app.common.MediaStoreUtils;

import com.elnenor.beautyaccount.entity.LoginInfo;
import com.elnenor.beautyaccount.entity.ThirdPartyAccountInfo;

import java.util.HashMap;

public class LoginSite extends BaseSite
{
	public LoginSite()
	{
		super(14);
	}

	@Override
	public ModalPage createPage(Context context)
	{
		return new LoginMainPage(context, this);
	}

	public void openLoginMain(Context context)
	{
		PageNavigator.open(context, LoginSite2.class, null, 0);
	}

	public void openUserInfo(HashMap<String, Object> params, Context context)
	{
		HashMap<String, Object> param = new HashMap<>();
		String tempPath = TempFileManager.getFrameworkPath(context);
		// The path is added only when the JPEG write succeeds. On failure the next site gets no
		// "img" key, though "info" is still copied.
		if(MediaStoreUtils.writeBitmapJpg((Bitmap) params.get("img"), tempPath)) {
			param.put("img", tempPath);
		}
		param.put("info", params.get("info"));
		PageNavigator.push(context, LoginEntrySite2.class, param, 0);
	}

	public void openWebPage(Context context, String url)
	{
		HashMap<String, Object> params = new HashMap<>();
		params.put("url", url);
		PageNavigator.open(context, CommunitySite.class, params, 0);
	}

	public void openAvatar(HashMap<String, Object> params, Context context) {
		HashMap<String, Object> params1 = new HashMap<>();
		String tempPath = TempFileManager.getFrameworkPath(context);
		// This uses the same save-then-pass-path step as openUserInfo, but only "img" is
		// forwarded.
		if (MediaStoreUtils.writeBitmapJpg((Bitmap) params.get("img"), tempPath)) {
			params1.put("img", tempPath);
		}
		PageNavigator.push(context, WebSite.class, params1, 0);
	}

	public void openLoginByPhone(Context context) {

		LoginAnimations.reset();
		// This passes 1 here, while openForgotPassword passes 8 to the same backTo call.
		PageNavigator.backTo(context, LoginPage.class, null, 1);

	}

	public void openForgotPassword(Context context) {

		LoginAnimations.reset();
		PageNavigator.backTo(context, LoginPage.class, null, 8);

	}

	public void openThirdPartyBind(Context context, LoginInfo loginInfo, ThirdPartyAccountInfo thirdPartyAccount)
	{
		// Both objects are stored as given; a null argument becomes a key mapped to null.
		HashMap<String, Object> params = new HashMap<>();
		params.put("loginInfo", loginInfo);
		params.put("accountInfo", thirdPartyAccount);

		PageNavigator.push(context, LoginEntrySite.class, params, 0);
	}
}
