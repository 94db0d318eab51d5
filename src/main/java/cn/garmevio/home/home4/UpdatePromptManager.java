/*
 * Runs the home screen's start-up prompts as a chain in which each step shows only if the one
 * before showed nothing. The order is: expired-login prompt, then loading view or update dialog,
 * then low-storage warning, then face SDK check with a rate dialog, then the "index_pop1" banner.
 * Fields hold whichever overlay, banner, prompt or dialog is current, so that onBackPressed and
 * onDestroy can close them. Callbacks of closed views pick up the chain where it stopped.
 */
package cn.garmevio.home.home4;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ads.AdHelper;
import banner.PopBanner;
import cn.garmevio.framework.DefaultFramework;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.login.AccountHelper;
import cn.garmevio.resource.BannerRes;
import cn.garmevio.web.info.UpdateInfo;
import cn.garmevio.widget.BaseDialog;
import cn.garmevio.widget.RateDialog;
import app.common.MediaStoreUtils;
import app.common.MemoryWarningDialog;
import app.config.PropertyStorage;
import app.loader.LoadingCallback;
import app.loader.LoadingView;
import app.loader.PromptView;
import ui.settings.AccountManager;
import app.update.UpdateDialogView;
import app.util3.FileUtils2;
import app.util3.ScreenUtils;

import com.elnenor.tracker.PocoFaceTracker;

public class UpdatePromptManager
{
	private Context context;
	private LoadingView firstView;
	private PopBanner popup;
	private PromptView promptView;
	/**
	 * Full-screen overlay holding the update dialog; non-null exactly while that dialog is
	 * attached.
	 */
	private FrameLayout container;
	/**
	 * Type of the update last shown; decides whether back or download may close the overlay.
	 */
	private UpdateInfo.UpdateType updateType;
	private String updateUrl;
	private RateDialog rateDialog;
	private HomeConfig owner;

	public UpdatePromptManager(HomeConfig owner)
	{
		context = owner.getContext();
		this.owner = owner;
	}

	/**
	 * Detaches the overlay from whatever parent holds it and clears the field; does nothing when
	 * no overlay exists.
	 */
	private void removeContainer()
	{
		if(container != null)
		{
			ViewGroup parent = (ViewGroup)container.getParent();
			if(parent != null)
			{
				parent.removeView(container);
			}
			container = null;
		}
	}

	private void addFullScreen(View v)
	{
		PageNavigator.attachView(getContext(), v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// Clickable so touches are taken by this view instead of reaching the page underneath.
		v.setClickable(true);
	}

	/**
	 * When loading finishes, the loading page is popped and the chain goes on: storage warning,
	 * else SDK check, else banner. The update check is not part of this path.
	 */
	private void showLoadingView()
	{
		firstView = new LoadingView(getContext());
		firstView.setCallback(new LoadingCallback() {
			@Override
			public void onFinished() {
				PageNavigator.dismissTop(getContext());
				firstView = null;

				if (!showStoragePrompt()) {
					if (!checkSdkInvalid()) {
						showIndexPopup();
					}
				}
			}
		});
		addFullScreen(firstView);
	}
	
	private Context getContext()
	{
		return context;
	}
	
	/**
	 * Returns true only when an update dialog was shown from the cached "app_update_info" text.
	 */
	private boolean checkUpdate()
	{
		boolean show = false;
		String info = PropertyStorage.getString(getContext(), "app_update_info");
		if(info != null && info.length() > 0)
		{
			UpdateInfo updateInfo = new UpdateInfo();
			if(updateInfo.parse(info))
			{
				// The update is considered only when the cached app id differs from this app's id.
				if(!updateInfo.getAppInfo().appId.equals(FileUtils2.getAppId(getContext())))
				{
					int ver = updateInfo.getVersionCode();
					UpdateInfo.UpdateType updateType = updateInfo.getUpdateType();
					String modifySettings = PropertyStorage.getString(getContext(), "app_update_ver");
					// A mandatory update always passes. Otherwise the version must differ from the
					// one stored on ignore: stored "120" with version 120 is skipped, while
					// version 121 is shown.
					if(updateType == UpdateInfo.UpdateType.mandatoryUpdate || modifySettings == null || !modifySettings.equals(Integer.toString(ver)))
					{
						// A null or unnecessary type never shows a dialog, even after passing the
						// version test.
						if(updateInfo.getUpdateType() != null && updateInfo.getUpdateType() != UpdateInfo.UpdateType.unnecessary)
						{
							showUpdateDialog(updateInfo);
							show = true;
						}
					}
				}
			}
		}
		return show;
	}

	private boolean showStoragePrompt()
	{
		boolean shown = false;
		// A null dialog is taken to mean no warning is needed, so nothing is shown and false is
		// returned.
		MemoryWarningDialog dialog = MemoryWarningDialog.create(getContext(), 3);
		if(dialog != null)
		{
			owner.storagePromptShown = true;
			shown = true;
			// The button that opens storage settings is wired only in this case; otherwise the
			// dialog keeps its default button behaviour.
			if(MediaStoreUtils.getThreadCount(getContext()) == 2){
				dialog.setPositiveListener(new MemoryWarningDialog.OnButtonClickListener() {
					@Override
					public void onClick(BaseDialog dlg) {
						dialog.dismiss();
						Intent intent = new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
						getContext().startActivity(intent);
					}
				});
			}
			dialog.show();
		}
		return shown;
	}

	/**
	 * 检测SDK验证状态
	 * @return true 已失效
	 */
	private boolean checkSdkInvalid()
	{
		boolean sdkValid = PocoFaceTracker.getInstance().checkSdkIsValid(); //获取sdk验证状态
		if (!sdkValid)
		{
			showRateDialog();
		}
		return !sdkValid;
	}

	/**
	 * Returns false without building anything while an earlier banner is still open. A closed
	 * banner is dropped first so that a new one can be built.
	 */
	private boolean showIndexPopup()
	{
		boolean shown = false;
		if(popup != null && popup.isClosed()) popup = null;
		if(popup == null)
		{
			boolean allowFilteredCmd = true;
			// On first launch only a banner whose command AdHelper does not filter is picked.
			if(DefaultFramework.create().isFirstLaunch())
			{
				allowFilteredCmd = false;
			}

			popup = new PopBanner(getContext(), "index_pop1", allowFilteredCmd, new PopBanner.Listener() {
				@Override
				public void onCancel() {

				}

				@Override
				public void onHidden() {

				}

				@Override
				public void onResReady(PopBanner popup, BannerRes res) {
					// A ready banner opens its command only when the owner has ads enabled.
					if(owner.adEnabled && res != null) AdHelper.open(getContext(), res.m_cmdStr, owner.mainSite.campaignSite);
				}

				@Override
				public void onDownload() {

				}
			});
			
			// With no resource for this slot, the banner is released at once and the field is
			// cleared, so the next call starts fresh.
			if(popup.hasRes())
			{
				popup.show();
				popup.setBitmap(owner.popBitmap);
				popup.attach(PageNavigator.getContainer(getContext()));
				shown = true;
			}
			else
			{
				popup.release();
				popup = null;
			}
		}
		return shown;
	}
	
	private void showRateDialog()
	{
		// An existing dialog that is hidden is shown again; otherwise a new dialog and callback
		// are built.
		if ((rateDialog != null) && (!rateDialog.isShowing())) rateDialog.show();
		else {
			rateDialog = new RateDialog(getContext());
			rateDialog.setCallback(new RateDialog.RateDialogCallback() {
				@Override
				public void onRate()
				{
					String pkgName = null;
					if(getContext() != null) pkgName = getContext().getPackageName();
					// Fallback package name for the store link when no context or name is
					// available.
					if(pkgName == null) pkgName = "my.zaldeZo";
					FileUtils2.openUrl(getContext(), "market://details?id=" + pkgName);
				}

				@Override
				public void onCancel()
				{
					rateDialog.dismiss();
				}
			});
			rateDialog.show();
		}
	}

	private void showUpdateDialog(final UpdateInfo info)
	{
		if(info != null)
		{
			updateType = info.getUpdateType();
			
			container = new FrameLayout(getContext());
			// Consumes every touch, so the page under the dimmed overlay cannot be used while the
			// dialog is up.
			container.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			// ARGB colour: alpha 0xb3 is 179 of 255, about 70% opaque black.
			container.setBackgroundColor(0xb3000000);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
			PageNavigator.attachView(getContext(), container, params);
			
			UpdateDialogView view = new UpdateDialogView(getContext(), info);
			FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(ScreenUtils.scale(582), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
			container.addView(view, params1);
			view.setOnUpdateDialogClickListener(new UpdateDialogView.OnUpdateDialogClickListener() {

				@Override
				public void onIgnore() {
					removeContainer();
					if(!showStoragePrompt()) showIndexPopup();
					PropertyStorage.putString(getContext(), "app_update_ver", Integer.toString(info.getVersionCode()));
				}

				@Override
				public void onDetails(String url)
				{
					if(owner != null) owner.mainSite.onUpdateDetails(context, url);
				}

				@Override
				public void onDownload(String url)
				{
					if(owner != null) owner.mainSite.onUpdateDownload(context, url);
					// A mandatory update keeps the overlay up after download starts, so the app
					// stays blocked.
					if(updateType != UpdateInfo.UpdateType.mandatoryUpdate) {
						UpdatePromptManager.this.removeContainer();
					}
				}
			});
		}
	}

	/**
	 * Each open layer is handled in turn, so one press can close several of them, and true means
	 * the press was used. A mandatory update is not closed by back; the press opens the update URL
	 * or the store page instead.
	 */
	protected boolean onBackPressed()
	{
		boolean consumed = false;
		
		if(container != null)
		{
			consumed = true;
			if(updateType == UpdateInfo.UpdateType.mandatoryUpdate)
			{
				if(updateUrl != null) {
					FileUtils2.openUrl(getContext(), updateUrl);
				}else{
					String pkgName = null;
					if (getContext() != null) pkgName = getContext().getPackageName();
					if (pkgName == null) pkgName = "my.zaldeZo";
					FileUtils2.openUrl(getContext(), "market://details?id=" + pkgName);
				}
			}
			else
			{
				removeContainer();
				if(!showStoragePrompt()) { //展示储存空间不足提示
					showIndexPopup();
				}
			}
		}
		
		if(popup != null && popup.isViewShowing())
		{
			popup.hideView(true);
			consumed = true;
		}
		
		if(firstView != null)
		{
			PageNavigator.dismissTop(getContext());
			firstView = null;
			consumed = true;
		}
		
		if(promptView != null)
		{
			PageNavigator.dismissTop(getContext());
			promptView = null;
			consumed = true;
		}

		// A showing rate dialog takes the back press but is left open.
		if (rateDialog != null && rateDialog.isShowing()) {
			consumed = true;
		}
		
		return consumed;
	}

	/**
	 * Active shows the login prompt or else the loading view, whose end continues the chain.
	 * Inactive runs the full chain: login, update, storage, SDK, banner.
	 */
	protected void setActive(boolean active)
	{
		if(active)
		{
			boolean shown = showPromptIfNeeded();
			if(!shown) showLoadingView();
		}
		else
		{
			boolean shown = showPromptIfNeeded();
			if(!shown) {
				shown = checkUpdate();
				if(!shown) { //未展示更新提示  展示空间不足提示
					shown = showStoragePrompt();
					if(!shown) {
						shown = checkSdkInvalid();//未展示空间不足提示  展示SDK失效提示
						if (!shown) {
							showIndexPopup(); //未展示SDK失效提示  展示弹窗
						}
					}
				}
			}
		}
	}

	/**
	 * Clears the overlay and banner, pops the top page, and drops the owner reference.
	 */
	protected void onDestroy()
	{
		removeContainer();
		if(popup != null)
		{
			popup.release();
			popup = null;
		}
		PageNavigator.dismissTop(getContext());
		owner = null;
	}
	
	protected boolean showPromptIfNeeded()
	{
		boolean shown = false;
		// The token is checked only when the refresh call returns true.
		boolean refresh = AccountHelper.refreshLoginToken(getContext(), null);
		if(refresh)
		{
			String token = AccountManager.getInstance(getContext()).getToken(false);
			// A token of five characters or fewer counts as missing: "abcde" logs out, "abcdef"
			// does not.
			if (token == null || token.length() <= 5)
			{
				AccountHelper.logout(getContext());
				
				promptView = new PromptView(getContext());
				promptView.setCallBack(new PromptView.PromptCallback() {
					@Override
					public void onConfirm() {
						PageNavigator.dismissTop(getContext());
						promptView = null;
						// Confirm hands login to the owner's site and does not continue the chain.
						owner.mainSite.onPromptConfirm(getContext(), HomeConfig.PROMPT_LOGIN);
					}

					@Override
					public void onCancel() {
						PageNavigator.dismissTop(getContext());
						promptView = null;
						// Cancel continues the chain as after loading: storage warning, else SDK
						// check, else banner.
						if (!showStoragePrompt()) {
							if (!checkSdkInvalid()) {
								showIndexPopup();
							}
						}
					}
				});
				addFullScreen(promptView);
				shown = true;
			}
		}
		return shown;
	}
}
