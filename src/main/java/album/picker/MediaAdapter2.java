/*
 * Shows media items as photo cells in a RecyclerView, relying on AbsMediaAdapter for item lookup.
 * Each bound cell loads its thumbnail with Glide. It then shows either a video's duration or an
 * edited mark for images whose path is in EditedPaths.paths. A single click listener shared by all
 * cells looks up the item when the click happens. For images it checks that the file still exists,
 * showing a toast if not, and only then hands the item to the OnMediaClickListener set last.
 */
package album.picker;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.zaldeZo.R;
import com.elnenor.mediastore.AbsMediaAdapter;
import com.elnenor.mediastore.model.Media;
import com.bumptech.glide.Glide;

import app.evtaren.ui.ToastUtils;
import app.evtaren.util.BitmapTintUtils;
import editor.EditedPaths;
import ui.album.PhotoCellView;

import java.util.Locale;

class MediaAdapter2 extends AbsMediaAdapter<Media, MediaAdapter2.MediaViewHolder> {

    private OnMediaClickListener listener;

    /**
     * One instance serves every cell, and the position comes from the view's layout params when
     * the click happens, so it stays current after cells move.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            if (!(lp instanceof RecyclerView.LayoutParams)) {
                return;
            }
            int pos = ((RecyclerView.LayoutParams) lp).getViewAdapterPosition();
            // -1 (RecyclerView.NO_POSITION) means the cell is no longer bound, so the click is
            // ignored before getItem is asked for it.
            if (pos < 0) return;
            Media img = getItem(pos);
            // validateMedia is checked last, so the missing-file toast only appears when a
            // listener is set and the item was found.
            if (listener != null && img != null && validateMedia(v.getContext(), img)) {
                listener.onMediaClick(v, pos, img);
            }
        }
    };

    public void setListener(OnMediaClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull MediaViewHolder holder, int position) {
        // Reattached on every bind because cells are recycled between positions.
        holder.itemView.setOnClickListener(itemClickListener);
        Media img = getItem(position);
        if (img != null) {
            holder.bind(img);
        }
    }

    @NonNull
    @Override
    public MediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MediaViewHolder(new PhotoCellView(parent.getContext()));
    }

    static class MediaViewHolder extends RecyclerView.ViewHolder {
        private PhotoCellView mediaView;

        MediaViewHolder(@NonNull PhotoCellView itemView) {
            super(itemView);
            this.mediaView = itemView;
        }

        void bind(@NonNull Media media) {
            String path = media.getPath();
            if (!TextUtils.isEmpty(path)) {
                // GIFs are loaded as a bitmap, so the cell shows a still frame instead of an
                // animation.
                if (path.endsWith(".gif")) {
                    Glide.with(mediaView.getContext()).asBitmap().load(path).into(mediaView.photo);
                } else {
                    Glide.with(mediaView.getContext()).load(path).into(mediaView.photo);
                }
            }
            // Videos show their duration and never the edited mark. Images set the duration to
            // empty text, which clears any duration left from a recycled video cell.
            if (media.isVideo()) {
                mediaView.setDuration(formatTime(media.getDuration()));
                mediaView.setEditView(false);
            } else {
                mediaView.setDuration("");
                // An image counts as edited only when its exact path is a key in
                // EditedPaths.paths.
                boolean isEdit = EditedPaths.paths.containsKey(path);
                if(isEdit) mediaView.setEditView(true);
                else mediaView.setEditView(false);
            }
        }
    }

    public interface OnMediaClickListener {
        void onMediaClick(@NonNull View view, int position, @NonNull Media media);
    }

    // Videos always pass; images are rejected with a toast when their file is missing
    private boolean validateMedia(@NonNull Context context, @NonNull Media media) {
        if (media.isVideo()) {
            return true;
        }
        if (!BitmapTintUtils.isValidImageSource(media.getPath())) {
            ToastUtils.showToast(context, R.string.photo_not_exist);
            return false;
        }
        return true;
    }

    // Formats a duration in milliseconds as mm:ss
    private static String formatTime(long duration) {
        // Rounds to the nearest whole second before splitting. For example, 125400 ms becomes
        // 125.9, truncated to 125 seconds, giving 02:05. Minutes wrap at 60, so 3600000 ms shows
        // as 00:00.
        long minute = (int) (duration / 1000f + 0.5f) / 60 % 60;
        long second = (int) (duration / 1000f + 0.5f) % 60;
        // Both fields are padded to two digits, and the default locale decides which digits are
        // used.
        return String.format(Locale.getDefault(), "%02d:%02d", minute, second);
    }

}
