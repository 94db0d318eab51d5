/*
 * Keeps the signed-in account's local state in step with the account service: it reads and writes
 * the stored profile, refreshes the profile and the login token over the network, and wipes local
 * data on logout. A lazily built single instance holds only the two avatar file paths, and
 * building it creates their folders. All other methods are static and work on the shared record
 * from AccountManager.getUserInfo. Profile fields move between the service's UserInfo, which uses
 * numbers, and the stored record, which uses strings, through saveUserInfo and getLocalUserInfo.
 */
package cn.garmevio.login;

import android.content.Context;
import android.text.TextUtils;

import cn.garmevio.exception.MyApplication;
import cn.garmevio.telderia.manager.AppFeatureManager;
import cn.garmevio.framework.DefaultFramework;
import cn.garmevio.framework.MainThreadNotifier;
import cn.garmevio.statistics.MyBeautyStat;
import store.CommentStore;
import community.main.CommunityManager;
import cn.garmevio.resource.AppConfig;
import app.handler.ValueHolder;
import ui.settings.AccountManager;
import ui.settings.UserInfo2;
import app.evtaren.manager.TransportManager;
import account.UserStore;

import com.elnenor.zaldeZo.R;
import com.elnenor.beautyaccount.BeautyAccount;
import com.elnenor.beautyaccount.entity.LoginInfo;
import com.elnenor.beautyaccount.entity.UserInfo;
import com.elnenor.httpprotocol.callback.RequestCallback;

import java.io.File;

public class AccountHelper
{
	/**
	 * Created on the first getInstance call and never replaced afterwards.
	 */
	private static AccountHelper s_creator;
	public final String primaryHeadPath;
	public final String secondaryHeadPath;

	/**
	 * Both folders are created before the paths are formed, and the result of mkdirs is not
	 * checked. The two files share the name head2.img and differ only by folder.
	 */
	public AccountHelper()
	{
		File file = new File(AppConfig.getInstance(MyApplication.getInstance()).primaryDir);
		file.mkdirs();
		file = new File(AppConfig.getInstance(MyApplication.getInstance()).secondaryDir);
		file.mkdirs();
		primaryHeadPath = AppConfig.getInstance(MyApplication.getInstance()).primaryDir + File.separator + "head2.img";
		secondaryHeadPath = AppConfig.getInstance(MyApplication.getInstance()).secondaryDir + File.separator + "head2.img";
	}

	/**
	 * The emptied profile is saved before the head images are deleted. Calling getInstance here
	 * builds the singleton, and its folders, if it does not exist yet.
	 */
	public static void logout(Context context)
	{
		CommentStore.getInstance().clear();
		UserStore.clearUserData(context);
		AccountManager.getUserInfo(context).clear();
		AccountManager.getInstance().save(context);
		File file = new File(getInstance().primaryHeadPath);
		if (file.exists())
		{
			file.delete();
		}
		file = new File(getInstance().secondaryHeadPath);
		if (file.exists())
		{
			file.delete();
		}
		TransportManager.getInstance(context).release();
	}

	/**
	 * Returns without any request when the record is missing or the id or token, read with false,
	 * is empty. A non-null reply is saved first and then passed on. The callback is read from the
	 * holder only when the reply arrives, so if get() returns null at that moment, nothing is
	 * notified.
	 */
	public static synchronized void refreshUserInfo(final Context context, final ValueHolder<UserInfoCallback> callbackHolder)
	{
		UserInfo2 accountModel = AccountManager.getUserInfo(context);

		if (accountModel == null)
		{
			return;
		}
		String userId = accountModel.getUserId(false);
		String token = accountModel.getToken(false);

		if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token))
		{
			return;
		}


		BeautyAccount.getInstance().getUserInfo(userId, token, new RequestCallback<UserInfo>() {

			@Override
			public void onSuccess(UserInfo userInfo) {
				if (userInfo != null)
				{
					saveUserInfo(userInfo);
					if (callbackHolder != null)
					{
						UserInfoCallback callback = callbackHolder.get();
						if (callback != null)
						{
							callback.onUserInfoReceived(userInfo);
						}
					}
				}
				else
				{
					// A null profile goes down the failure path with a generic message.
					onFailure(-1, context.getResources().getString(R.string.userlogin_failedtogetuserinformation));
				}
			}

			@Override
			public void onFailure(int code, String error) {
				// Code -2 with an empty message gets the network-failure text; no callback is
				// invoked on failure.
				if (code == -2 && TextUtils.isEmpty(error))
				{
					error = context.getResources().getString(R.string.userlogin_networkconnectionfailed);
				}
			}
		});
	}

	/**
	 * Returns true at once if the id and token read with true are both non-empty. Otherwise it
	 * returns false, and with a callback it starts a refresh using the id, token and refresh token
	 * read with false. If any of those is empty, onRefreshFailed runs immediately. The refresh is
	 * asynchronous, so false comes back before it ends, and success only saves the login info
	 * without calling the callback.
	 */
	public static boolean refreshLoginToken(final Context context, final RefreshFailedCallback callback)
	{
		UserInfo2 accountModel = AccountManager.getUserInfo(context);
		String tokenUserId = accountModel.getUserId(true);
		String token = accountModel.getToken(true);
		boolean result = false;
		if (tokenUserId == null || tokenUserId.length() <= 0 || token == null || token.length() <= 0)
		{
			result = false;
			if (callback != null)
			{
				String userId = accountModel.getUserId(false);
				String password = accountModel.getToken(false);
				String refreshToken = accountModel.getRefreshToken();
				if (userId == null || userId.length() <= 0 || password == null || password.length() <= 0 || refreshToken == null || refreshToken.length() <= 0) {

					callback.onRefreshFailed();
				}
				else {
					BeautyAccount.getInstance().refreshToken(userId, refreshToken, new RequestCallback<LoginInfo>() {
						@Override
						public void onSuccess(LoginInfo loginInfo) {
							if(loginInfo != null) {
								LoginUiUtils.saveLoginInfo(loginInfo);
							}
							else {
								// A null login info is treated as a failure, which reaches
								// onRefreshFailed.
								onFailure(-1, context.getResources().getString(R.string.userlogin_failedtorefreshtoken));
							}
						}

						@Override
						public void onFailure(int code, String msg) {
							if (code == -2 && TextUtils.isEmpty(msg)) {
								msg = context.getResources().getString(R.string.userlogin_networkconnectionfailed);
							}
							callback.onRefreshFailed();
						}
					});
				}
			}
		}
		else
		{
			result = true;
		}
		return result;
	}

	public static interface UserInfoCallback
	{
		void onUserInfoReceived(UserInfo info);
	}

	public static interface RefreshFailedCallback
	{
		void onRefreshFailed();
	}

	/**
	 * A null path returns false and touches nothing. An existing dst is deleted before src is
	 * checked, so a missing src leaves no file at dst and returns false. renameTo can also fail,
	 * for example across file systems.
	 */
	public static boolean replaceFile(String src, String dst)
	{
		boolean ret = false;
		if (src != null && dst != null)
		{
			File dstFile = new File(dst);
			if (dstFile.exists())
			{
				dstFile.delete();
			}
			File srcFile = new File(src);
			if (srcFile.exists())
			{
				if (srcFile.renameTo(dstFile))
				{
					ret = true;
				}
			}
		}
		return ret;
	}

	/**
	 * Returns null unless the record exists and holds a non-empty id and token read with true.
	 * Text fields are parsed back with defaults: zone "+852" becomes 852, while a null or
	 * unparseable zone becomes 86. Bad birthday parts and a bad location id become 0.
	 */
	synchronized public static UserInfo getLocalUserInfo(Context context)
	{
		UserInfo2 accountModel = AccountManager.getUserInfo(context);

		UserInfo userInfo = null;

		if (accountModel != null)
		{
			String tokenUserId = accountModel.getUserId(true);
			String token = accountModel.getToken(true);

			if (tokenUserId != null && tokenUserId.length() > 0 && token != null && token.length() > 0)
			{
				userInfo = new UserInfo();

				String zone = accountModel.getZoneNum();
				userInfo.setZoneNum(zone != null ? parseIntOrDefault(zone.replace("+", ""), 86) : 86);
				userInfo.setAvatar(accountModel.getAvatar());
				userInfo.setUserId(accountModel.getUserId(false));
				userInfo.setMobile(accountModel.getMobile());
				userInfo.setBirthdayYear(parseIntOrDefault(accountModel.getBirthdayYear(), 0));
				userInfo.setBirthdayMonth(parseIntOrDefault(accountModel.getBirthdayMonth(), 0));
				userInfo.setBirthdayDay(parseIntOrDefault(accountModel.getBirthdayDay(), 0));
				userInfo.setFreeCredit(accountModel.getFreeCredit());
				userInfo.setNickname(accountModel.getNickname());
				userInfo.setSex(accountModel.getSex());
				userInfo.setLocationId(parseLongOrDefault(accountModel.getLocationId(), 0));
			}
		}

		return userInfo;
	}

	/**
	 * Numbers are stored as text, so a birth year of 1990 becomes "1990". The steps run in order:
	 * persist, login statistic, firstLogin, reload comments. A reply with an empty id leaves the
	 * record unchanged. RegTime is written here but not read back by getLocalUserInfo.
	 */
	synchronized public static void saveUserInfo(UserInfo userInfo)
	{
		if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserId()))
		{
			UserInfo2 accountModel = AccountManager.getUserInfo(MyApplication.getInstance());

			accountModel.setUserId(userInfo.getUserId());
			accountModel.setMobile(userInfo.getMobile());
			accountModel.setAvatar(userInfo.getAvatar());
			accountModel.setFreeCredit(userInfo.getFreeCredit());
			accountModel.setZoneNum(String.valueOf(userInfo.getZoneNum()));
			accountModel.setBirthdayYear(String.valueOf(userInfo.getBirthdayYear()));
			accountModel.setBirthdayMonth(String.valueOf(userInfo.getBirthdayMonth()));
			accountModel.setBirthdayDay(String.valueOf(userInfo.getBirthdayDay()));
			accountModel.setNickname(userInfo.getNickname());
			accountModel.setSex(userInfo.getSex());
			accountModel.setLocationId(String.valueOf(userInfo.getLocationId()));
			accountModel.setRegTime(String.valueOf(userInfo.getRegTime()));

			AccountManager.getInstance().save(MyApplication.getInstance());

			MyBeautyStat.onLogin(MyApplication.getInstance());

			BeautyAccount.getInstance().firstLogin(DefaultFramework.create().getContext(), userInfo.getUserId(), false);

			CommentStore.getInstance().load(MyApplication.getInstance());
		}
	}

	/**
	 *用户退出帐号
	 */
	public static void exitAccount(Context context)
	{
		AccountHelper.logout(context);
		AppFeatureManager.getInstance().reset();
		MainThreadNotifier.notifyListeners(100);
		CommunityManager.getInstance().logout(context);
	}

	/**
	 * Synchronized so that concurrent first calls share one instance.
	 */
	synchronized public static AccountHelper getInstance()
	{
		if(s_creator == null)
		{
			s_creator = new AccountHelper();
		}
		return s_creator;
	}

	/**
	 * Null or non-numeric text, such as "" or "abc", prints a stack trace and gives the default.
	 */
	private static int parseIntOrDefault(String s, int defaultValue)
	{
		try
		{
			return Integer.parseInt(s);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return defaultValue;
		}
	}

	/**
	 * Same as parseIntOrDefault but for long, so ids above Integer.MAX_VALUE still parse.
	 */
	private static long parseLongOrDefault(String s, long defaultValue)
	{
		try
		{
			return Long.parseLong(s);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return defaultValue;
		}
	}
}
