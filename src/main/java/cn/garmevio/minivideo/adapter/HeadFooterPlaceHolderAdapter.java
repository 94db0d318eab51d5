/*
 * Base RecyclerView adapter that draws the first and last list positions as blank ImageView
 * spacers and hands every other position to the subclass through createMiddleViewHolder. Head and
 * foot spacers are sized from headWidth, footWidth and itemHeight. Subclasses set these in
 * initSize, which runs from this constructor.
 */
package cn.garmevio.minivideo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 为列表添加头和脚占位view
 */
public abstract class HeadFooterPlaceHolderAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

	protected List<T> items;
	protected int headWidth, footWidth, itemHeight;

	private Context context;

	public HeadFooterPlaceHolderAdapter(Context context, List<T> items){
		this.context = context;
		this.items = items;
		// initSize runs before any subclass constructor body or field initializer, so it can rely
		// only on what this constructor has already set. A subclass field with its own initializer
		// is later overwritten.
		initSize();
	}

	protected abstract void initSize();

	protected abstract ViewHolder createMiddleViewHolder(int viewType);

	@Override
	public int getItemCount(){
		// The first and last entries of items occupy the spacer slots, so real content sits at
		// positions 1 to size-2.
		return items.size();
	}

	@Override
	public int getItemViewType(int position){
		// Position 0 is checked first, so a one-item list yields a head and no foot. With 5 items,
		// positions 1 to 3 return type 2.
		if(position == 0){
			return 0;
		}
		else if(position == items.size() - 1){
			return 1;
		}
		return 2;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
		// The ImageView is only used for head and foot; middle positions take the holder returned
		// by the subclass.
		View view = new ImageView(context);
		ViewHolder viewHolder;
		if(viewType == 0){
			view.setLayoutParams(new RecyclerView.LayoutParams(headWidth, itemHeight));
			viewHolder = new ViewHolder(view);
		}
		else if(viewType == 1){
			view.setLayoutParams(new RecyclerView.LayoutParams(footWidth, itemHeight));
			viewHolder = new ViewHolder(view);
		}
		else{
			viewHolder = createMiddleViewHolder(viewType);
		}
		return viewHolder;
	}

	public class ViewHolder extends RecyclerView.ViewHolder
	{

		public ViewHolder(View itemView){
			super(itemView);
		}
	}

}
