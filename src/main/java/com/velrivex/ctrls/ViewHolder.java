package com.velrivex.ctrls;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The holder HeaderAndFooterWrapper makes for a header or footer view.
 */
public class ViewHolder extends RecyclerView.ViewHolder
{
	public ViewHolder(@NonNull View itemView)
	{
		super(itemView);
	}

	public static ViewHolder createViewHolder(Context context, View itemView)
	{
		return new ViewHolder(itemView);
	}
}
