/*
 * Binds a list of ResourceGroup2 labels to StickerLabelItemView cells wrapped in MyHolder. The
 * view type chosen for each row is passed to the StickerLabelItemView constructor.
 * onBindViewHolder then looks up the text, underline, dot and logo by the ids that view creates.
 * Each root view stores its position as its tag, and the adapter itself is the click listener.
 * onClick reads the tag, updates the label and forwards the position to
 * EditCallback.onLabelClicked. applyTheme repaints every row, and release empties the adapter for
 * good.
 */
package app.sticker;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.dynamicsticker.newSticker.MyHolder;
import cn.garmevio.resource.StickerResManager;

import com.elnenor.zaldeZo.R;

import app.evtaren.util.BitmapTintUtils;
import app.resource.ResourceGroup2;
import poco.callback.EditCallback;
import indicator.DotView;

import java.util.ArrayList;

/**
 * Adapter for the label strip. Each label's maxConcurrent picks the cell layout, and tapping the
 * already enabled label does nothing unless it shows its red dot.
 */
class StickerLabelAdapter extends RecyclerView.Adapter implements View.OnClickListener
{
	/**
	 * The logo shown for labels whose maxConcurrent is 8; applyTheme swaps it between the white
	 * and black drawables.
	 */
	private int iconRes = R.drawable.sticker_manger_white;
	private int textColor = 0xffffffff;
	/**
	 * Colors the enabled label's text and its underline: white in the light theme and the default
	 * tint color otherwise.
	 */
	private int accentColor = 0xffffffff;
	private ArrayList<ResourceGroup2> labels = new ArrayList<>();
	private EditCallback listener;
	
	private ResourceGroup2 getLabel(int position)
	{
		// This returns null for an empty or released list and for any out-of-range position, so
		// onClick can pass whatever tag it reads.
		if(labels != null && labels.size() > 0)
		{
			if(position >= 0 && position < labels.size())
			{
				return labels.get(position);
			}
		}
		return null;
	}

	public void release() {
		// Once the list is null, getItemCount returns 0 and setLabels ignores every call, so the
		// adapter cannot be filled again.
		labels = null;
		listener = null;
	}

	public void setLabels(ArrayList<ResourceGroup2> labels) {
		// The entries are copied into the adapter's own list, so later changes to the caller's
		// list do not affect the rows; a null argument is ignored.
		if(this.labels != null && labels != null) {
			this.labels.clear();
			this.labels.addAll(labels);
			notifyDataSetChanged();
		}
	}
	
	void setListener(EditCallback listener)
	{
		this.listener = listener;
	}
	
	void applyTheme(boolean isLight)
	{
		iconRes = isLight ? R.drawable.sticker_manger_white : R.drawable.sticker_manger_black;
		textColor = isLight ? 0xffffffff : 0xff000000;
		accentColor = !isLight ? BitmapTintUtils.getDefaultColor() : 0xffffffff;
		notifyDataSetChanged();
	}
	
	@Override
	public int getItemCount() {
		return labels != null ? labels.size() : 0;
	}
	
	@Override
	public int getItemViewType(int position)
	{
		// Type 4 is the fallback for a null label and for any maxConcurrent other than 2 or 8; for
		// example 2 becomes 1, 8 becomes 2, and 4 or 3 stays 4.
		int type = 4;
		if(labels != null)
		{
			ResourceGroup2 label = labels.get(position);
			if(label != null)
			{
				switch (label.maxConcurrent)
				{
					case 2:
						type = 1;
						break;
					case 4:
						type = 4;
						break;
					case 8:
						type = 2;
						break;
				}
			}
		}
		return type;
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i)
	{
		if(viewHolder instanceof MyHolder)
		{
			ResourceGroup2 label = labels.get(i);
			MyHolder holder = (MyHolder)viewHolder;
			View root = holder.getRootView();
			if(root != null) {
				// Setting the tag on every bind keeps the stored position correct when a recycled
				// view shows another row.
				root.setTag(i);
				root.setOnClickListener(this);
			}
			TextView text = (TextView) holder.findChildView(R.id.sticker_label_text);
			View line = holder.findChildView(R.id.sticker_label_bottom_line);
			View dot = (DotView) holder.findChildView(R.id.sticker_label_point_right_top);
			ImageView logo = (ImageView) holder.findChildView(R.id.sticker_label_logo);

			if(label != null) {
				// Alpha is used rather than visibility, so the underline keeps its space and only
				// the enabled label shows it.
				line.setAlpha(label.enabled ? 1f : 0f);
				line.setBackgroundColor(accentColor);
				if (text != null) {
					text.setText(label.groupName);
					text.setTextColor(label.enabled ? accentColor : textColor);
				}

				if(logo != null) {
					// Type-4 cells have no logo view, and a label whose maxConcurrent is 4 gets no
					// image here.
					switch (label.maxConcurrent)
					{
						case 2:
							logo.setImageResource(R.drawable.sticker_label_hot);

							break;
						case 8:
							logo.setImageResource(iconRes);
							break;
					}
				}

				if (dot != null) {
					// The red dot is shown while the label's cancelled flag is set.
					dot.setAlpha(label.cancelled ? 1f : 0f);
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v instanceof StickerLabelItemView)
		{
			StickerLabelItemView item = (StickerLabelItemView) v;
			int tag = (int) item.getTag();
			ResourceGroup2 label = getLabel(tag);
			if(label != null)
			{
				// Example: an enabled label without a dot is ignored, a dotted label clears its
				// flag, is marked read by groupId and then notifies, and a disabled label without
				// a dot just notifies.
				if (label.enabled && !label.cancelled) {
					// do nothing
					return;
				} else if (label.cancelled) {
					label.cancelled = false;
					StickerResManager.getInstance().markDotRead(v.getContext(), label.groupId);
				}
			}
			if(listener != null)
			{
				listener.onLabelClicked(tag);
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
	{
		StickerLabelItemView owner = new StickerLabelItemView(viewGroup.getContext(), viewType);
		// The cell's width wraps its content and its height fills the bar.
		owner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		MyHolder holder = new MyHolder(owner);
		return holder;
	}
}
