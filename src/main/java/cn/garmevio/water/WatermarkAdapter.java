/*
 * Shows watermark items, loaded through WatermarkResManager, in a grid and keeps track of one
 * selected item id, whose first value comes from AccountManager. Each position gets a view type
 * from its item and its column, and WatermarkCell uses that type to size and place the thumbnail.
 * A single touch listener reads the position tag that binding set on the cell, moves the selection
 * and refreshes the old and new rows. The selection is kept in memory only, and callers read
 * getSelectedId to store it.
 */
package cn.garmevio.water;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.dynamicsticker.newSticker.MyHolder;
import cn.garmevio.filter4.WatermarkItem;
import cn.garmevio.resource.WatermarkResManager;

import com.elnenor.zaldeZo.R;

import app.common.PressFeedbackListener;
import app.camera.layout.ScreenScale;
import ui.settings.AccountManager;

import java.util.ArrayList;

public class WatermarkAdapter extends RecyclerView.Adapter
{
	private ArrayList<WatermarkItem> items;
	/**
	 * Holds a WatermarkItem mID, not a position.
	 */
	private int selectedId;
	private int columnCount;
	private int noneId;
	private PressFeedbackListener clickListener;

	public WatermarkAdapter(Context context, int columnCount){
		this.columnCount = columnCount;
		selectedId = AccountManager.getInstance(context).getWatermarkId(context.getResources().getInteger(R.integer.滤镜_水印_流星));
		noneId = context.getResources().getInteger(R.integer.滤镜_水印_无);

		// The listener is built before any holder exists, so onCreateViewHolder can attach it to
		// every cell.
		initClickListener();
		loadItems(context);
	}

	private int findPositionById(int id){
		if(items != null){
			int s = items.size();
			for(int i = 0; i < s; i++){
				WatermarkItem item = items.get(i);
				if(item != null && item.mID == id){
					return i;
				}
			}
		}
		// Returned when the id is not in the list or the list is null.
		return -1;
	}

	private void loadItems(Context context){
		items = WatermarkResManager.getInstance().loadLocal(context, null);
	}

	private void initClickListener(){
		clickListener = new PressFeedbackListener()
		{
			@Override
			public void onClick2(View v){
				int position = (int) v.getTag();
				WatermarkItem item = items.get(position);
				if(item.mID != selectedId){
					// The old position is looked up before selectedId is overwritten; afterwards
					// the lookup would find the new item.
					int last = findPositionById(selectedId);
					selectedId = item.mID;
					notifyItemChanged(position);
					notifyItemChanged(last);
				}
			}
		};
	}

	public int getSelectedId(){
		return selectedId;
	}

	@Override
	public int getItemCount(){
		return items != null? items.size() : 0;
	}

	@Override
	public int getItemViewType(int position){
		// With columnCount 2, a normal item at position 3 gives 3 % 2 = 1, so type 2; at position
		// 2 it gives type 1; the none item is always type 0.
		if(items.get(position).mID != noneId){
			if(position % columnCount != 0){
				return 2;
			}
			return 1;
		}
		return 0;
	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
		WatermarkCell view = new WatermarkCell(parent.getContext(), viewType);
		view.setOnTouchListener(clickListener);
		// Every cell gets the same outer size whatever its type; only the inner thumbnail layout
		// differs.
		RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ScreenScale.scaleBy720(360), ScreenScale.scaleAdaptive(216));
		view.setLayoutParams(params);
		return new MyHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
		if(holder instanceof MyHolder){
			WatermarkCell root = (WatermarkCell) ((MyHolder) holder).getRootView();
			// Read back by the click listener, so the tag must be refreshed on every bind.
			root.setTag(position);
			WatermarkItem item = items.get(position);
			if(item != null){
				root.setThumb(item.thumb);
				root.setSelected(item.mID == selectedId);
			}
		}
	}
}
