package cn.garmevio.velvatro.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The holder HorizontalRecyclerViewAdapter makes: around a given view, or one inflated from a
 * layout into the parent's layout params.
 */
public class ViewHolder extends RecyclerView.ViewHolder
{
	public ViewHolder(View itemView)
	{
		super(itemView);
	}

	public ViewHolder(ViewGroup parent, int layoutResId, boolean attachToRoot)
	{
		this(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, attachToRoot));
	}
}
