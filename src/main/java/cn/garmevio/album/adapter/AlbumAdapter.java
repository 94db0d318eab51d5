/*
 * Binds a list of Album entries to ItemInfoView rows, showing a cover image, the album name and
 * its item count. A cover path ending in .gif is loaded by Glide as a still bitmap, other paths go
 * through ImageLoader, and an album with no items shows a placeholder drawable. A tap is reported
 * through OnItemClickListener with the holder's current adapter position.
 */
package cn.garmevio.album.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.evtaren.ui.ImageLoader;
import app.common.PressFeedbackListener;
import ui.album.ItemInfoView;

import com.elnenor.zaldeZo.R;
import com.elnenor.mediastore.model.Album;
import com.bumptech.glide.Glide;

import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder>
{
	private List<Album> albums;
	private OnItemClickListener listener;
	
	public AlbumAdapter(List<Album> albums) {
		// The list is stored by reference, not copied, so getItemCount reflects later changes made
		// by the caller; the caller must still call a notify method.
		this.albums = albums;
	}
	
	@Override
	public void onBindViewHolder(AlbumViewHolder holder, int i)
	{
		ItemInfoView view = (ItemInfoView) holder.itemView;
		final Album album = albums.get(i);

		// A count of zero or less never reads the path and uses the placeholder instead.
		if (album.getCount() > 0) {
			String path = album.getPath();
			// asBitmap makes Glide decode a single frame, so GIF covers appear as still images.
			if (path.endsWith(".gif")){
				Glide.with(view.getContext()).asBitmap().load(path).into(view.image);
			}
			else {
				ImageLoader.loadImageDefault(view.getContext(), path, view.image);
			}
		} else {
			view.image.setImageResource(R.drawable.evtaren_default_placeholder);
		}

		view.title.setText(album.getName());
		view.subtitle.setText(String.valueOf(album.getCount()));
		// Every bind installs a fresh listener, replacing the one left on a recycled view. The
		// position is read when the tap happens, not captured from i, so it stays correct after
		// items shift. It may be -1 if the holder is no longer bound.
		view.setOnTouchListener(new PressFeedbackListener()
		{
			@Override
			public void  onClick2(View v) {
				if (null != listener)
					listener.onItemClick(v, holder.getAdapterPosition());
			}
			@Override
			public void onUnpress(View v) {}
			@Override
			public void onPress(View v) {}
		});
	}
	
	@Override
	public AlbumViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
	{
		ItemInfoView view = new ItemInfoView(viewGroup.getContext());
		// Rows fill the list width and take their height from their content.
		view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return new AlbumViewHolder(view);
	}


	
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getItemCount()
	{
		return albums.size();
	}

	static class AlbumViewHolder extends RecyclerView.ViewHolder {
		AlbumViewHolder(View itemView) {
			super(itemView);
		}
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int i);
	}
}
