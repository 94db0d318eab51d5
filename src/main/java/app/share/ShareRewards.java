package app.share;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.elnenor.zaldeZo.R;

import app.api.ActionRequest;
import app.api.RequestContext;
import app.config.AppConfig2;
import app.credit.CreditInfo;
import app.util3.FileUtils2;
import ui.settings.AccountManager;
import ui.settings.UserInfo2;

/**
 * Credit rewards: each call reports a credit action (its action id, and a tag that makes it count
 * once, such as the material first used) for the signed-in user to the credit server
 * (ActionRequest, at the server setting's /credit/action). The credits it grants show as a tip and
 * the user's balance is kept (UserInfo2 freeCredit). Signed out, nothing is reported.
 */
public class ShareRewards
{
	public static void showShareTip(String title, Context context, int value)
	{
		report(context, String.valueOf(value), title);
	}

	public static void showDownloadTip(Context context, String appName)
	{
		report(context, appName, null);
	}

	public static void awardWithTipAndCallback(String title, Context context, int value, Callback2 callback)
	{
		report(context, String.valueOf(value), title);
	}

	public interface Callback2
	{
	}

	/**
	 * Passes the resource id itself as value, with a null title; awardWithTip reads the action id
	 * stored under it.
	 */
	public static void awardShare(Context context)
	{
		awardWithTip(null, context, R.integer.积分_分享照片到第三方平台);
	}

	public static void awardDownload(Context context, String appName)
	{
		report(context, appName, null);
	}

	public static void addCredit(Context context, String actionId)
	{
		report(context, actionId, null);
	}

	/** value: the R.integer resource holding the action id. */
	public static void awardWithTip(String title, Context context, int value)
	{
		if(context != null)
		{
			report(context, String.valueOf(context.getResources().getInteger(value)), title);
		}
	}

	private static void report(Context context, final String actionId, final String uniqueCode)
	{
		if(context == null || TextUtils.isEmpty(actionId)) return;
		final Context app = context.getApplicationContext();
		final UserInfo2 user = AccountManager.getUserInfo(app);
		final String userId = user.getUserId(true);
		final String token = user.getAccessToken(true);
		if(TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) return;
		new Thread(() -> {
			final CreditInfo info = ActionRequest.sendAction(userId, token, actionId, uniqueCode, new CreditContext(app, token));
			if(info == null || info.credits == null) return;
			new Handler(Looper.getMainLooper()).post(() -> {
				user.setFreeCredit(String.valueOf(info.creditTotal));
				AccountManager.getInstance().save(app);
				for(CreditInfo.CreditItem item : info.credits)
				{
					if(item.value != 0)
					{
						Toast.makeText(app, item.message, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}, "ShareRewards").start();
	}

	/** The credit server's address and the app's signature for ActionRequest. */
	static class CreditContext implements RequestContext
	{
		private final Context context;
		private final String token;

		CreditContext(Context context, String token)
		{
			this.context = context;
			this.token = token;
		}

		@Override
		public String getServerUrl()
		{
			return AppConfig2.getBaseUrl(context) + "/credit/action";
		}

		@Override
		public String getAppName()
		{
			return "zaldeZo";
		}

		@Override
		public String getAppVersion()
		{
			return FileUtils2.getAppVersion(context);
		}

		@Override
		public String getAppKey()
		{
			return "zaldeZo_android";
		}

		@Override
		public String getUserToken()
		{
			return token;
		}
	}
}
