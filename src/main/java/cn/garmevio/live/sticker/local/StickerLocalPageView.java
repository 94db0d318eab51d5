/*
 * One pager page: a five-column grid of one tab's stickers, or the shared placeholder drawable as
 * the background when the tab has no items. On construction it registers a PageCallback with
 * StickerLocalManager, keyed by its tab index, and then builds and fills the grid. The manager
 * later calls back to redraw a single item or to rebuild the list. release unregisters the
 * callback and clears the adapter, and it must be called when the page is discarded, or the
 * manager keeps the page registered.
 */
package cn.garmevio.live.sticker.local;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.resource.ResourceItem;
import cn.garmevio.camera3.ui.decoration.StickerItemDecoration;

import drawables.EmptyTipDrawable;

import java.util.ArrayList;

public class StickerLocalPageView extends FrameLayout {

	private int tabIndex = -1;

	private EmptyTipDrawable placeholder;

	private RecyclerView list;

	private StickerLocalItemAdapter adapter;

	private StickerLocalManager.PageCallback callback;

	private StickerLocalManager.SelectionListener listener;


	/**
	 * The tab index must be set before registerCallback, because getIndex supplies the key the
	 * manager stores the callback under.
	 */
	public StickerLocalPageView(@NonNull Context context,
				    int index) {
		this(context);
		tabIndex = index;
		placeholder = StickerLocalManager.getInstance()
				   .getLoader();
		registerCallback();
		initViews(context);
	}

	private StickerLocalPageView(@NonNull Context context) {
		super(context);
	}

	private void registerCallback() {
		callback = new StickerLocalManager.PageCallback() {

			@Override
			public void onItemChanged(int type) {
				if (adapter != null) {
					int index =
						StickerLocalManager.getInstance()
							.indexOfItem(type, tabIndex);
					adapter.notifyItemChanged(index);
				}
			}

			@Override
			public void onListChanged() {
				ArrayList<ResourceItem> items =
					StickerLocalManager.getInstance()
						.getItems(tabIndex);
				if (items != null && items.size() > 0) {
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					} else {
						adapter = new StickerLocalItemAdapter();
						adapter.setItems(items);
						adapter.setListener(listener);
						list.setAdapter(adapter);
						list.setBackgroundDrawable(null);
					}
				} else {
					if (adapter != null) {
						list.setAdapter(null);
						adapter = null;
					}
					list.setBackgroundDrawable(placeholder);
				}
			}

			@Override
			public int getIndex() {
				return tabIndex;
			}

		};
		StickerLocalManager.getInstance()
			.registerPage(callback);
	}

	/**
	 * Header state starts at 1 and becomes 4 when any item has sizeValue 32; it is reported only
	 * when this page is the selected tab and a listener is already set.
	 */
	private void refresh() {
		ArrayList<ResourceItem> items =
			StickerLocalManager.getInstance()
				.getItems(tabIndex);
		int state = 1;
		if (items != null && items.size() > 0) {
			boolean downloadable =
				StickerLocalManager.getInstance()
					.hasDownloadable(items);
			if (downloadable) {
				state = 4;
			}
			// This adapter is created without a listener; setDataListener supplies one afterwards.
			adapter = new StickerLocalItemAdapter();
			adapter.setItems(items);
			list.setAdapter(adapter);
		} else {
			list.setBackgroundDrawable(placeholder);
		}
		if (StickerLocalManager.getInstance().getSelectedTab() == tabIndex &&
			listener != null) {
			listener.onHeaderState(state);
		}
	}

	private void initViews(Context context) {
		list = new RecyclerView(context);
		list.setOverScrollMode(OVER_SCROLL_NEVER);
		list.setLayoutManager(new GridLayoutManager(context, 5));
		list.addItemDecoration(new StickerItemDecoration());
		((SimpleItemAnimator) list.getItemAnimator()).setSupportsChangeAnimations(false);
		list.getItemAnimator().setChangeDuration(0);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		addView(list, lp);
		refresh();
	}


	/**
	 * Unregistering first stops the manager from calling back into a page whose views are being
	 * torn down.
	 */
	public void release() {
		StickerLocalManager.getInstance().unregisterPage(callback);
		callback = null;
		listener = null;
		placeholder = null;
		if (adapter != null) {
			adapter.clear();
		}
		if (list != null) {
			list.setBackgroundDrawable(null);
			list.removeAllViews();
		}
		removeAllViews();
	}

	/**
	 * Also hands the listener to an adapter made earlier by refresh.
	 */
	public void setDataListener(StickerLocalManager.SelectionListener listener) {
		this.listener = listener;
		if (adapter != null) {
			adapter.setListener(listener);
		}
	}

}
