/*
 * Shows a tree of areas as up to three stacked list columns, one per level, and slides between
 * them as the user drills down or goes back. setData builds the root level's items and shows
 * column 0. A click on a row marks that row selected. If its node has children, their items are
 * stored under the next level and goNextLevel swaps columns; otherwise the listener receives the
 * node's id. currentLevel and itemsByLevel are shared by the click handler, the adapters and the
 * navigation methods, and move together. setSelectAreaId must be called before setData or a
 * drill-down for its id to start out selected.
 */
package cn.garmevio.login;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

import app.util3.ScreenUtils;

public class CascadeSelectView extends FrameLayout {
	protected ArrayList<ListView> columnViews;
	/**
	 * Items per level, keyed by level index; replaced wholesale by setData, and the entry for a
	 * level is overwritten each time a parent row in the level above is clicked.
	 */
	protected HashMap<Integer, ArrayList<CascadeItem>> itemsByLevel;
	/**
	 * Index of the column currently shown, and also the key into itemsByLevel for the active list.
	 */
	protected int currentLevel = 0;
	protected int levelCount = 3; // 最多3级
	/**
	 * Compared against each node's id in buildItems to pre-mark an item as selected; stays -1
	 * until setSelectAreaId is called.
	 */
	protected long selectAreaId = -1;
	protected OnAreaSelectedListener listener;
	/**
	 * Root array passed to setData; getView searches it by id to learn whether a row has children.
	 */
	protected AreaData.AreaNode[] sourceAreas;

	public interface OnAreaSelectedListener {
		void onAreaSelected(long areaId);
	}

	/**
	 * Row model: id and data come from an area node, and selected marks either the row the user
	 * picked or the preset selectAreaId.
	 */
	public class CascadeItem {
		long id;
		Object data;
		boolean selected = false;
	}

	public class CascadeAdapter extends BaseAdapter {
		protected ArrayList<CascadeItem> items;

		public void setItems(ArrayList<CascadeItem> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return items != null ? items.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are SettingItemView instances built in code with a height scaled from 88; recycled
		 * views are reused and only their text and flags are refreshed.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ScreenUtils.scale(88));
				SettingItemView itemView = new SettingItemView(getContext());
				itemView.setLayoutParams(params);
				convertView = itemView;
			}
			Object data = items.get(position).data;
			AreaData.AreaInfo info = (AreaData.AreaInfo) data;
			((SettingItemView) convertView).setText(info.name);

			// Looks the row up in the whole tree by id, since the item itself does not record
			// whether it has children.
			AreaData.AreaNode childNode = AreaData.findNodeById(sourceAreas, items.get(position).id);
			// A leaf gets setChecked(false); a node with children, or an id not found in the tree,
			// gets setChecked(true).
			if (childNode != null && childNode.children == null) {
				((SettingItemView) convertView).setChecked(false);
			} else {
				((SettingItemView) convertView).setChecked(true);
			}

			// 设置选中状态
			if (childNode != null) {
				// Only leaves show their selected flag through edit mode; parent rows always have
				// it switched off.
				if (childNode.children == null) {
					((SettingItemView) convertView).setEditMode(items.get(position).selected);
				} else {
					((SettingItemView) convertView).setEditMode(false);
				}
			}
			return convertView;
		}
	}

	/**
	 * One listener is shared by every column; it picks the item list from currentLevel, not from
	 * the clicked parent view.
	 */
	protected AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 设置选中状态
			AreaData.AreaNode selected = null;

			// After the flags are updated, the adapter is reached through HeaderViewListAdapter
			// because addHeaderView wraps it, and a refresh redraws the marks.
			if (itemsByLevel.get(currentLevel) != null) {
				int count = itemsByLevel.get(currentLevel).size();
				ArrayList<CascadeItem> items = itemsByLevel.get(currentLevel);
				for (int i = 0; i < count; i++) {
					CascadeItem item = items.get(i);
					if (item == null) {
						continue;
					}
					// Each list has a header row at position 0, so list position p maps to item
					// index p - 1. For example, clicking position 3 selects item 2 and clears
					// every other item at this level.
					if (i == (position - 1)) {
						item.selected = true;
						selected = (AreaData.AreaNode) item.data;

						// A leaf row is put into edit mode at once, before the adapter refresh
						// redraws it from the selected flags.
						if (selected.children == null) {
							((SettingItemView) view).setEditMode(true);
						}
					} else {
						item.selected = false;
					}
				}

				((CascadeAdapter) ((HeaderViewListAdapter) columnViews.get(currentLevel).getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
			}

			// At levels 0 and 1, a node with children has their items stored under the next level
			// before goNextLevel reads them; a node without children ends the selection. Level 2
			// is the last column, so a click there always reports the id.
			switch (currentLevel) {
				case 0: {
					AreaData.AreaNode[] children = selected.children;
					if (children != null && children.length > 0) {
						itemsByLevel.put(currentLevel + 1, buildItems(children));
						goNextLevel(true);
					} else if (listener != null) {
						listener.onAreaSelected(selected.id);
					}
					break;
				}
				case 1: {
					AreaData.AreaNode[] children = selected.children;
					if (children != null && children.length > 0) {
						itemsByLevel.put(currentLevel + 1, buildItems(children));
						goNextLevel(true);
					} else if (listener != null) {
						listener.onAreaSelected(selected.id);
					}
					break;
				}
				case 2:
					// 第三级，直接选择
					if (listener != null) {
						listener.onAreaSelected(selected.id);
					}
					break;
			}
		}
	};

	public CascadeSelectView(Context context, OnAreaSelectedListener listener) {
		this(context, null, listener);
	}

	/**
	 * initColumns runs before the listener is stored. The columns exist from construction on, but
	 * no list shows content until setData is called.
	 */
	public CascadeSelectView(Context context, AttributeSet attrs, OnAreaSelectedListener listener) {
		super(context, attrs);
		initColumns();
		this.listener = listener;
	}

	/**
	 * Wraps each node in a CascadeItem. A null array yields an empty list, and an item starts
	 * selected only when its id equals selectAreaId.
	 */
	public ArrayList<CascadeItem> buildItems(AreaData.AreaNode[] src) {
		ArrayList<CascadeItem> items = new ArrayList<>();
		if (src != null) {
			for (AreaData.AreaInfo area : src) {
				CascadeItem item = new CascadeItem();
				item.id = area.id;
				item.data = area;

				if (item.id == selectAreaId) {
					item.selected = true;
				} else {
					item.selected = false;
				}

				items.add(item);
			}
		}

		return items;
	}

	/**
	 * Translations are fractions of the view's own width. Sliding in moves from 1 to 0, entering
	 * from the right; sliding out moves from 0 to -1, leaving to the left. Visibility is set
	 * before the 350 ms animation starts.
	 */
	protected void slideInView(final View view, boolean in) {
		if (view == null) {
			return;
		}
		int start = 0;
		int end = 0;

		if (in) {
			view.setVisibility(VISIBLE);
			start = 1;
			end = 0;
		} else {
			view.setVisibility(GONE);
			start = 0;
			end = -1;
		}

		AnimationSet set = new AnimationSet(true);
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, start, Animation.RELATIVE_TO_SELF, end, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		animation.setDuration(350);
		set.addAnimation(animation);
		view.startAnimation(set);
	}

	/**
	 * Mirror of slideInView for going back: the incoming view enters from the left (-1 to 0), the
	 * outgoing one leaves to the right (0 to 1), and any running animation is cleared first.
	 */
	protected void slideOutView(final View view, boolean in) {
		if (view == null) {
			return;
		}
		view.clearAnimation();

		int start = 0;
		int end = 0;

		if (in) {
			view.setVisibility(VISIBLE);
			start = -1;
			end = 0;
		} else {
			view.setVisibility(GONE);
			start = 0;
			end = 1;
		}

		AnimationSet set = new AnimationSet(true);
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, start, Animation.RELATIVE_TO_SELF, end, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		animation.setDuration(350);
		set.addAnimation(animation);
		view.startAnimation(set);
	}

	/**
	 * Hides whichever column was showing before resetting to level 0, so a call made while drilled
	 * down returns to the root list with a fresh adapter.
	 */
	public void setData(AreaData.AreaNode[] data) {
		itemsByLevel = new HashMap<>();
		sourceAreas = data;
		itemsByLevel.put(0, buildItems(sourceAreas));
		columnViews.get(currentLevel).setVisibility(GONE);
		currentLevel = 0;

		if (itemsByLevel.get(currentLevel) != null) {
			columnViews.get(currentLevel).setVisibility(VISIBLE);
			CascadeAdapter adapter = new CascadeAdapter();
			adapter.setItems(itemsByLevel.get(currentLevel));
			adapter.notifyDataSetChanged();
			columnViews.get(currentLevel).setAdapter(adapter);
		}
	}

	/**
	 * Creates levelCount transparent, full-size lists stacked in this FrameLayout, all hidden and
	 * sharing one click listener. Each gets a non-selectable header image of scaled height 40,
	 * which is why clicked positions are off by one.
	 */
	protected void initColumns() {
		columnViews = new ArrayList<>();
		for (int i = 0; i < levelCount; i++) {
			ListView view = new ListView(getContext());
			view.setVisibility(GONE);
			view.setOnItemClickListener(itemClickListener);
			view.setDivider(new ColorDrawable(0));
			view.setDividerHeight(0);
			view.setCacheColorHint(0);
			view.setSelector(new ColorDrawable(0));
			view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

			ImageView headImg = new ImageView(getContext());
			AbsListView.LayoutParams headParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ScreenUtils.scale(40));
			headImg.setLayoutParams(headParams);
			view.addHeaderView(headImg, null, false);

			this.addView(view);
			columnViews.add(view);
		}
	}

	// 判断是否在根列表
	public boolean isAtRoot() {
		return currentLevel == 0;
	}

	// 滑动到下一级
	public void goNextLevel(boolean onlySlideData) {
		// Advances currentLevel before reading itemsByLevel, so the caller must already have
		// stored the next level's items; the new column gets a fresh adapter.
		ListView from = columnViews.get(currentLevel);
		ListView to = columnViews.get(currentLevel + 1);
		currentLevel ++;
		CascadeAdapter adapter = new CascadeAdapter();
		adapter.setItems(itemsByLevel.get(currentLevel));
		adapter.notifyDataSetChanged();
		to.setAdapter(adapter);

		slideInView(from, false);
		slideInView(to, true);
	}

	// 滑动到上一级
	public void goPrevLevel(boolean onlySlideData) {
		// Going back keeps the previous column's adapter and items, so its selected row is still
		// marked.
		ListView from = columnViews.get(currentLevel);
		ListView to = columnViews.get(currentLevel - 1);
		currentLevel --;

		slideOutView(from, false);
		slideOutView(to, true);
	}

	// 返回上一级，如果已经在根级别则返回false
	public boolean goBack() {
		// Returns false at the root so the caller can handle the back action itself.
		if (!isAtRoot()) {
			goPrevLevel(true);
			return true;
		}
		return false;
	}

	public void setSelectAreaId(long id) {
		selectAreaId = id;
	}
}
