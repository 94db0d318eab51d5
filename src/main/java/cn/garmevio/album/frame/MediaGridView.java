package cn.garmevio.album.frame;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.album2.AlbumLoader;
import app.util3.ScreenUtils;
import cn.garmevio.album.model.ImageMedia;

import com.bumptech.glide.Glide;
import com.elnenor.mediastore.model.Album;

import java.util.List;

/**
 * The open album's photos one at a time, large, paged sideways; the mark in the corner selects a
 * photo through the select listener. Nearing the end of the loaded photos it loads the next page
 * of the album from AlbumLoader and hands it to the load listener.
 */
public class MediaGridView extends FrameLayout {
    private final RecyclerView pager;
    private final LinearLayoutManager layoutManager;
    private List<ImageMedia> mediaList;
    private int albumIndex;
    private OnPhotoSelectListener selectListener;
    private OnLoadListener loadListener;

    public MediaGridView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        pager = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        pager.setLayoutManager(layoutManager);
        new PagerSnapHelper().attachToRecyclerView(pager);
        pager.setAdapter(new PhotoAdapter());
        pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    loadMoreIfNeeded();
                }
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows the list (shared with the caller) of the album at albumIndex, at position. */
    public void showAlbumAt(int albumIndex, List<ImageMedia> mediaList, int position) {
        this.albumIndex = albumIndex;
        this.mediaList = mediaList;
        pager.getAdapter().notifyDataSetChanged();
        layoutManager.scrollToPosition(position);
    }

    public int getCurrentPosition() {
        View snapped = layoutManager.findViewByPosition(layoutManager.findFirstCompletelyVisibleItemPosition());
        return snapped != null ? layoutManager.getPosition(snapped) : Math.max(layoutManager.findFirstVisibleItemPosition(), 0);
    }

    public void setOnPhotoSelectListener(OnPhotoSelectListener listener) {
        this.selectListener = listener;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.loadListener = listener;
    }

    private void loadMoreIfNeeded() {
        AlbumLoader loader = AlbumLoader.getInstance(getContext());
        Album album = loader.getAlbum(albumIndex);
        if (mediaList == null || album == null || loadListener == null
                || getCurrentPosition() < mediaList.size() - 2 || album.getCount() <= mediaList.size()) {
            return;
        }
        List<ImageMedia> more = loader.loadImagesAround(album.getName(), mediaList.size(), loader.getPageSize());
        if (!more.isEmpty()) {
            // The listener adds the page to the shared list.
            loadListener.onLoad(more);
            pager.getAdapter().notifyDataSetChanged();
        }
    }

    private class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            FrameLayout page = new FrameLayout(parent.getContext());
            page.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.MATCH_PARENT));
            ImageView photo = new ImageView(parent.getContext());
            photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
            page.addView(photo, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            View mark = new View(parent.getContext());
            int size = ScreenUtils.scale(60);
            LayoutParams markParams = new LayoutParams(size, size, Gravity.TOP | Gravity.END);
            markParams.setMargins(0, size / 2, size / 2, 0);
            page.addView(mark, markParams);
            return new RecyclerView.ViewHolder(page) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            FrameLayout page = (FrameLayout) holder.itemView;
            ImageMedia media = mediaList.get(position);
            Glide.with(page.getContext()).load(media.getPath()).into((ImageView) page.getChildAt(0));
            View mark = page.getChildAt(1);
            mark.setBackgroundColor(media.isSelected() ? 0xFFFF6F91 : 0x80FFFFFF);
            mark.setOnClickListener(v -> {
                int at = holder.getAdapterPosition();
                if (selectListener != null && at != RecyclerView.NO_POSITION) {
                    boolean selected = selectListener.onPhotoSelect(at);
                    v.setBackgroundColor(selected ? 0xFFFF6F91 : 0x80FFFFFF);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mediaList == null ? 0 : mediaList.size();
        }
    }

    public interface OnPhotoSelectListener {
        /** True when the photo is selected after the tap. */
        boolean onPhotoSelect(int position);
    }

    public interface OnLoadListener {
        void onLoad(List<ImageMedia> mediaList);
    }
}
