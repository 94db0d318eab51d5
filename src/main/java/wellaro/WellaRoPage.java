/*
 * Builds a full-screen page that lists the installed filter theme groups, lets the user tick
 * entries one by one or all at once, and deletes the ticked groups through FilterResManager. The
 * constructor reads the entry flag, sizes the bars, builds the views, fills the list and then
 * wires the listeners. Each ThemeItem's enabled field is its checked state, and the item callback,
 * the select-all toggle and the delete pass all read and write it. Leaving through the back button
 * or the system back closes via the site once, and passes an "is_delete" flag when anything was
 * removed.
 */
package wellaro;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.evtaren.util.BitmapTintUtils;
import app.common.PressFeedbackListener;
import app.util3.ScreenUtils;

import cn.garmevio.album.utils.ListItemDecoration;
import cn.garmevio.wellaro.adapter.WellaRoAdapter;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.MainThreadNotifier;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.home.home4.HomeConfig;
import cn.garmevio.imagecore.Utils;
import cn.garmevio.resource.FilterResManager;
import cn.garmevio.resource.ThemeRes;
import cn.garmevio.resource.ThemeResGroup;
import cn.garmevio.statisticlibs.StatAgent;

import com.elnenor.zaldeZo.R;

import app.theme.ThemeItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import callback.OnSiteOperationListener;

/**
 * 滤镜管理
 * */
public class WellaRoPage extends ModalPage
{
	/**
	 * context is used to build every view and to load the theme groups, and site is the
	 * constructor's BaseSite cast directly, so the page needs a site that implements
	 * OnSiteOperationListener.
	 */
	private Context context;
	private OnSiteOperationListener site;

	// 顶部栏高度
	private int topBarHeight;
	// 底部栏高度
	private int bottomBarHeight;

	// 顶部栏
	private FrameLayout topBar;
	// 返回按钮
	private ImageView backButton;
	// 全选按钮
	private TextView selectAllButton;
	// 底部栏
	private FrameLayout bottomBar;
	// 删除按钮
	private LinearLayout deleteButton;
	// 滤镜列表
	private RecyclerView recyclerView;
	// 滤镜List
	private List<ThemeItem> filterList;
	// 滤镜adapter
	private WellaRoAdapter adapter;

	// 是否处于活跃状态，可响应用户操作
	private boolean actionEnabled = false;
	// 是否全选
	private boolean allSelected = false;
	// 是否已删除某些滤镜
	private boolean hasDeleted = false;
	// 是否从直播助手入口进入
	private boolean fromLivePage = false;


	/**
	 * 接收页面数据后开始响应用户操作
	 * */
	@Override
	public void onPageData(HashMap<String, Object> params)
	{
		// The click listener and onBackPressed both check actionEnabled first, so every user
		// action is ignored until this has run.
		actionEnabled = true;
	}

	@Override
	public void onResume()
	{

	}

	/**
	 * Order matters: loadDimens must come before initViews because the bar sizes and list padding
	 * use its heights. loadFilterList touches recyclerView and selectAllButton from initViews, and
	 * bindListeners registers on the adapter that loadFilterList creates.
	 */
	public WellaRoPage(Context context, BaseSite site)
	{
		super(context, site);
		this.context = context;
		this.site = (OnSiteOperationListener)site;

		// The flag is read only when params2 holds the key, and the stored value must be a Boolean
		// for the cast to unbox.
		if(this.site != null && this.site.params2 != null && this.site.params2.containsKey("from_live_page")){
			fromLivePage = (boolean) this.site.params2.get("from_live_page");
		}

		// Page-enter statistics use one resource string per entry point, and onPause ends the same
		// one.
		if(fromLivePage){
			StatAgent.onPageEnterResId(getContext(), R.string.直播助手_美颜美型页_滤镜管理页);
		}else{
			StatAgent.onPageEnterResId(getContext(), R.string.素材商店_滤镜管理_主页面);
		}

		loadDimens();
		initViews();
		loadFilterList();
		bindListeners();
	}

	@Override
	public void onPause()
	{
		if(fromLivePage){
			StatAgent.onPageEndResId(getContext(), R.string.直播助手_美颜美型页_滤镜管理页);
		}else{
			StatAgent.onPageEndResId(getContext(), R.string.素材商店_滤镜管理_主页面);
		}
	}

	@Override
	public void onStop()
	{

	}

	@Override
	public void onBackPressed()
	{
		// actionEnabled is cleared before navigating so that repeated back presses open the page
		// only once. params stays null when nothing was deleted in this session.
		if(actionEnabled){
			actionEnabled = false;

			HashMap<String, Object> params = null;
			if(hasDeleted){
				params = new HashMap<>();
				params.put("is_delete", true);
			}
			site.openPage(getContext(), params);
		}
	}

	/**
	 * Makes one ThemeItem per theme group. name gets the first icon URL only when that array is
	 * non-empty, and description gets the group's filter name.
	 */
	private void loadFilterList()
	{
		filterList = new ArrayList<>();
		ArrayList<ThemeResGroup> resGroups = FilterResManager.getInstance().getThemeGroups(context);
		if (resGroups != null && !resGroups.isEmpty()) {
			for (ThemeResGroup resGroup : resGroups) {
				ThemeItem item = new ThemeItem();
				ThemeRes theme = item.theme = resGroup.theme;
				if (theme.m_filter_theme_icon_url != null && theme.m_filter_theme_icon_url.length > 0) {
					// 滤镜小图标的地址
					item.name = theme.m_filter_theme_icon_url[0];
				}
				// 滤镜分组的名字
				item.description = theme.m_filterName;

				filterList.add(item);
			}
		}

		// A null or empty group list leaves filterList empty, and select-all is then hidden
		// because there is nothing to select.
		if (filterList.isEmpty()) {
			selectAllButton.setVisibility(GONE);
		}

		adapter = new WellaRoAdapter(context, filterList);
		recyclerView.setAdapter(adapter);
	}

	private void loadDimens()
	{
		// Design sizes go through ScreenUtils.scale. With a translucent status bar the top bar
		// becomes the scaled 96 plus statusBarHeight, and initViews pads the bar's top by that
		// same status bar height, so its content keeps the scaled 96 below the status bar.
		topBarHeight = ScreenUtils.scale(96);
		bottomBarHeight = ScreenUtils.scale(100);
		// 沉浸式状态栏时顶部栏需加上状态栏高度
		if (ScreenUtils.translucentStatusBar) {
			topBarHeight += ScreenUtils.statusBarHeight;
		}
	}

	private void bindListeners()
	{
		// The delete button gets no listener here; updateDeleteButton attaches or detaches it
		// depending on whether any item is checked.
		backButton.setOnTouchListener(clickListener);
		selectAllButton.setOnTouchListener(clickListener);
		adapter.setOnItemCheckedListener(new WellaRoAdapter.OnItemCheckedListener()
		{
			@Override
			public void onItemChecked(View v, int position, boolean isChecked)
			{
				// 更新选中项的选中状态
				int size = filterList.size();
				// An out-of-range position skips the state update, but the select-all label and
				// the delete button are still refreshed.
				if (size > 0 && position >= 0 && position < size) {
					filterList.get(position).enabled = isChecked;
				}

				// 更新“全选”按钮uI及记录状态的字段
				if (isAllChecked()) {
					selectAllButton.setText(R.string.material_manage_cancel_select_all);
					allSelected = true;
				} else {
					selectAllButton.setText(R.string.material_manage_select_all);
					allSelected = false;
				}

				// 更新删除按钮UI
				updateDeleteButton();
			}
		});
	}

	private void initViews()
	{
		// 背景
		if (!TextUtils.isEmpty(HomeConfig.backgroundPath)) {
			// A configured background path is decoded into a bitmap; otherwise the default
			// drawable is used.
			setBackgroundDrawable(new BitmapDrawable(Utils.DecodeFile(HomeConfig.backgroundPath, null, false)));
		} else {
			setBackgroundResource(R.drawable.login_tips_all_bk);
		}

		// 蒙层
		View bg = new View(getContext());
		// Views stack in the order they are added, so this overlay sits above the page background
		// and below the list and both bars.
		bg.setBackgroundColor(0xB2FFFFFF);
		FrameLayout.LayoutParams bgParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addView(bg, bgParams);

		recyclerView = new RecyclerView(context);
		// Padding equal to each bar's height plus 20 scaled units keeps the first and last rows
		// clear of the bars, which are added later and draw over the list. setClipToPadding(false)
		// lets rows scroll under the bars.
		recyclerView.setPadding(0, topBarHeight + ScreenUtils.scale(20), 0, bottomBarHeight + ScreenUtils.scale(20));
		recyclerView.setClipToPadding(false);
		// 内容为列表
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		recyclerView.addItemDecoration(new ListItemDecoration(ScreenUtils.scale(20), 0));
		// 阻止产生橡皮筋效果
		recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
		recyclerView.setHasFixedSize(true);
		FrameLayout.LayoutParams listParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addView(recyclerView, listParams);

		topBar = new FrameLayout(context);
		// Making the bars clickable lets them consume touches, so taps on them do not reach the
		// list rows underneath.
		topBar.setClickable(true);
		topBar.setBackgroundColor(0xF4FFFFFF);
		if (ScreenUtils.translucentStatusBar) {
			topBar.setPadding(0, ScreenUtils.statusBarHeight, 0, 0);
		}
		FrameLayout.LayoutParams topBarParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topBarHeight);
		addView(topBar, topBarParams);

		// 返回按钮
		backButton = new ImageView(context);
		backButton.setClickable(true);
		backButton.setImageResource(R.drawable.framework_back_btn);
		BitmapTintUtils.tintImageView(getContext(), backButton);
		FrameLayout.LayoutParams backIconParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		backIconParams.gravity = Gravity.CENTER_VERTICAL;
		topBar.addView(backButton, backIconParams);

		TextView title = new TextView(context);
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		title.setTextColor(0xE6000000);
		title.setText(R.string.material_filter);
		FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		titleParams.gravity = Gravity.CENTER;
		topBar.addView(title, titleParams);

		selectAllButton = new TextView(context);
		selectAllButton.setTextColor(BitmapTintUtils.tintColor(0xFFE75988));
		selectAllButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		selectAllButton.setText(R.string.material_manage_select_all);
		FrameLayout.LayoutParams selectAllParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		selectAllParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
		selectAllParams.rightMargin = ScreenUtils.scale(28);
		topBar.addView(selectAllButton, selectAllParams);

		bottomBar = new FrameLayout(context);
		bottomBar.setClickable(true);
		bottomBar.setBackgroundColor(0xF4FFFFFF);
		FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottomBarHeight);
		bottomParams.gravity = Gravity.BOTTOM;
		addView(bottomBar, bottomParams);

		deleteButton = new LinearLayout(context);
		deleteButton.setOrientation(LinearLayout.HORIZONTAL);
		// The delete button starts dimmed at 0.1 alpha with no touch listener, the same as the
		// no-selection state in updateDeleteButton.
		deleteButton.setAlpha(0.1f);
		deleteButton.setBackgroundResource(R.drawable.new_material4_delete);
		deleteButton.setGravity(Gravity.CENTER);
		FrameLayout.LayoutParams deleteParams = new FrameLayout.LayoutParams(ScreenUtils.scale(270), ScreenUtils.scale(76));
		deleteParams.gravity = Gravity.CENTER;
		bottomBar.addView(deleteButton, deleteParams);

		ImageView deleteIcon = new ImageView(context);
		deleteIcon.setImageResource(R.drawable.new_material4_delete_icon);
		LinearLayout.LayoutParams deleteIconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		deleteButton.addView(deleteIcon, deleteIconParams);

		TextView deleteTxt = new TextView(context);
		deleteTxt.setTextColor(0xFFFFFFFF);
		deleteTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
		deleteTxt.setText(R.string.material_manage_delete);
		LinearLayout.LayoutParams deleteTxtParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		deleteTxtParams.leftMargin = ScreenUtils.scale(8);
		deleteButton.addView(deleteTxt, deleteTxtParams);
	}

	/**
	 * 是否选中所有Item
	 * */
	private boolean isAllChecked()
	{
		// With an empty list this returns true, because no item fails the check.
		for (ThemeItem item : filterList) {
			if (!item.enabled) {
				return false;
			}
		}

		return true;
	}

	/**
	 * 是否有被选中Item
	 * */
	private boolean hasSelectedItem(){
		// With an empty list this returns false, which keeps the delete button disabled.
		for (ThemeItem item : filterList) {
			if (item.enabled) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 更新删除按钮UI
	 * */
	private void updateDeleteButton()
	{
		if(hasSelectedItem()){
			// 若有滤镜被选中

			deleteButton.setOnTouchListener(clickListener);
			deleteButton.setAlpha(1.0f);
		}else{
			// 若没有滤镜被选中

			deleteButton.setOnTouchListener(null);
			deleteButton.setAlpha(0.1f);
		}
	}

	/**
	 * One listener serves the back, select-all and delete views and tells them apart by view
	 * identity. Clicks are dropped while actionEnabled is false.
	 */
	private View.OnTouchListener clickListener = new PressFeedbackListener()
	{
		@Override
		public void onClick2(View v)
		{
			if(!actionEnabled){
				return;
			}

			if (v == backButton) {
				actionEnabled = false;

				if(fromLivePage){
					StatAgent.onEventResId(getContext(), R.string.直播助手_美颜页_滤镜管理_返回);
				}else{
					StatAgent.onEventResId(getContext(), R.string.素材商店_滤镜管理_主页面_滤镜管理_返回);
				}

				HashMap<String, Object> params = null;
				if(hasDeleted){
					params = new HashMap<>();
					params.put("is_delete", true);
				}

				site.openPage(getContext(), params);

			} else if (v == selectAllButton) {
				// From the store entry one select-all event is logged before toggling. From the
				// live entry separate select-all and select-none events are logged after the
				// change.
				if(!fromLivePage) {
					StatAgent.onEventResId(getContext(), R.string.素材商店_滤镜管理_主页面_滤镜管理_全选);
				}

				if (allSelected) {
					// 全不选
					allSelected = false;

					selectAllButton.setText(R.string.material_manage_select_all);
					for (ThemeItem item : filterList) {
						item.enabled = false;
					}
					// notifyDataSetChanged redraws every row because every item's state changed at
					// once.
					adapter.notifyDataSetChanged();

					if(fromLivePage){
						StatAgent.onEventResId(getContext(), R.string.直播助手_美颜页_滤镜管理_全不选);
					}
				} else {
					// 全选
					allSelected = true;

					selectAllButton.setText(R.string.material_manage_cancel_select_all);
					for (ThemeItem item : filterList) {
						item.enabled = true;
					}
					adapter.notifyDataSetChanged();

					if(fromLivePage){
						StatAgent.onEventResId(getContext(), R.string.直播助手_美颜页_滤镜管理_全选);
					}
				}
				updateDeleteButton();

			} else if (v == deleteButton) {
				if(fromLivePage){
					StatAgent.onEventResId(getContext(), R.string.直播助手_美颜页_滤镜管理_删除);
				}else{
					StatAgent.onEventResId(getContext(), R.string.素材商店_滤镜管理_主页面_滤镜管理_删除);
				}

				// 需要被删除的滤镜列表
				List<ThemeItem> deleteList = new ArrayList<>();
				// 需要被删除的滤镜在原列表中的位置
				List<Integer> positionList = new ArrayList<>();

				// The checked items and their original indices are collected in ascending order,
				// which the shifted removal notifications below rely on.
				for (int i = 0; i < filterList.size(); i++) {
					ThemeItem item = filterList.get(i);
					if (item.enabled) {
						deleteList.add(item);
						positionList.add(i);
					}
				}

				if (deleteList.isEmpty()) {
					return;
				}

				// 删除的滤镜ID
				List<Integer> resIdList = new ArrayList<>();
				for (ThemeItem item : deleteList) {
					// Each item's theme is wrapped in a new ThemeResGroup for the delete call, and
					// all IDs in its m_filterIDArr are gathered before that group is deleted.
					ThemeResGroup resGroup = new ThemeResGroup();
					resGroup.theme = item.theme;

					// 滤镜组包含的滤镜ID
					int[] resIds = resGroup.theme.m_filterIDArr;
					for (int i : resIds) {
						resIdList.add(i);
					}

					FilterResManager.getInstance().deleteThemeGroup(getContext(), resGroup);
				}
				// The gathered IDs go out in one notification under code 106, and only when at
				// least one ID was found.
				if (resIdList.size() > 0) {
					// 发送已删除的滤镜ID
					MainThreadNotifier.notifyListeners(106, resIdList);
				}

				filterList.removeAll(deleteList);

				// 删除item，就不是简单的在内部列表中搞一个对应的索引，需要考虑原列表中的索引，所以这里需要维护一个计算属性
				int count = 0;
				// Each earlier removal moves later rows up by one, so every original index is
				// reduced by the number already removed. For example, positions 1, 3 and 4 are
				// reported as 1, 2 and 2.
				for (Integer position : positionList) {
					adapter.notifyItemRemoved(position - count);
					count++;
				}

				// 刷新底部删除按钮
				deleteButton.setOnTouchListener(null);
				deleteButton.setAlpha(0.1f);

				// An empty list hides select-all. Otherwise the toggle is reset because all
				// remaining items are unchecked.
				if (filterList.isEmpty()) {
					selectAllButton.setVisibility(GONE);
				} else {
					allSelected = false;
					selectAllButton.setText(R.string.material_manage_select_all);
				}

				// Once set, every later exit through back passes "is_delete" to the site.
				hasDeleted = true;
			}
		}

		@Override
		public void onPress(View v)
		{

		}

		@Override
		public void onUnpress(View v)
		{

		}
	};
}
