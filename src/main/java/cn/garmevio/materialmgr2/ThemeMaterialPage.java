/*
 * Shows every material in one theme as a pull-to-refresh list, with a title bar and a bottom
 * "download all" button, and runs their downloads. onPageData takes the theme_res parameter, and
 * loadMaterials builds the ThemeSelection list through MaterialHelper. updateMaterialStates then
 * folds each entry's sizeLimit code (201, 202, 203 or 204) into the button state. Downloads go
 * from downloadMaterial to ResourceCache2 with downloadManager as the callback. Each callback
 * finds its entry by matching startIndex to the task id, then updates the row tagged with that
 * entry's offset. Locked themes go through UnlockDialog until a theme_unlock_id_ flag is stored,
 * and onPause detaches the listeners and nulls most fields.
 */
package cn.garmevio.materialmgr2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.wellaro.FilterItemView;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.DefaultFramework;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.home.home4.HomeConfig;
import cn.garmevio.imagecore.Utils;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.BaseResource;
import cn.garmevio.resource.FrameRes;
import cn.garmevio.resource.ResType;
import cn.garmevio.resource.ResourceCache2;
import cn.garmevio.resource.ResourceInitializer;
import cn.garmevio.resource.ResourceLoader;
import cn.garmevio.resource.ThemeRes;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.utils.pulltorefresh.PullToRefreshListView1;

import app.evtaren.util.BitmapTintUtils;
import app.common.PressFeedbackListener;
import app.config.PropertyStorage;
import app.dalvatra.ThemeSelection;
import app.share.ShareRewards;
import app.site2.CameraMaterialSite;
import app.util3.FileUtils2;
import app.util3.ScreenUtils;

import com.elnenor.zaldeZo.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 贴图包内所有素材页面(包括下载)
 */
public class ThemeMaterialPage extends ModalPage {
	/**
	 * The site must be a CameraMaterialSite or the cast throws. initMetrics must run before
	 * initViews, because the layout params built there read topBarHeight and bottomBarHeight.
	 */
	public ThemeMaterialPage(Context context, BaseSite site)
	{
		super(context, site);
		this.site = (CameraMaterialSite)site;
		initMetrics();
		initViews();
	}

	// 当前网络是否正常
	public static boolean isNetworkAvailable(Context context) {
		// The connectivity state is read afresh on every call; a missing active network counts as
		// unavailable.
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo != null) {
			return networkInfo.isAvailable();
		}
		return false;
	}

	private void showNetWeakDialog()
	{
		// The dialog is shown only when the button is not in the finished state 203, the dialog
		// still exists (onPause nulls it) and no network is available. netWeakShown stops
		// onDownloadRequest from asking again, but onPageData calls this regardless of the flag.
		if ((downloadState != 203) && netWeakDialog != null && !isNetworkAvailable(getContext())) {
			netWeakDialog.show();
			netWeakShown = true;
		}
	}

	private void initMetrics()
	{
		// ScreenUtils.init has to come first because scale and the screen fields depend on it.
		// With a translucent status bar the top bar grows by the status bar height, and initViews
		// pads its content down by the same amount.
		ScreenUtils.init(getContext());
		topBarHeight = ScreenUtils.scale(96);
		bottomBarHeight = ScreenUtils.scale(100);
		if (ScreenUtils.translucentStatusBar) {
			topBarHeight += ScreenUtils.statusBarHeight;
		}
		if (ResourceCache2.getInstance() != null) {
			// Registered here and removed at the end of onPause, so FILTER completions reach
			// resourceListener only while the page is active.
			ResourceCache2.getInstance().addListener(resourceListener);
		}
	}

	private void initViews()
	{
		// 背景
		if (!TextUtils.isEmpty(HomeConfig.backgroundPath)) {
			// A configured home background path wins; otherwise the bundled drawable is used.
			Bitmap temp = Utils.DecodeFile(HomeConfig.backgroundPath, null, false);
			setBackgroundDrawable(new BitmapDrawable(temp));
		} else {
			setBackgroundResource(R.drawable.login_tips_all_bk);
		}

		// A white overlay at alpha 0xb2 (178 of 255, about 70%) is inserted at index 0, so it
		// covers the page background but stays under every view added later.
		View bg = new View(getContext());
		bg.setBackgroundColor(0xb2ffffff);
		bg.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(bg, 0);

		// 列表
		listView = new PullToRefreshListView1(getContext(), ScreenUtils.scale(116), ScreenUtils.scale(20));
		listView.setDivider(new ColorDrawable(0x00000000));
		listView.setCacheColorHint(0);
		listView.setVerticalScrollBarEnabled(false);
		listView.setSelector(new ColorDrawable(0x00000000));
		// Each pull resets loadScheduled so that the refresh animation can be ended once, by
		// whichever comes first: loadRunnable or themeListener.cancel. The refreshing flag keeps a
		// second ResourceInitializer refresh from starting while one is still running.
		listView.setOnRefreshListener(new PullToRefreshListView1.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				loadScheduled = false;
				if (!refreshing) {
					refreshing = true;
					new Thread(new Runnable() {
						@Override
						public void run()
						{
							// The refresh runs on a worker thread, and the follow-up hops back to
							// the UI thread because cancel touches the list view. The context must
							// be an Activity for that cast.
							ResourceInitializer resIniter = new ResourceInitializer();
							resIniter.refresh(getContext());
							((Activity)getContext()).runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									// themeListener is null after onPause, so a refresh that
									// finishes late does nothing.
									if (themeListener != null)
									{
										themeListener.cancel();
									}
								}
							});
						}
					}).start();
				}

				// The 6000 ms fallback is posted on every pull, even when no new refresh thread
				// was started.
				postDelayed(loadRunnable, 6000);
			}
		});

		// The list is the screen height minus the bottom bar, so its last row ends above the
		// bottom bar instead of under it.
		FrameLayout.LayoutParams listParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.screenHeight - bottomBarHeight);
		listView.setLayoutParams(listParams);
		addView(listView);

		adapter = new MaterialAdapter(getContext(), ScreenUtils.screenWidth, ScreenUtils.scale(88));
		adapter.setViewMode(0);
		// materials is still null here, because it has no initializer and onPageData has not run;
		// loadMaterials supplies the real list later.
		adapter.setItems(materials);
		adapter.setShowLabel(true);
		adapter.setItemCallback(itemListener);
		adapter.setFilterListener(new FilterItemView.OnFilterItemClickListener()
		{
			@Override
			public void onItemClick(View v)
			{
				// 取最后一个滤镜分类的主题
				HashMap<String, Object> params = new HashMap<String, Object>();
				ThemeRes res = null;
				// The scan runs from the end, so the theme of the last FILTER entry is passed on.
				// When there is none, openEditPage still gets the theme_res key, with a null
				// value.
				for (int i = materials.size() - 1; i >= 0; --i)
				{
					if (materials.get(i).type == ResType.FILTER)
					{
						res = materials.get(i).theme;
						break;
					}
				}
				params.put("theme_res", res);
				site.openEditPage(getContext(), params);
			}
		});
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		// 标题栏
		topBar = new FrameLayout(getContext());
		topBar.setBackgroundColor(0xf4ffffff);
		if (ScreenUtils.translucentStatusBar) {
			topBar.setPadding(0, ScreenUtils.statusBarHeight, 0, 0);
		}

		FrameLayout.LayoutParams topBarParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topBarHeight);
		topBarParams.gravity = Gravity.TOP;
		addView(topBar, topBarParams);

		// 返回按钮
		backButton = new ImageView(getContext());
		backButton.setImageResource(R.drawable.framework_back_btn);
		// The back button and the download-all button share one PressFeedbackListener; onClick2
		// tells them apart by comparing the view identities.
		backButton.setOnTouchListener(clickListener);

		FrameLayout.LayoutParams backButtonParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		backButtonParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		backButton.setLayoutParams(backButtonParams);
		topBar.addView(backButton);
		BitmapTintUtils.tintImageView(getContext(), backButton);

		// 贴图包名字
		titleView = new TextView(getContext());
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		titleView.setTextColor(0xe6000000);
		titleView.setGravity(Gravity.CENTER);

		FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		titleParams.gravity = Gravity.CENTER;
		titleView.setLayoutParams(titleParams);
		topBar.addView(titleView);

		// 底部按钮
		bottomBar = new FrameLayout(getContext());
		bottomBar.setBackgroundColor(0xf4ffffff);
		FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottomBarHeight);
		bottomParams.gravity = Gravity.BOTTOM;
		bottomBar.setLayoutParams(bottomParams);
		addView(bottomBar);

		// 下载全部按钮
		downloadAllButton = new FrameLayout(getContext());
		downloadAllButton.setOnTouchListener(clickListener);
		FrameLayout.LayoutParams downloadBtnParams = new FrameLayout.LayoutParams(ScreenUtils.scale(270), ScreenUtils.scale(76));
		downloadBtnParams.gravity = Gravity.CENTER;
		downloadAllButton.setLayoutParams(downloadBtnParams);
		bottomBar.addView(downloadAllButton);

		// 下载背景图
		downloadAllBackground = new ImageView(getContext());
		downloadAllBackground.setScaleType(ImageView.ScaleType.FIT_XY);
		downloadAllBackground.setImageResource(R.drawable.new_material4_downloadall);
		BitmapTintUtils.tintImageView(getContext(), downloadAllBackground);
		FrameLayout.LayoutParams bgParams = new FrameLayout.LayoutParams(ScreenUtils.scale(270), ScreenUtils.scale(76));
		downloadAllBackground.setLayoutParams(bgParams);
		downloadAllButton.addView(downloadAllBackground);

		// 下载图标+字体
		LinearLayout layout = new LinearLayout(getContext());
		layout.setGravity(Gravity.CENTER);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ScreenUtils.scale(270), ScreenUtils.scale(76));
		layoutParams.gravity = Gravity.CENTER;
		layout.setLayoutParams(layoutParams);
		downloadAllButton.addView(layout);

		// 下载图标
		downloadIcon = new ImageView(getContext());
		downloadIcon.setImageResource(R.drawable.new_material4_download_icon);
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		downloadIcon.setLayoutParams(iconParams);
		layout.addView(downloadIcon);

		// 下载字体
		downloadText = new TextView(getContext());
		downloadText.setTextColor(0xffffffff);
		downloadText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		downloadText.setText(R.string.material_download_all);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		textParams.leftMargin = ScreenUtils.scale(8);
		downloadText.setLayoutParams(textParams);
		layout.addView(downloadText);

		// Both dialogs are built once and only shown or dismissed afterwards; their single button
		// just closes them.
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(R.string.download_failed_title);
		builder.setMessage(R.string.download_failed_content);
		builder.setPositiveButton(R.string.know, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				downloadFailedDialog.dismiss();
			}
		});
		downloadFailedDialog = builder.create();

		AlertDialog.Builder builder1 = new AlertDialog.Builder(getContext());
		builder1.setTitle(R.string.download_failed_title);
		builder1.setMessage(R.string.net_weak_tip);
		builder1.setPositiveButton(R.string.know, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				// The null check matters because onPause dismisses and nulls netWeakDialog.
				if (netWeakDialog != null)
				{
					netWeakDialog.dismiss();
				}
			}
		});
		netWeakDialog = builder1.create();

	}

	private AlertDialog downloadFailedDialog;      // 下载失败对话框
	private AlertDialog netWeakDialog;             // 检查网络对话框
	/**
	 * Holds 201, 202 or 203, written by updateMaterialStates and by the download-all click;
	 * showNetWeakDialog reads it.
	 */
	private int downloadState;                     // 下载全部按钮状态
	private boolean refreshing = false;            // 是否正在刷新中
	/**
	 * True once the refresh animation for the current pull has been ended; loadRunnable and
	 * themeListener both check it, so refreshComplete runs at most once per pull.
	 */
	private boolean loadScheduled = false;         // 是否已经结束刷新
	private boolean netWeakShown = false;          // 是否已经显示过检查网络弹层

	private void showUnlockDialog(View itemView, ThemeSelection selection)
	{
		// A closed dialog is dropped so that a new one can be built. While one is still open,
		// further calls do nothing, which keeps repeated taps from stacking dialogs.
		if (this.unlockDialog != null && this.unlockDialog.isClosed())
			this.unlockDialog = null;
		if (this.unlockDialog == null) {
			this.unlockDialog = new UnlockDialog(getContext(), MaterialHelper.findLockById(selection.theme.m_id),
					new UnlockDialog.Callback() {
						public void onCancel() {
						}

						public void onClose() {
							unlockDialog.close(true);
						}

						public void onOpenHome() {
							site.openHome(getContext());
						}

						@Override
						public void onUnlocked(BaseRes res) {
							// During download-all the loop stopped at this locked item; re-running
							// the click lets the loop start it and the items after it. Its
							// theme_unlock_id_ flag was already stored by UnlockDialog.unlock, so
							// the loop no longer stops at it.
							if (downloadAllClicked) {
								clickListener.onClick2(downloadAllButton);
							} else {
								// On its own unlock, the flag is stored so later taps skip the
								// dialog; then the download is counted and started for this item
								// only.
								PropertyStorage.putFlag(getContext(), "theme_unlock_id_" + res.m_id);
								Toast.makeText(getContext(), R.string.unlock_success, Toast.LENGTH_SHORT).show();

								selection.loaded = false;
								if (selection != null) {
									MaterialHelper.statDownload(selection.type, selection.theme);
								}
								downloadMaterial(itemView, selection);
							}
						}

					});
			this.unlockDialog.init();
			// The blurred backdrop comes from a screen capture at a quarter of the screen width
			// and height.
			this.unlockDialog.setBlurBackground(FileUtils2.captureScreen((Activity) getContext(), ScreenUtils.screenWidth / 4, ScreenUtils.screenHeight / 4), true);
			this.unlockDialog.show(this);
		}
	}

	protected UnlockDialog unlockDialog;

	/**
	 * States 202 and 203 remove the touch listener, so the button cannot be pressed, hide its
	 * tinted background and switch to green text. Any other value restores the listener, the
	 * background, the download icon and white text. The text margin is written into its existing
	 * LinearLayout params.
	 */
	private void setDownloadBtnState(int state)
	{
		if (state == 202)
		{
			downloadAllBackground.setVisibility(View.GONE);
			downloadAllButton.setOnTouchListener(null);
			downloadAllButton.setBackgroundColor(0x00ffffff);
			downloadIcon.setVisibility(View.GONE);
			downloadText.setTextColor(0xff07c34e);
			downloadText.setText(R.string.material_downloading);

			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)downloadText.getLayoutParams();
			layoutParams.leftMargin = ScreenUtils.scale(16);
		}
		else if (state == 203)
		{
			downloadAllBackground.setVisibility(View.GONE);
			downloadIcon.setVisibility(View.VISIBLE);
			downloadAllButton.setOnTouchListener(null);
			downloadAllButton.setBackgroundColor(0x00ffffff);
			downloadIcon.setImageResource(R.drawable.new_material4_downloaded_icon);
			downloadText.setTextColor(0xff07c34e);
			downloadText.setText(R.string.material_download_complete);

			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)downloadText.getLayoutParams();
			layoutParams.leftMargin = ScreenUtils.scale(16);
		}
		else // normal
		{
			downloadAllBackground.setVisibility(View.VISIBLE);
			downloadIcon.setVisibility(View.VISIBLE);
			downloadAllButton.setOnTouchListener(clickListener);
			downloadIcon.setImageResource(R.drawable.new_material4_download_icon);
			downloadText.setTextColor(0xffffffff);
			downloadText.setText(R.string.material_download_all);

			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)downloadText.getLayoutParams();
			layoutParams.leftMargin = ScreenUtils.scale(8);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

	}

	@Override
	public void onPageData(HashMap<String, Object> params)
	{
		// If params lack theme_res, the earlier theme is kept, so a repeated call reloads the same
		// theme.
		if (params != null)
		{
			Object o = params.get("theme_res");
			if (o != null)
			{
				theme = (ThemeRes)o;
			}
		}

		if (theme != null)
		{
			titleView.setText(theme.m_name);

			loadMaterials(theme);

			// The shared item callback is set on the adapter again each time a theme is shown.
			adapter.setItemCallback(itemListener);

			showNetWeakDialog();
		}
	}

	@Override
	public void onBackPressed()
	{
		// A first back press only closes an open unlock dialog.
		if (this.unlockDialog != null && !this.unlockDialog.isClosed()) {
			this.unlockDialog.close(true);
			return;
		}
		HashMap<String, Object> params = new HashMap();
		// theme must already be set by onPageData. "unlock" is true only when the theme has a lock
		// and its unlock flag has not been stored yet.
		params.put("unlock", (MaterialHelper.findLockById(theme.m_id) != null) &&
				(PropertyStorage.isAbsent(getContext(), "theme_unlock_id_" + theme.m_id)));
		site.openPage(getContext(), params);
	}

	@Override
	public void onPageHidden(int newPageId, HashMap<String, Object> params)
	{
		super.onPageHidden(newPageId, params);

		// Only these page ids refresh an existing unlock dialog, and only 65 re-derives the item
		// states and redraws the list.
		if (newPageId == 14 || newPageId == 44 || newPageId == 41) {
			if (this.unlockDialog != null) {
				this.unlockDialog.refresh();
			}
		}
		if (newPageId == 65)
		{
			updateMaterialStates();
			adapter.notifyDataSetChanged();
		}
	}

	public void updateMaterialStates()
	{
		// For an empty list the button goes to 201 at once, without running the loop.
		if (this.materials == null) return;
		int size = materials.size();

		if (size == 0) {
			downloadState = 201;
			setDownloadBtnState(downloadState);
			return;
		}
		int downloadinged = 0;
		int downloaded = 0;
		for (int i = 0; i < size; ++i)
		{
			ThemeSelection one = materials.get(i);
			// sizeLimit is recomputed from the entry's resources here, so codes set earlier by the
			// download callbacks are overwritten on every call.
			one.sizeLimit = MaterialHelper.classifyResList(one.resources, null);
			if (one.ids != null && one.ids.length > 0)
			{
				int availCount = MaterialHelper.getAvailableCount();
				// The same available count is used for every entry, with integer division: 3
				// available against 4 ids gives 300 / 4 = 75.
				one.position = availCount * 100 / one.ids.length; // %
			}
			if (one.sizeLimit == 202) // 正在下载的个数
			{
				++downloadinged;
			}
			else if (one.sizeLimit == 203) // 已下载的个数
			{
				++downloaded;
			}
		}
		// The button becomes 202 when every entry is 202 or 203 and at least one is 202. For
		// example, codes 202, 203, 203 give 1 + 2 = 3 = size. Codes 203, 203, 204 reach neither
		// this case nor the next, so the button stays 201.
		if (downloadinged != 0 && downloadinged + downloaded == size)
		{
			downloadState = 202;
			if (theme != null && MaterialHelper.findLockById(theme.m_id) != null)
				PropertyStorage.putFlag(getContext(), "theme_unlock_id_" + theme.m_id);
			setDownloadBtnState(downloadState);
		}
		else if (downloaded == size)
		{
			downloadState = 203;
			if (theme != null && MaterialHelper.findLockById(theme.m_id) != null)
				PropertyStorage.putFlag(getContext(), "theme_unlock_id_" + theme.m_id);
			// This runs on every call that finds all entries downloaded, and the reward key is
			// built from theme.m_id.
			ShareRewards.awardWithTip("beauty_camera14t" + theme.m_id, DefaultFramework.create().getCurrentContext(), R.integer.积分_首次使用新素材);
			setDownloadBtnState(downloadState);
		}
		else
		{
			downloadState = 201;
			setDownloadBtnState(downloadState);
		}
	}

	/**
	 * Set by a download-all click and cleared in onSuccess; onUnlocked reads it to resume the
	 * download-all loop instead of starting a single download.
	 */
	private boolean downloadAllClicked = false;
	/**
	 * Every callback finds its entry by comparing startIndex with taskId, which downloadMaterial
	 * stores from the value ResourceCache2 returns; the first match wins.
	 */
	private MaterialHelper.ResDownloadListener downloadManager = new MaterialHelper.ResDownloadListener(new MaterialHelper.ResCallback()
	{
		@Override
		public void onStart(int taskId, BaseResource r)
		{

		}

		@Override
		public void onFinish(int taskId, BaseResource[] res)
		{
			ThemeSelection selection = null;
			if (materials != null) {
				int size = materials.size();
				for (int i = 0; i < size; ++i) {
					if (materials.get(i).startIndex == taskId) {
						selection = materials.get(i);
						break;
					}
				}
			}
			if (selection != null) {
				selection.sizeLimit = 203;
				// Here position is the number of resources returned. The updateMaterialStates call
				// right after it recomputes sizeLimit, and also position when ids is non-empty, so
				// the row receives the recomputed values.
				selection.position = res.length;
				updateMaterialStates();
				String evt = "";
				// Types not listed leave evt empty, and that empty key is still passed to
				// awardWithTip.
				switch (selection.type) {
					case FRAME:
						evt = "beauty_camera03t" + selection.ids[0];
						break;
					case DECORATE:
						evt = "beauty_camera02t" + selection.ids[0];
						break;
					case MAKEUP_GROUP:
						evt = "beauty_camera05t" + selection.ids[0];
						break;
					case GLASS:
						evt = "beauty_camera04t" + selection.ids[0];
						break;
					case MOSAIC:
						evt = "beauty_camera06t" + selection.ids[0];
						break;
					case BRUSH:
						evt = "beauty_camera12t" + selection.ids[0];
						break;
					case FILTER:
						evt = "beauty_camera11t" + selection.ids[0];
						break;
				}
				ShareRewards.awardWithTip(evt, DefaultFramework.create().getCurrentContext(), R.integer.积分_首次使用新素材); // 首次使用新素材
				evt = "beauty_camera14t" + selection.theme.m_id;
				ShareRewards.awardWithTip(evt, DefaultFramework.create().getCurrentContext(), R.integer.积分_首次使用新素材); // 首次使用新素材

				// Only a row currently found under the entry's offset tag is updated directly;
				// when no view carries that tag, only the entry's fields change.
				View v = listView.findViewWithTag(selection.offset);
				if (v != null && v instanceof MaterialItemView) {
					MaterialItemView itemView = (MaterialItemView) v;
					itemView.updateStatus(selection.sizeLimit, selection.position);
				} else if (v instanceof FilterItemView) {
					FilterItemView itemView = (FilterItemView) v;
					itemView.updateState(selection.sizeLimit, selection.position);
				}
			}
		}

		@Override
		public void onProgress(int taskId, BaseResource r)
		{

		}

		@Override
		public void onSuccess(int taskId, BaseResource[] successedRes)
		{
			downloadAllClicked = false;
			ThemeSelection selection = null;
			if (materials != null)
			{
				int size = materials.size();
				for (int i = 0; i < size; ++i)
				{
					if (materials.get(i).startIndex == taskId)
					{
						selection = materials.get(i);
						break;
					}
				}
			}
			if (selection != null)
			{
				// The entry gets 204 only when position lies strictly between 0 and the resource
				// count: position 2 with 5 resources gives 204, and position 0 gives 201.
				// updateMaterialStates then recomputes sizeLimit anyway.
				if ((selection.position > 0) && (selection.resources != null) && (selection.position < selection.resources.size()))
				{
					selection.sizeLimit = 204;
				}
				else
				{
					selection.sizeLimit = 201;
				}

				// 下载失败对话框
				if (downloadFailedDialog != null)
				{
					// This callback shows the download-failed dialog every time it finds a
					// matching entry.
					downloadFailedDialog.show();
				}

				updateMaterialStates();

				View v = listView.findViewWithTag(selection.offset);
				if (v != null && v instanceof MaterialItemView) {
					MaterialItemView itemView = (MaterialItemView) v;
					itemView.updateStatus(selection.sizeLimit, 0);
				} else if (v instanceof FilterItemView) {
					FilterItemView itemView = (FilterItemView) v;
					itemView.updateState(selection.sizeLimit, 0);
				}
			}
		}

		@Override
		public void onError(int taskId, BaseResource[] failedRes, int retType)
		{
			ThemeSelection selection = null;
			if (materials != null)
			{
				int size = materials.size();
				for (int i = 0; i < size; ++i)
				{
					if (materials.get(i).startIndex == taskId)
					{
						selection = materials.get(i);
						break;
					}
				}
			}
			if (selection != null)
			{
				// The entry is marked 202 and retType is stored in position and handed to the row.
				// The button state is not recomputed here.
				selection.sizeLimit = 202;
				selection.position = retType;

				View v = listView.findViewWithTag(selection.offset);
				if (v != null && v instanceof MaterialItemView) {
					MaterialItemView itemView = (MaterialItemView) v;
					itemView.updateStatus(selection.sizeLimit, retType);
				} else if (v instanceof FilterItemView) {
					FilterItemView itemView = (FilterItemView) v;
					itemView.updateState(selection.sizeLimit, retType);
				}
			}
		}
	});

	private PressFeedbackListener clickListener = new PressFeedbackListener()
	{
		@Override
		public void onPress(View v)
		{

		}

		@Override
		public void onUnpress(View v)
		{

		}

		@Override
		public void onClick2(View v)
		{
			if (v == backButton)
			{
				onBackPressed();
			}
			else if (v == downloadAllButton)
			{
				if (materials == null) return;

				// 全部下载
				boolean downloaded  = false;
				int size = materials.size();
				downloadAllClicked = true;

				// Entries are walked in list order, and each one with code 204 or 201 is started.
				// The loop stops at the first locked entry and opens the unlock dialog. For
				// example, with entries 201, 203, a locked 201, then 204: the first starts, the
				// second is skipped, and the loop breaks at the third, so the fourth waits until
				// onUnlocked runs this click again.
				for (int i = 0; i < size; ++i) {
					ThemeSelection selection = materials.get(i);
					// itemView is null when the row has no view with that tag; downloadMaterial
					// then skips the row update.
					View itemView = listView.findViewWithTag(selection.offset);
					int status = selection.sizeLimit;
					if (status == 204 || status == 201) {
						// 锁定素材
						if (selection.loaded && PropertyStorage.isAbsent(getContext(), "theme_unlock_id_" + selection.theme.m_id)) {
							showUnlockDialog(itemView, selection);
							break;
						}
						selection.loaded = false;
						downloadMaterial(itemView, selection);
						downloaded = true;
					}
				}
				// The stat event and the 202 button state happen only if at least one entry was
				// started.
				if (downloaded)
				{
					MyBeautyStat.onDownload(MyBeautyStat.DownloadType.全部, false, "" + theme.m_tjId);
					downloadState = 202;
					setDownloadBtnState(downloadState);
				}
			}
		}
	};

	private PullToRefreshListView1 listView;
	private MaterialAdapter adapter;

	public void downloadMaterial(View view, final ThemeSelection selection)
	{
		if (selection == null) return;

		// The entry is marked 202 and its row updated before the request is made, and the button
		// state is refreshed from the list.
		selection.sizeLimit = 202;
		if (view != null) {
			if (view instanceof FilterItemView) {
				FilterItemView itemView = (FilterItemView) view;
				itemView.updateState(selection.sizeLimit, selection.position);
			} else if (view instanceof MaterialItemView) {
				MaterialItemView itemView = (MaterialItemView) view;
				itemView.updateStatus(selection.sizeLimit, selection.position);
			}
		}
		updateMaterialStates();

		// ids must be non-null here. When resources are missing, the request uses FrameRes
		// placeholders with m_type 4, built from the ids; otherwise it uses the loaded resources,
		// leaving a null slot and id 0 for any null entry.
		if (selection.resources == null || selection.resources.size() < selection.ids.length) { // 还缺资源
			// One extra slot carries the theme itself: 3 ids give an array of length 4, with the
			// theme at index 3.
			BaseResource res[] = new BaseResource[selection.ids.length + 1];
			int id[] = new int[selection.ids.length];
			for (int i = 0; i < selection.ids.length; ++i) {
				FrameRes one = new FrameRes();
				one.m_id = selection.ids[i];
				one.m_type = 4;
				res[i] = one;
				id[i] = one.m_id;
			}
			res[selection.ids.length] = selection.theme;
			// The task id returned by ResourceCache2 is stored as startIndex, which is the key
			// every downloadManager callback and resourceListener use to find this entry again.
			selection.startIndex = ResourceCache2.getInstance().download(res, false, downloadManager).taskId;

			downloadManager.addPending(id, selection.type, selection.theme.m_id, selection.startIndex);
		} else {
			int size = selection.resources.size();
			BaseResource res[] = new BaseResource[size + 1];
			int id[] = new int[size];
			for (int i = 0; i < size; ++i) {
				BaseRes temp = selection.resources.get(i);
				if (temp != null) {
					BaseResource one = temp;
					res[i] = one;
					id[i] = temp.m_id;
				}
			}
			res[size] = selection.theme;
			selection.startIndex = ResourceCache2.getInstance().download(res, false, downloadManager).taskId;

			downloadManager.addPending(id, selection.type, selection.theme.m_id, selection.startIndex);
		}

	}

	/**
	 * 所有分类的素材使用同一个点击监听
	 */
	private MaterialItemView.ItemCallback itemListener = new MaterialItemView.ItemCallback()
	{
		@Override
		public void onItemUse(ThemeSelection item, int index)
		{
			// index must point inside the entry's resources; otherwise the tap is ignored.
			if (item != null && item.resources != null && item.resources.size() > index)
			{
				// 应用素材
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("type", item.type);
				int id = item.resources.get(index).m_id;
				params.put("id", id);
				site.openCameraMaterial(getContext(), params);
			}
		}

		@Override
		public void onDownloadRequest(View view, ThemeSelection selection, boolean used)
		{
			// This lock test is the same one the download-all loop uses: an entry marked loaded
			// whose theme has no stored unlock flag opens the dialog instead of downloading.
			if (selection.loaded && PropertyStorage.isAbsent(getContext(), "theme_unlock_id_" + selection.theme.m_id)) {
				showUnlockDialog(view, selection);
				return;
			}

			if (selection.resources == null || selection.resources.size() == 0) {
				// 下载失败弹层
				if (selection.ids != null && selection.ids.length > 0) {
					if (!netWeakShown) {
						showNetWeakDialog();
					}
				}
			}
			selection.loaded = false;
			MaterialHelper.statDownload(selection.type, selection.theme);
			downloadMaterial(view, selection);
		}

		@Override
		public void onCheckChanged(ThemeSelection selection)
		{
		}
	};

	private Runnable loadRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			// This is the 6000 ms fallback that ends the refresh animation when themeListener has
			// not already done so.
			if (listView != null && !loadScheduled)
			{
				loadScheduled = true;
				listView.refreshComplete();
			}
		}
	};

	private MaterialHelper.CancelHolder themeListener = new MaterialHelper.CancelHolder(new MaterialHelper.Cancelable()
	{
		@Override
		public void cancel()
		{
			// This runs on the UI thread after ResourceInitializer.refresh finishes. It ends the
			// pull state and rebuilds the list for the current theme, even when loadRunnable
			// already ended the animation.
			refreshing = false;

			if (listView != null && !loadScheduled)
			{
				loadScheduled = true;
				listView.refreshComplete();
			}

			// 刷新
			loadMaterials(theme);
		}
	});

	private ResourceLoader.ResListener resourceListener = new ResourceLoader.ResListener()
	{
		@Override
		public void onAllComplete(int taskId, int tid, BaseResource[] res)
		{
			// Only FILTER completions are handled, and only when no entry already tracks tid.
			// Because the loop breaks on a match, item ends up as the last entry whose type value
			// equals taskId. That entry adopts tid, and the completion is forwarded to
			// downloadManager, whose callbacks then find it.
			if (taskId == ResType.FILTER.GetValue() && materials != null)
			{
				int size = materials.size();
				ThemeSelection item = null;
				ThemeSelection find = null;
				for (int i = 0; i < size; ++i)
				{
					if (materials.get(i).type.GetValue() == taskId)
					{
						item = materials.get(i);
					}
					if (materials.get(i).startIndex == tid)
					{
						find = materials.get(i);
						break;
					}
				}
				// downloadManager is nulled in onPause, so completions after that are dropped.
				if (find == null && downloadManager != null && item != null)
				{
					item.startIndex = tid;
					downloadManager.onAllComplete(tid, res);
				}
			}
		}

		@Override
		public void onComplete(int taskId, int tid, BaseResource res)
		{

		}
	};

	protected void loadMaterials(ThemeRes one)
	{
		if (materials != null)
		{
			// The old list is emptied before it is dropped. A null theme therefore leaves
			// materials null and skips the adapter update.
			materials.clear();
			materials = null;
		}
		if (one != null)
		{
			materials = MaterialHelper.buildMaterialGroups(getContext(), one);
			updateMaterialStates();

			adapter.setItems(materials);
			adapter.notifyDataSetChanged();
		}
	}
	// ================================================================================

	protected CameraMaterialSite site;

	/**
	 * Stays null until loadMaterials runs. Each entry's startIndex holds its latest download task
	 * id, and its offset is the tag of its list row.
	 */
	private ArrayList<ThemeSelection> materials;

	private FrameLayout topBar;            // 标题栏
	private ImageView backButton;          // 返回按钮
	private TextView titleView;            // 贴图包名字

	private FrameLayout bottomBar;         // 下载全部栏
	private FrameLayout downloadAllButton; // 下载全部
	private ImageView downloadAllBackground;
	private ImageView downloadIcon;
	private TextView downloadText;

	private int topBarHeight;
	private int bottomBarHeight;

	private ThemeRes theme;

	// ================================================================================

	@Override
	public void onPause()
	{
		// Teardown detaches downloadManager and themeListener and cancels the pending
		// loadRunnable. It also releases the item views, the adapter and the list, and dismisses
		// and drops both dialogs. Afterwards those fields are null, which the null checks in the
		// callbacks above rely on.
		super.onPause();
		setBackgroundColor(0xff000000);

		if (downloadManager != null)
		{
			downloadManager.detach();
			downloadManager = null;
		}
		if (listView != null)
		{
			int size = listView.getChildCount();
			for (int i = 1; i < size; ++i)
			{
				View v = listView.getChildAt(i);
				if (v != null && v instanceof MaterialItemView)
				{
					((MaterialItemView)v).release();
				}
			}
			listView.setAdapter(null);
			listView.clearOnRefreshListener();
			listView = null;
		}
		if (adapter != null)
		{
			adapter.release();
			adapter = null;
			itemListener = null;
		}
		if (materials != null)
		{
			materials.clear();
			materials = null;
		}
		if (downloadFailedDialog != null)
		{
			downloadFailedDialog.dismiss();
			downloadFailedDialog = null;
		}
		if (netWeakDialog != null)
		{
			netWeakDialog.dismiss();
			netWeakDialog = null;
		}
		if (themeListener != null)
		{
			themeListener.detach();
			themeListener = null;
		}
		if (loadRunnable != null)
		{
			removeCallbacks(loadRunnable);
			loadRunnable = null;
		}

		removeAllViews();
		clearFocus();

		if (ResourceCache2.getInstance() != null)
		{
			// Matches the registration in initMetrics.
			ResourceCache2.getInstance().removeListener(resourceListener);
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}
}
