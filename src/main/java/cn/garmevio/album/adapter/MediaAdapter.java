/*
 * Binds ImageMedia items to PhotoCellView grid cells, loading each photo with Glide and showing
 * whether it is selected. The editable flag turns on each item's own edit display. enableEditMode
 * turns on a look-big icon whose clicks are reported through OnEditClickListener. On a tap, the
 * cell checks that the index is still in range and the image source is valid, showing a
 * photo_not_exist toast if it is not, and then passes the index to OnMediaSelectListener.
 */
package cn.garmevio.album.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.evtaren.ui.ToastUtils;
import app.evtaren.util.BitmapTintUtils;
import app.common.PressFeedbackListener;
import cn.garmevio.album.model.ImageMedia;
import ui.album.PhotoCellView;

import com.elnenor.zaldeZo.R;
import com.bumptech.glide.Glide;

import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MediaViewHolder>
{
	private List<ImageMedia> medias;
	private boolean editable;
	/**
	 * Starts false and only enableEditMode changes it; nothing in this class sets it back to
	 * false.
	 */
	private boolean showEdit = false;
	private OnMediaSelectListener selectListener;
	private OnEditClickListener editListener;

	public MediaAdapter(List<ImageMedia> medias, boolean editable) {
		this.medias = medias;
		this.editable = editable;
	}

	/**
	 * Returns true for a valid source. Otherwise it shows the toast and returns false, which stops
	 * the tap from being reported.
	 */
	private boolean checkMediaExists(Context context, ImageMedia media) {
		if (!BitmapTintUtils.isValidImageSource(media.getPath())) {
			ToastUtils.showToast(context, R.string.photo_not_exist);
			return false;
		}
		return true;
	}

	public ImageMedia getItem(int i)
	{
		return medias.get(i);
	}

	@Override
	public void onBindViewHolder(MediaViewHolder holder, @SuppressLint("RecyclerView") final int i)
	{
		final PhotoCellView cell = (PhotoCellView) holder.itemView;

		ImageMedia media = medias.get(i);

		String path = media.getPath();
		// GIFs are loaded as a bitmap, so a single frame is shown instead of an animation.
		if (path.endsWith(".gif")){
			Glide.with(cell.getContext()).asBitmap().load(path).into(cell.photo);
		}
		else {
			Glide.with(cell.getContext()).load(path).into(cell.photo);
		}

		cell.setSelected(media.isSelected());

		// editable is fixed in the constructor; when it is false, the cell's edit view is never
		// updated here.
		if (editable) {
			cell.setEditView(media.isShowEdit());
		}

		// When showEdit is false, this block leaves the icon's visibility and click listener as
		// they already are on the cell.
		if (showEdit) {
			cell.lookBigIcon.setVisibility(View.VISIBLE);
			cell.lookBigIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != editListener)
						editListener.onEditClick(cell, i);
				}
			});
		}

		cell.setOnTouchListener(new PressFeedbackListener()
		{
			@Override
			public void onClick2(View v) {
				// The checks run in order: list exists, index in range, source valid, listener
				// set. For example, if the list shrinks from 10 to 5 items, a cell still holding
				// i=7 fails the size check and does nothing. Because the source check comes before
				// the listener check, the toast can appear even when no listener is set.
				if (null != medias && medias.size() > i && checkMediaExists(v.getContext(), medias.get(i))
						&& null != selectListener) {
					selectListener.onMediaSelect(i);
				}
			}

			@Override
			public void onUnpress(View v) {}
			@Override
			public void onPress(View v) {}
		});
	}

	@Override
	public int getItemCount()
	{
		return medias.size();
	}

	@Override
	public MediaViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
	{
		PhotoCellView view = new PhotoCellView(viewGroup.getContext());
		return new MediaViewHolder(view);
	}

	/**
	 * Affects only cells bound after this call; cells already on screen keep their state until
	 * they are bound again.
	 */
	public void enableEditMode() {
		this.showEdit = true;
	}

	public void setOnEditClickListener(OnEditClickListener listener) {
		this.editListener = listener;
	}

	public void setOnMediaSelectListener(OnMediaSelectListener listener) {
		this.selectListener = listener;
	}

	static class MediaViewHolder extends RecyclerView.ViewHolder {
		MediaViewHolder(View itemView) {
			super(itemView);
		}
	}
  public interface OnEditClickListener {
    void onEditClick(View v, int i);
  }

  public interface OnMediaSelectListener {
    void onMediaSelect(int i);
  }
}
