/*
 * Supplies album rows to a list-style view, each showing an album's cover, name and item count
 * from the shared albums list. getView reuses rows through a FolderHolder kept as the view's tag.
 * It reloads the cover only when the album path differs from the one the holder last showed: paths
 * ending in mp4 go to ThumbnailCache and other paths go to Glide. After release empties and drops
 * the list, the count and item methods must not be called.
 */
package com.velrivex.common.photopickerv2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.elnenor.mediastore.model.Album;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class FolderAdapter extends BaseAdapter {
    ArrayList<Album> albums = new ArrayList<>();
    Context context;
    LayoutInflater inflater;

    public FolderAdapter(Context context, ArrayList<Album> floders) {
        super();
        // The list passed in is kept by reference, so release() clears the caller's list too.
        this.albums = floders;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void release() {
        context = null;
        if (albums != null) {
            albums.clear();
            albums = null;
        }
    }

    @Override
    public int getCount() {
        // Must not be called after release(), which sets albums to null.
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        FolderHolder holder = null;

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.floder_item, null);
            holder = new FolderHolder();
            holder.cover = convertView.findViewById(R.id.ivFloderCover);
            holder.nameView = convertView.findViewById(R.id.tvFloderName);
            holder.countView = convertView.findViewById(R.id.tvPhotoCount);
            convertView.setTag(holder);
        } else {
            holder = (FolderHolder) convertView.getTag();
        }
        String path = albums.get(position).getPath();
        // Skipping an unchanged path avoids restarting the image load when a recycled row is
        // rebound to the same album; an empty path leaves whatever cover the row already had.
        if (!TextUtils.isEmpty(path) && !path.equals(holder.path)) {

            holder.path = path;
            // The extension is the text after the last dot, lowercased, so "a/b.MP4" gives "mp4";
            // a path with no dot yields the whole path.
            String ext = path.substring(path.lastIndexOf(".") + 1).toLowerCase();
            if ("mp4".equals(ext)) {
                // Clears the old cover first so a recycled row does not show another album's image
                // while the frame is being extracted.
                holder.cover.setImageBitmap(null);
                ThumbnailCache.getInstance(context).loadThumbnail(path, 300, holder.cover);
            } else {
                Glide.with(context).asBitmap().load(path)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.cover);
            }
        }
        // Appending "" makes the value text, so setText receives a string rather than an int that
        // would be read as a resource id.
        holder.nameView.setText(albums.get(position).getName() + "");
        holder.countView.setText(albums.get(position).getCount() + "");
        return convertView;
    }

    class FolderHolder {
        public RoundImageView cover;
        public TextView nameView,countView;
        public String path;
    }
}
