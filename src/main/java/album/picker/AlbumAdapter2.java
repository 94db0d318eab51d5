/*
 * Shows a list of albums in a RecyclerView, one ItemInfoView per album with its cover, name and
 * item count. submitList replaces the whole backing list and redraws every row, and
 * onBindViewHolder then fills each row from that list. A single click listener is shared by all
 * rows. It looks up the clicked album when the click happens and passes it to the
 * OnAlbumClickListener that was set last.
 */
package album.picker;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.zaldeZo.R;
import com.elnenor.mediastore.model.Album;
import com.bumptech.glide.Glide;

import app.evtaren.ui.ImageLoader;
import ui.album.ItemInfoView;

import java.util.ArrayList;
import java.util.List;

class AlbumAdapter2 extends RecyclerView.Adapter<AlbumAdapter2.AlbumViewHolder> {
    /**
     * Owned by the adapter and changed only through submitList, so the count given to RecyclerView
     * is its size and every bound position indexes into it.
     */
    @NonNull
    private final List<Album> albums = new ArrayList<>();

    private OnAlbumClickListener listener;

    /**
     * One instance serves every row, and the position is read from the view's layout params when
     * the click happens rather than captured at bind time. This keeps it correct after rows move.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            if (!(lp instanceof RecyclerView.LayoutParams)) {
                return;
            }
            // Gives -1 (RecyclerView.NO_POSITION) when the row is no longer bound; getAlbum's
            // range check turns that into null, so the click is dropped.
            int pos = ((RecyclerView.LayoutParams) lp).getViewAdapterPosition();

            Album img = getAlbum(pos);
            if (listener != null && img != null) {
                listener.onItemClick(v, pos, img);
            }
        }
    };

    public void setListener(OnAlbumClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns null rather than throwing for any position outside 0..size-1, for example -1, or 5
     * when there are five albums.
     */
    @Nullable
    private Album getAlbum(int position) {
        if (position >= 0 && position < albums.size()) {
            return albums.get(position);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumViewHolder holder, int position) {
        // Set on every bind because views are recycled; setting the same shared listener again has
        // no extra effect.
        holder.itemView.setOnClickListener(itemClickListener);
        Album img = getAlbum(position);
        if (img != null) {
            holder.bind(img);
        }
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @NonNull
    @Override
    public AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemInfoView view = new ItemInfoView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new AlbumViewHolder(view);
    }

    /**
     * Copies the given elements into the adapter's own list, so later changes to the caller's list
     * are not seen, and null simply empties the list. The full refresh redraws every row.
     */
    public void submitList(List<Album> list) {
        albums.clear();
        if (list != null) {
            albums.addAll(list);
        }
        notifyDataSetChanged();
    }

    static class AlbumViewHolder extends RecyclerView.ViewHolder {
        @NonNull
        private ItemInfoView albumView;

        AlbumViewHolder(@NonNull ItemInfoView itemView) {
            super(itemView);
            this.albumView = itemView;
        }

        void bind(@NonNull Album album) {
            String imagePath = album.getPath();
            // Empty albums or albums without a cover path show the placeholder
            if (album.getCount() > 0 && !TextUtils.isEmpty(imagePath)) {
                // GIFs are loaded as a bitmap, so only a still frame appears as the cover.
                if (imagePath.endsWith(".gif")) {
                    Glide.with(albumView.getContext()).asBitmap().load(imagePath).into(albumView.image);
                } else {
                    ImageLoader.loadImageDefault(albumView.getContext(), imagePath, albumView.image);
                }
            } else {
                albumView.image.setImageResource(R.drawable.evtaren_default_placeholder);
            }
            albumView.title.setText(album.getName());
            // The count is turned into the subtitle text, so 12 items show as "12".
            albumView.subtitle.setText(String.valueOf(album.getCount()));
        }
    }

    public interface OnAlbumClickListener {
        void onItemClick(@NonNull View view, int position, @NonNull Album album);
    }
}
