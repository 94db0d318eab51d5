/*
 * Shows image paths as fixed-size square DeletableImageView tiles. Each is loaded by Glide as a
 * bitmap, center-cropped and given rounded corners, with a placeholder shown while it loads. A
 * null path list counts as empty.
 */
package cn.garmevio.album.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.util3.ScreenUtils;
import cn.garmevio.album.utils.RoundCornerTransformation;
import ui.album.DeletableImageView;

import com.elnenor.zaldeZo.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.util.List;

public class SelectedAdapter extends RecyclerView.Adapter<SelectedAdapter.SelectedViewHolder>
{
	private List<String> paths;

	@Override
	public void onBindViewHolder(SelectedViewHolder holder, final int i)
	{
		DeletableImageView view = (DeletableImageView) holder.itemView;
		// Even with an empty body, setting a click listener makes the tile clickable.
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 点击暂无处理
			}
		});

		String path = paths.get(i);

		// CenterCrop runs before the rounding transformation, so the corners are cut on the
		// already cropped bitmap, with a radius of 4 scaled units.
		Glide.with(view.getContext())
			.asBitmap()
			.load(path)
			.placeholder(R.drawable.evtaren_default_placeholder)
			.transform(new CenterCrop(), new RoundCornerTransformation(view.getContext(), ScreenUtils.scale(4), 0))
			.into(view.image);
	}

	@Override
	public SelectedViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
	{
		DeletableImageView view = new DeletableImageView(viewGroup.getContext());
		// Each tile is a 190 by 190 scaled square, whatever the parent's size.
		view.setLayoutParams(new RecyclerView.LayoutParams(ScreenUtils.scale(190), ScreenUtils.scale(190)));

		return new SelectedViewHolder(view);
	}

	@Override
	public int getItemCount()
	{
		return paths == null ? 0 : paths.size();
	}

	static class SelectedViewHolder extends RecyclerView.ViewHolder {
		SelectedViewHolder(View itemView) {
			super(itemView);
		}
	}

	public interface SelectedAdapterListener
	{
	}
}
