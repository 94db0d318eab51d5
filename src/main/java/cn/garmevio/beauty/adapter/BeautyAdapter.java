package cn.garmevio.beauty.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.beauty.view.FilterItemView;
import app.image2.CachedImage;

/**
 * The beauty effects in a row of filter cells: each shows its thumbnail and name, the chosen one
 * (loaded) its selection mark; a tap reports the cell and its position.
 */
public class BeautyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	public interface OnItemClickListener
	{
		void onItemClick(View view, int position);
	}

	private final Context context;
	private final List<CachedImage> items;
	private OnItemClickListener listener;

	public BeautyAdapter(Context context, List<CachedImage> items)
	{
		this.context = context;
		this.items = items;
	}

	public void setOnItemClickListener(OnItemClickListener listener)
	{
		this.listener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return new RecyclerView.ViewHolder(new FilterItemView(context)) {};
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position)
	{
		CachedImage item = items.get(position);
		FilterItemView view = (FilterItemView) holder.itemView;
		view.thumbView.setImageBitmap(item.bitmap);
		view.labelView.setText(item.name);
		view.overlayLabel.setText(item.name);
		view.overlayLayout.setVisibility(item.loaded ? View.VISIBLE : View.GONE);
		view.selectedTipView.setVisibility(item.loaded ? View.VISIBLE : View.GONE);
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION)
				{
					listener.onItemClick(v, holder.getAdapterPosition());
				}
			}
		});
	}

	@Override
	public int getItemCount()
	{
		return items.size();
	}
}
