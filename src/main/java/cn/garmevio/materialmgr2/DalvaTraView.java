/*
 * Shows a full-screen modal page for reviewing and deleting downloaded material groups of one
 * resource type, with a title bar, a list, and a bottom delete button. The constructor builds all
 * views while datas is still null, so the page starts in its empty state. onPageData later
 * supplies the type and the groups, which buildItems turns into checkable ThemeSelection rows.
 * Checking rows, the select-all toggle and the delete button all read and change the same datas
 * list, then refresh the adapter, delete button and label from it. onBackPressed reports the
 * outcome once and reopens the site page, while onPause releases the list, adapter and data.
 */
package cn.garmevio.materialmgr2;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.common.PressFeedbackListener;
import app.evtaren.util.BitmapTintUtils;
import app.dalvatra.ThemeSelection;
import app.site2.TemplateSite;
import app.util3.ScreenUtils;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.home.home4.HomeConfig;
import cn.garmevio.imagecore.Utils;
import cn.garmevio.resource.BgmResourceManager;
import cn.garmevio.resource.DecorateResCache;
import cn.garmevio.resource.FilterResourceManager;
import cn.garmevio.resource.FrameExResManager;
import cn.garmevio.resource.FrameResourceManager;
import cn.garmevio.resource.GlassResCache;
import cn.garmevio.resource.MakeupGroupMgr;
import cn.garmevio.resource.ResType;
import cn.garmevio.resource.ThemeResGroup;
import cn.garmevio.statisticlibs.StatAgent;

import com.elnenor.zaldeZo.R;

import java.util.ArrayList;
import java.util.HashMap;

public class DalvaTraView extends ModalPage {
	private TemplateSite site;

	private ImageView backButton;
	private TextView titleText;
	private TextView selectAllButton;

	private ListView listView;
	private MaterialAdapter adapter;
	private ArrayList<ThemeSelection> datas;

	private LinearLayout deleteButton;
	private ImageView deleteIcon;
	private TextView deleteText;

	private TextView emptyTip;

	/**
	 * Selects the title, the statistics events and which resource manager performs deletions;
	 * onPageData overwrites it when the params carry a "type".
	 */
	private ResType type = ResType.THEME;

	/**
	 * Set once any delete goes through, and sent as "is_delete" when the page is left.
	 */
	private boolean deleted;
	/**
	 * Guards onBackPressed so the page-end report and site.openPage run at most once, even if back
	 * is pressed repeatedly.
	 */
	private boolean mReportPending = true;
	private int margin;

	/**
	 * Attached to the adapter only in onPageData, once there is data, so check changes from rows
	 * keep the delete button and the select-all label in step.
	 */
	private MaterialItemView.ItemCallback itemListener = new MaterialItemView.ItemCallback() {
		@Override
		public void onItemUse(ThemeSelection data, int index) {
		}

		@Override
		public void onCheckChanged(ThemeSelection data) {
			updateDeleteButton();
			updateSelectAllText();
		}

		@Override
		public void onDownloadRequest(View view, ThemeSelection data, boolean is_bitmap_loaded) {
		}
	};

	private PressFeedbackListener touchListener = new PressFeedbackListener() {
		@Override
		public void onClick2(View v) {
			// Back runs onBackPressed first, then logs the back event for the current type; a type
			// outside the seven cases logs nothing.
			if(v == backButton) {
				onBackPressed();
				switch(type) {
					case FRAME:
						StatAgent.onEventResId(getContext(),R.string.素材商店_相框管理_主页面_相框管理_返回);
						break;
					case FRAME2:
						StatAgent.onEventResId(getContext(),R.string.素材商店_简约边框管理_主页面_简约管理_返回);
						break;
					case MAKEUP_GROUP:
						StatAgent.onEventResId(getContext(),R.string.素材商店_彩妆管理_主页面_彩妆管理_返回);
						break;
					case DECORATE:
						StatAgent.onEventResId(getContext(),R.string.素材商店_贴图管理_主页面_贴图管理_返回);
						break;
					case GLASS:
						StatAgent.onEventResId(getContext(),R.string.素材商店_毛玻璃管理_主页面_毛玻璃管理_返回);
						break;
					case MOSAIC:
						StatAgent.onEventResId(getContext(),R.string.素材商店_马赛克管理_主页面_马赛克管理_返回);
						break;
					case BRUSH:
						StatAgent.onEventResId(getContext(),R.string.素材商店_指尖魔法管理_主页面_指尖魔法管理_返回);
						break;
				}
			}
			else if(v == selectAllButton) {
				// selected ends true only when the list is non-empty and every row is checked, so
				// the button toggles. For example, 2 of 3 checked checks all 3, and 3 of 3
				// unchecks all 3. On an empty or null list nothing changes.
				boolean selected = false;
				if(datas != null && datas.size() > 0) {
					int len = datas.size();
					boolean selected2 = true;
					for(int i = 0; i < len; i++) {
						if(!datas.get(i).checked) {
							selected2 = false;
						}
					}
					selected = selected2;
				}

				if(!selected) {
					if(datas != null && datas.size() > 0) {
						int len = datas.size();
						for(int i = 0; i < len; i++) {
							datas.get(i).checked = true;
						}
					}
				}
				else {
					if(datas != null && datas.size() > 0) {
						int len = datas.size();
						for(int i = 0; i < len; i++) {
							datas.get(i).checked = false;
						}
					}
				}
				switch(type) {
					case FRAME:
						StatAgent.onEventResId(getContext(),R.string.素材商店_相框管理_主页面_相框管理_全选);
						break;
					case FRAME2:
						StatAgent.onEventResId(getContext(),R.string.素材商店_简约边框管理_主页面_简约管理_全选);
						break;
					case MAKEUP_GROUP:
						StatAgent.onEventResId(getContext(),R.string.素材商店_彩妆管理_主页面_彩妆管理_全选);
						break;
					case DECORATE:
						StatAgent.onEventResId(getContext(),R.string.素材商店_贴图管理_主页面_贴图管理_全选);
						break;
					case GLASS:
						StatAgent.onEventResId(getContext(),R.string.素材商店_毛玻璃管理_主页面_毛玻璃管理_全选);
						break;
					case MOSAIC:
						StatAgent.onEventResId(getContext(),R.string.素材商店_马赛克管理_主页面_马赛克管理_全选);
						break;
					case BRUSH:
						StatAgent.onEventResId(getContext(),R.string.素材商店_指尖魔法管理_主页面_指尖魔法管理_全选);
						break;
				}
				// The adapter must be notified so the rows redraw their check marks, since only
				// the model flags were flipped.
				adapter.notifyDataSetChanged();
				updateDeleteButton();
				updateSelectAllText();
			}
			else if(v == deleteButton) {
				// Each selected row is wrapped in a fresh ThemeResGroup that carries only its
				// theme, and that group is handed to the manager matching the type. The rows are
				// then removed from datas whatever the type, so for a type outside the seven cases
				// they leave the list without a manager call.
				ArrayList<ThemeSelection> delList = getSelectedDatas();
				if(delList != null && delList.size() > 0) {
					switch(type) {
						case FRAME:
							for(ThemeSelection data : delList) {
								ThemeResGroup tmp = new ThemeResGroup();
								tmp.theme = data.theme;
								FilterResourceManager.getInstance().deleteGroup(getContext(), tmp);
							}
							StatAgent.onEventResId(getContext(),R.string.素材商店_相框管理_主页面_相框管理_删除);
							break;
						case FRAME2:
							for(ThemeSelection data : delList) {
								ThemeResGroup tmp = new ThemeResGroup();
								tmp.theme = data.theme;
								FrameExResManager.getInstance().deleteGroup(getContext(), tmp);
							}
							StatAgent.onEventResId(getContext(),R.string.素材商店_简约边框管理_主页面_简约管理_删除);
							break;
						case MAKEUP_GROUP:
							for(ThemeSelection data : delList) {
								ThemeResGroup tmp = new ThemeResGroup();
								tmp.theme = data.theme;
								MakeupGroupMgr.getInstance().deleteGroup(getContext(), tmp);
							}
							StatAgent.onEventResId(getContext(),R.string.素材商店_彩妆管理_主页面_彩妆管理_删除);
							break;
						case DECORATE:
							for(ThemeSelection data : delList) {
								ThemeResGroup tmp = new ThemeResGroup();
								tmp.theme = data.theme;
								DecorateResCache.getInstance().deleteGroup(getContext(), tmp);
							}
							StatAgent.onEventResId(getContext(),R.string.素材商店_贴图管理_主页面_贴图管理_删除);
							break;
						case GLASS:
							for(ThemeSelection data : delList) {
								ThemeResGroup tmp = new ThemeResGroup();
								tmp.theme = data.theme;
								GlassResCache.getInstance().deleteGroup(getContext(), tmp);
							}
							StatAgent.onEventResId(getContext(),R.string.素材商店_毛玻璃管理_主页面_毛玻璃管理_删除);
							break;
						case MOSAIC:
							for(ThemeSelection data : delList) {
								ThemeResGroup tmp = new ThemeResGroup();
								tmp.theme = data.theme;
								FrameResourceManager.getInstance().deleteGroup(getContext(), tmp);
							}
							StatAgent.onEventResId(getContext(),R.string.素材商店_马赛克管理_主页面_马赛克管理_删除);
							break;
						case BRUSH:
							for(ThemeSelection data : delList) {
								ThemeResGroup tmp = new ThemeResGroup();
								tmp.theme = data.theme;
								BgmResourceManager.getInstance().deleteGroup(getContext(), tmp);
							}
							StatAgent.onEventResId(getContext(),R.string.素材商店_指尖魔法管理_主页面_指尖魔法管理_删除);
							break;
					}
					datas.removeAll(delList);
					adapter.notifyDataSetChanged();
					// No remaining row is checked after removal, so the button is dimmed directly
					// instead of recomputing the selection.
					deleteButton.setAlpha(0.1f);
					updateEmptyState();
					deleted = true;
				}
			}
		}

		@Override
		public void onPress(View v) {
		}

		@Override
		public void onUnpress(View v) {
		}
	};

	/**
	 * The site is cast to TemplateSite, so the page only works when it is opened from such a site;
	 * the cast fails for any other BaseSite.
	 */
	public DalvaTraView(Context context, BaseSite site) {
		super(context, site);
		this.site = (TemplateSite)site;
		initViews();
	}

	private void initViews() {
		// Uses the home background image when a path is configured, decoding the file into a
		// bitmap; otherwise it falls back to a bundled drawable.
		if(!TextUtils.isEmpty(HomeConfig.backgroundPath)) {
			setBackgroundDrawable(new BitmapDrawable(Utils.DecodeFile(HomeConfig.backgroundPath, null, false)));
		}
		else {
			setBackgroundResource(R.drawable.login_tips_all_bk);
		}

		// An empty click listener makes the whole page clickable, so taps on blank areas are
		// consumed here instead of reaching views behind the modal page.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		View maskView = new View(getContext());
		maskView.setBackgroundColor(0x99ffffff);
		maskView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// The mask goes in at index 0 and the list at index 1, giving the stacking order mask,
		// list, title bar, bottom bar, empty tip, so both bars draw over the scrolling list.
		addView(maskView, 0);

		final int bottom_h = ScreenUtils.scale(100);
		margin = ScreenUtils.scale(20);

		final FrameLayout titleBar = new FrameLayout(getContext());
		titleBar.setBackgroundColor(0xf4ffffff);
		int titleBar_h = ScreenUtils.scale(96);
		// With a translucent status bar, the title bar grows by the status bar height and pads its
		// content down by the same amount, so the buttons stay below the system bar.
		if(ScreenUtils.translucentStatusBar) {
			titleBar_h += ScreenUtils.statusBarHeight;
			titleBar.setPadding(0, ScreenUtils.statusBarHeight, 0, 0);
		}
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, titleBar_h);
		params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		titleBar.setLayoutParams(params);
		addView(titleBar);
		// Returning true swallows touches on the bar, so they do not fall through to list rows
		// scrolled underneath it.
		titleBar.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		backButton = new ImageView(getContext());
		backButton.setImageResource(R.drawable.framework_back_btn);
		params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		titleBar.addView(backButton, params);
		backButton.setOnTouchListener(touchListener);

		BitmapTintUtils.tintImageView(getContext(), backButton);

		titleText = new TextView(getContext());
		titleText.setText("");
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		titleText.setTextColor(0xe6000000);
		params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		titleBar.addView(titleText, params);

		selectAllButton = new TextView(getContext());
		selectAllButton.setTextColor(BitmapTintUtils.getColorOrDefault(0xffe75988));
		selectAllButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		selectAllButton.setText(R.string.material_manage_select_all);
		params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		params.rightMargin = ScreenUtils.scale(28);
		selectAllButton.setLayoutParams(params);
		titleBar.addView(selectAllButton);
		selectAllButton.setOnTouchListener(touchListener);

		FrameLayout bottomBar = new FrameLayout(getContext());
		bottomBar.setBackgroundColor(0xf4ffffff);
		params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, bottom_h);
		params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		bottomBar.setLayoutParams(params);
		addView(bottomBar);
		// Same as the title bar: swallows touches so rows behind the bottom bar cannot be tapped
		// through it.
		bottomBar.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		deleteButton = new LinearLayout(getContext());
		// Starts dimmed because nothing is selected yet; updateDeleteButton raises it to full
		// opacity once a row is checked.
		deleteButton.setAlpha(0.1f);
		deleteButton.setBackgroundResource(R.drawable.new_material4_delete);
		deleteButton.setGravity(Gravity.CENTER);
		deleteButton.setOnTouchListener(touchListener);
		params = new FrameLayout.LayoutParams(ScreenUtils.scale(270), ScreenUtils.scale(76));
		params.gravity = Gravity.CENTER;
		deleteButton.setLayoutParams(params);
		bottomBar.addView(deleteButton);

		deleteIcon = new ImageView(getContext());
		deleteIcon.setImageResource(R.drawable.new_material4_delete_icon);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		deleteIcon.setLayoutParams(params2);
		deleteButton.addView(deleteIcon);

		deleteText = new TextView(getContext());
		deleteText.setTextColor(0xffffffff);
		deleteText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		deleteText.setText(R.string.material_manage_delete);
		params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params2.leftMargin = ScreenUtils.scale(8);
		deleteText.setLayoutParams(params2);
		deleteButton.addView(deleteText);

		listView = new ListView(getContext());
		listView.setVerticalScrollBarEnabled(false);
		listView.setCacheColorHint(0);
		listView.setDivider(new ColorDrawable(0));
		listView.setSelector(new ColorDrawable(0));
		listView.setDividerHeight(ScreenUtils.scale(20));
		// The list is as wide as the screen minus a margin on each side, and its height leaves
		// room for the bottom bar plus a 20-unit gap. For example, a 1920 screen with a 60 status
		// bar, scale(100)=150 and scale(20)=30 gives 1920-60-150-30=1680, placed 60 below the top.
		if(ScreenUtils.translucentStatusBar) {
			params = new FrameLayout.LayoutParams(ScreenUtils.screenWidth - margin * 2, ScreenUtils.screenHeight - ScreenUtils.statusBarHeight - bottom_h - ScreenUtils.scale(20));
			params.topMargin = ScreenUtils.statusBarHeight;
		}
		else {
			params = new FrameLayout.LayoutParams(ScreenUtils.screenWidth - margin * 2, ScreenUtils.screenHeight - bottom_h - ScreenUtils.scale(20));
		}
		params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		listView.setLayoutParams(params);
		addView(listView, 1);

		emptyTip = new TextView(getContext());
		emptyTip.setTextColor(0x99000000);
		emptyTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		emptyTip.setText(R.string.material_manage_none_tip);
		params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		emptyTip.setLayoutParams(params);
		addView(emptyTip);

		// 刷新数据
		updateEmptyState();
		// 展示数据
		adapter = new MaterialAdapter(getContext(), ScreenUtils.screenWidth - margin * 2, ScreenUtils.scale(70));
		// The callback starts null because datas is still null here; onPageData sets itemListener
		// together with real items.
		adapter.setViewMode(1);
		adapter.setItems(datas);
		adapter.setShowMark(true);
		adapter.setEditable(true);
		adapter.setItemCallback(null);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Maps each group to a selectable row named after its theme's m_name, with offset taken from
	 * m_id, a copy of its resource list, and hidden cleared. A null or empty input yields an empty
	 * list, and every group is expected to carry a non-null theme.
	 */
	private ArrayList<ThemeSelection> buildItems(ArrayList<ThemeResGroup> resList) {
		ArrayList<ThemeSelection> items = new ArrayList<>();
		if(resList != null && resList.size() > 0) {
			int len = resList.size();
			for(int i = 0; i < len; i++) {
				ThemeResGroup group = resList.get(i);
				ThemeSelection item = new ThemeSelection(group.theme, type);
				item.name = group.theme.m_name;
				item.offset = group.theme.m_id;
				item.resources = new ArrayList<>();
				if(group.resList != null) {
					item.resources.addAll(group.resList);
				}
				item.hidden = false;
				items.add(item);
			}
		}
		return items;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		// Sends back whether any deletion happened and the current type, so the page opened next
		// can refresh after deletes.
		if(mReportPending) {
			mReportPending = false;
			HashMap<String, Object> params = new HashMap<>();
			params.put("is_delete", deleted);
			params.put("type", type);

			switch(type) {
				case FRAME:
					StatAgent.onPageEndResId(getContext(),R.string.素材商店_相框管理_主页面);
					break;
				case FRAME2:
					StatAgent.onPageEndResId(getContext(),R.string.素材商店_简约边框管理_主页面);
					break;
				case MAKEUP_GROUP:
					StatAgent.onPageEndResId(getContext(),R.string.素材商店_彩妆管理_主页面);
					break;
				case DECORATE:
					StatAgent.onPageEndResId(getContext(),R.string.素材商店_贴图管理_主页面);
					break;
				case GLASS:
					StatAgent.onPageEndResId(getContext(),R.string.素材商店_毛玻璃管理_主页面);
					break;
				case MOSAIC:
					StatAgent.onPageEndResId(getContext(),R.string.素材商店_马赛克管理_主页面);
					break;
				case BRUSH:
					StatAgent.onPageEndResId(getContext(),R.string.素材商店_指尖魔法管理_主页面);
					break;
			}

			site.openPage(getContext(), params);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Tears the page down: releases visible item views, detaches and releases the adapter, and
		// drops the data and the callback. The adapter is null afterwards, so onPageData must not
		// run after this.
		setBackgroundColor(0xff00ffff);

		if(listView != null) {
			int len = listView.getChildCount();
			// The loop starts at index 1, so child 0 is only freed through adapter.release.
			for(int i = 1; i < len; i++) {
				View child = listView.getChildAt(i);
				if(child != null && child instanceof MaterialItemView) {
					((MaterialItemView)child).release();
				}
			}
			listView.setAdapter(null);
		}
		if(adapter != null) {
			adapter.release();
			adapter = null;
		}
		if(datas != null) {
			datas.clear();
			datas = null;
		}
		itemListener = null;

		switch(type) {
			case FRAME:
				StatAgent.onPageEndResId(getContext(),R.string.素材商店_相框管理_主页面);
				break;
			case FRAME2:
				StatAgent.onPageEndResId(getContext(),R.string.素材商店_简约边框管理_主页面);
				break;
			case MAKEUP_GROUP:
				StatAgent.onPageEndResId(getContext(),R.string.素材商店_彩妆管理_主页面);
				break;
			case DECORATE:
				StatAgent.onPageEndResId(getContext(),R.string.素材商店_贴图管理_主页面);
				break;
			case GLASS:
				StatAgent.onPageEndResId(getContext(),R.string.素材商店_毛玻璃管理_主页面);
				break;
			case MOSAIC:
				StatAgent.onPageEndResId(getContext(),R.string.素材商店_马赛克管理_主页面);
				break;
			case BRUSH:
				StatAgent.onPageEndResId(getContext(),R.string.素材商店_指尖魔法管理_主页面);
				break;
		}
	}

	@Override
	public void onPageData(HashMap<String, Object> params) {
		if(params != null) {
			// The "type" value is cast directly to ResType and "datas" to an ArrayList of
			// ThemeResGroup, so callers must pass exactly those types. A missing key keeps the
			// earlier value.
			Object typeTmp = params.get("type");
			if(typeTmp != null) {
				type = (ResType)typeTmp;
				switch(type) {
					case FRAME:
						titleText.setText(R.string.material_frame);
						StatAgent.onPageStartResId(getContext(),R.string.素材商店_相框管理_主页面);
						break;
					case FRAME2:
						titleText.setText(R.string.material_frame2);
						StatAgent.onPageStartResId(getContext(),R.string.素材商店_简约边框管理_主页面);
						break;
					case MAKEUP_GROUP:
						titleText.setText(R.string.material_makeup);
						StatAgent.onPageStartResId(getContext(),R.string.素材商店_彩妆管理_主页面);
						break;
					case DECORATE:
						titleText.setText(R.string.material_decorate);
						StatAgent.onPageStartResId(getContext(),R.string.素材商店_贴图管理_主页面);
						break;
					case GLASS:
						titleText.setText(R.string.material_glass);
						StatAgent.onPageStartResId(getContext(),R.string.素材商店_毛玻璃管理_主页面);
						break;
					case MOSAIC:
						titleText.setText(R.string.material_mosaic);
						StatAgent.onPageStartResId(getContext(),R.string.素材商店_马赛克管理_主页面);
						break;
					case BRUSH:
						titleText.setText(R.string.material_brush);
						StatAgent.onPageStartResId(getContext(),R.string.素材商店_指尖魔法管理_主页面);
						break;
				}
			}

			Object dataTmp = params.get("datas");
			if(dataTmp != null) {
				// Replaces the whole list, dropping any checks from an earlier call.
				datas = buildItems((ArrayList<ThemeResGroup>)dataTmp);
			}
			// 刷新数据
			updateEmptyState();
		}
		// Runs even when params is null, re-binding whatever datas already holds.
		if(datas != null) {
			adapter.setItemCallback(itemListener);
			adapter.setItems(datas);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Full opacity marks the button as active when at least one row is checked; at 0.1 it stays
	 * tappable, but the click handler does nothing with an empty selection.
	 */
	public void updateDeleteButton() {
		ArrayList<ThemeSelection> delList = getSelectedDatas();
		if(delList != null && delList.size() > 0) {
			deleteButton.setAlpha(1.0f);
		}
		else {
			deleteButton.setAlpha(0.1f);
		}
	}

	/**
	 * Shows the cancel label only when every row is checked and there is at least one row. For
	 * example, 4 of 4 checked shows cancel, while 3 of 4 or 0 of 0 shows select-all. It reads
	 * datas.size() directly, so datas must already be set.
	 */
	public void updateSelectAllText() {
		ArrayList<ThemeSelection> selectedList = getSelectedDatas();
		if(selectedList != null && selectedList.size() == datas.size() && selectedList.size() > 0) {
			selectAllButton.setText(R.string.material_manage_cancel_select_all);
		} else {
			selectAllButton.setText(R.string.material_manage_select_all);
		}
	}

	/**
	 * Hides select-all and shows the tip when datas is null or empty, which is how the page looks
	 * from construction until onPageData supplies rows, and again after the last row is deleted.
	 */
	public void updateEmptyState() {
		if(datas != null && datas.size() != 0) {
			selectAllButton.setVisibility(View.VISIBLE);
			emptyTip.setVisibility(View.GONE);
		} else {
			selectAllButton.setVisibility(View.GONE);
			emptyTip.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns a new list of the checked items in list order, never null; an empty list when none
	 * are checked or when datas is null.
	 */
	public ArrayList<ThemeSelection> getSelectedDatas() {
		ArrayList<ThemeSelection> items = new ArrayList<>();
		if(datas != null) {
			for(ThemeSelection data : datas) {
				if(data.checked) {
					items.add(data);
				}
			}
		}
		return items;
	}
}
