/*
 * Shows one tab's stickers as square StickerThumbView cells and lets the user toggle each item's
 * unread flag, which marks it as picked in StickerLocalManager. A click toggles the item and asks
 * the manager to rebind every page that lists it. It then reports the header state, the all-state
 * and the selected tab to the SelectionListener. Items whose sizeValue is 64 are drawn faded and
 * cannot be toggled; clicking one shows a toast instead.
 */
package cn.garmevio.live.sticker.local;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.resource.ResourceItem;
import app.camera.layout.ScreenScale;
import cn.garmevio.dynamicsticker.newSticker.MyHolder;

import com.elnenor.zaldeZo.R;

import java.util.ArrayList;

import sticker.StickerThumbView;
import app.evtaren.ui.ToastUtils;

public class StickerLocalItemAdapter extends RecyclerView.Adapter
	implements View.OnClickListener
{

	/**
	 * Key under which each cell's position is stored with setTag and read back in onClick.
	 */
	private final int index = -1;

	private ArrayList<ResourceItem> items;

	private StickerLocalManager.SelectionListener listener;


	/**
	 * Returns null for a missing list or an out-of-range index, so callers need no bounds checks
	 * of their own.
	 */
	private ResourceItem getItemAt(int index) {
		ResourceItem item = null;
		if (items != null) {
			int size = items.size();
			if (size > 0 && index >= 0 && index < size) {
				item = items.get(index);
			}
		}
		return item;
	}

	private boolean hasFlag(int index) {
		ResourceItem o = getItemAt(index);
		return o != null && o.selected;
	}

	/**
	 * Drops the items and the listener, so a released page holds no references; getItemCount then
	 * returns 0.
	 */
	public void clear() {
		items = null;
		listener = null;
	}

	public void setItems(ArrayList<ResourceItem> list) {
		if (list != null) {
			items = list;
			notifyDataSetChanged();
		}
	}

	void setListener(StickerLocalManager.SelectionListener listener) {
		this.listener = listener;
	}


	@Override
	public int getItemCount() {
		return items != null ? items.size() : 0;
	}

	/**
	 * The view type follows the item's selected field and is passed to the StickerThumbView
	 * constructor, so cells with differing values never share a holder.
	 */
	@Override
	public int getItemViewType(int position) {
		boolean selected = hasFlag(position);
		return selected ?
			10000 :
			20000;
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
				     int position) {
		if (holder != null && holder instanceof MyHolder) {
			MyHolder h = (MyHolder) holder;
			StickerThumbView thumb = (StickerThumbView) h.getRootView();
			ResourceItem item = getItemAt(position);
			if (item == null || thumb == null) {
				return;
			}
			thumb.setTag(index, position);
			thumb.setOnClickListener(this);
			// Items with sizeValue 64 are drawn at 0.25 alpha; the selected look of the cell
			// follows the unread flag.
			thumb.setAlpha(item.sizeValue == 64 ? 0.25F : 1F);
			thumb.setSelected(item.unread);
			thumb.setThumb(item.value);
		}
	}

	@Override
	public void onClick(View view) {
		ResourceItem item = getItemAt((int) view.getTag(index));
		if (item != null) {
			// Only items other than sizeValue 64 can be toggled; after the change, every page
			// listing the item is redrawn before the states are worked out.
			if (item.sizeValue != 64) {
				item.unread = !item.unread;
				StickerLocalManager.getInstance()
					.notifyPages(item);
				// Example: two toggleable items, one of them now unread. allSelected is false, so
				// the header gets 4; noneSelected is false, so the all-state gets 1.
				boolean allSelected =
					StickerLocalManager.getInstance()
						.allSelected(items);
				boolean noneSelected =
					StickerLocalManager.getInstance()
						.noneSelected(items);
				if (listener != null) {
					listener.onHeaderState(!allSelected ? 4 : 8);
					listener.onAllState(noneSelected ? 4 : 1);
					listener.onTabIndex(StickerLocalManager.getInstance()
						.getSelectedTab());
				}
			} else {
				ToastUtils.showText(view.getContext(),
					view.getContext().getString(
						R.string.camera_sticker_mgr_built_in_text)
				);
			}
		}
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
							  int viewType) {
		View view = new StickerThumbView(
			parent.getContext(),
			viewType);
		view.setLayoutParams(new RecyclerView.LayoutParams(
			ScreenScale.scaleBy720(108),
			ScreenScale.scaleBy720(108)
		));
		return new MyHolder(view);
	}

	/**
	 * Clears the thumbnail of a cell before the cell is reused for another position.
	 */
	@Override
	public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
		if (holder != null && holder instanceof MyHolder) {
			MyHolder h = (MyHolder) holder;
			StickerThumbView thumb = (StickerThumbView) h.getRootView();
			thumb.clearThumb();
		}
	}

}
