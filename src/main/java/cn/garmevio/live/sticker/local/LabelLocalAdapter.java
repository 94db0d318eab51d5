/*
 * Feeds the row of sticker group tabs: each ResourceCatalog passed to setItems becomes a
 * StickerLocalLabel that shows the catalog title, and the active catalog is tinted and underlined.
 * A click reads the row position stored in the view's tag. Unless that catalog is already active,
 * the click forwards the position to the SelectionListener set by setListener. The adapter is the
 * click listener of every row, so binding must set the tag before any click can arrive.
 */
package cn.garmevio.live.sticker.local;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.resource.ResourceCatalog;
import app.evtaren.util.BitmapTintUtils;
import cn.garmevio.dynamicsticker.newSticker.MyHolder;

import com.elnenor.zaldeZo.R;

import java.util.ArrayList;

import sticker.StickerLocalLabel;

public class LabelLocalAdapter extends RecyclerView.Adapter
	implements View.OnClickListener
{

	private ArrayList<ResourceCatalog> tabs;

	private StickerLocalManager.SelectionListener listener;


	public ResourceCatalog getItem(int index) {
		// Null only before setItems has supplied a list; otherwise the index goes straight to
		// ArrayList.get.
		return tabs != null ? tabs.get(index) : null;
	}

	public void setItems(ArrayList<ResourceCatalog> list) {
		// A null list is ignored, so the tabs already shown stay in place.
		if (list != null) {
			tabs = list;
			notifyDataSetChanged();
		}
	}

	void setListener(StickerLocalManager.SelectionListener listener) {
		this.listener = listener;
	}


	@Override
	public int getItemCount() {
		return tabs != null ? tabs.size() : 0;
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
				     int position) {
		if (holder instanceof MyHolder) {
			ResourceCatalog item = getItem(position);
			MyHolder container = (MyHolder) holder;
			FrameLayout v = (FrameLayout) container.getRootView();
			if (v != null) {
				// The position is kept in the tag so the single shared onClick can tell which row
				// was tapped.
				v.setTag(position);
				v.setOnClickListener(this);
			}

			TextView labelText = (TextView) container.findChildView(
				R.id.sticker_local_label_text
			);
			View labelBottomLine = container.findChildView(
				R.id.sticker_local_label_bottom_line
			);

			if (item != null) {
				labelText.setText(item.title);
				int color;
				// The active tab uses the shared default tint and a fully opaque bottom line;
				// every other tab is black with the line hidden at alpha 0.
				if (item.active) {
					color = BitmapTintUtils.getDefaultColor();
				} else {
					color = Color.BLACK;
				}
				labelText.setTextColor(color);
				labelBottomLine.setAlpha(item.active ? 1F : 0F);
			}
		}
	}

	@Override
	public void onClick(View view) {
		int position = (int) view.getTag();
		ResourceCatalog item = getItem(position);
		// Clicking the tab that is already active sends nothing; a row with no item still reports
		// its position.
		if (item == null || !item.active) {
			if (listener != null) {
				listener.onItemClick(position);
			}
		}
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
							  int viewType) {
		View view = new StickerLocalLabel(parent.getContext());
		view.setLayoutParams(new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.MATCH_PARENT
		));
		return new MyHolder(view);
	}

}
