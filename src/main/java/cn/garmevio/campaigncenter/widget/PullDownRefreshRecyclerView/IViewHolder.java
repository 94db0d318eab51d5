package cn.garmevio.campaigncenter.widget.PullDownRefreshRecyclerView;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The row holder of the pull-down refresh list's adapters.
 */
public abstract class IViewHolder extends RecyclerView.ViewHolder
{
	public IViewHolder(View itemView)
	{
		super(itemView);
	}
}
