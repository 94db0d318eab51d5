package com.velrivex.common.meetpage.slide.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.meetpage.slide.SlideImageItemView;
import com.velrivex.common.meetpage.slide.SlideItemView;
import com.velrivex.common.meetpage.slide.SlideVideoItemView;

import java.util.List;

import listener.DrawableReceiver;
import listener.ImageLoadListener;
import listener.OnVideoPlayListener;

/**
 * Adapter for slide items. View type 2 builds a video item view and every other type builds an
 * image item view. The list is kept by reference, so callers must notify the adapter after
 * changing it.
 */
public class SlideAdapter extends RecyclerView.Adapter {
	private List<ArticleDetailInfo> items;
	private DrawableReceiver itemClickListener;
	private ImageLoadListener imageLoadListener;
	private OnVideoPlayListener videoPlayListener;

	public SlideAdapter(List<ArticleDetailInfo> data) {
		this.items = data;
	}

	public void setItemClickListener(DrawableReceiver listener) {
		this.itemClickListener = listener;
	}

	public void setImageLoadListener(ImageLoadListener listener) {
		this.imageLoadListener = listener;
	}

	public void setVideoPlayListener(OnVideoPlayListener listener) {
		this.videoPlayListener = listener;
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty. With no items, RecyclerView asks for no view types or
		// binds.
		if (null != items) return items.size();
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// A null entry, or any type other than 2, falls back to type 1 and gets an image view.
		ArticleDetailInfo itemInfo = items.get(position);

		// 帖子类型 1：图文；2：视频
		if (null != itemInfo && 2 == itemInfo.type) return 2;

		return 1;
	}

	/**
	 * Called by RecyclerView to display the data at the specified position. This method should
	 * update the contents of the {@link RecyclerView.ViewHolder#itemView} to reflect the item at
	 * the given position.
	 * <p>
	 * Note that unlike {@link android.widget.ListView}, RecyclerView will not call this method
	 * again if the position of the item changes in the data set unless the item itself is
	 * invalidated or the new position cannot be determined. For this reason, you should only
	 * use the <code>position</code> parameter while acquiring the related data item inside
	 * this method and should not keep a copy of it. If you need the position of an item later
	 * on (e.g. in a click listener), use {@link RecyclerView.ViewHolder#getAdapterPosition()} which
	 * will have the updated adapter position.
	 * <p>
	 * Override {@link #onBindViewHolder(RecyclerView.ViewHolder, int, List)} instead if Adapter can
	 * handle efficient partial bind.
	 *
	 * @param holder   The ViewHolder which should be updated to represent the contents of the
	 *                 item at the given position in the data set.
	 * @param position The position of the item within the adapter's data set.
	 */
	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		// Binding only happens for holders made by onCreateViewHolder, whose views are
		// SlideItemViews. Any other holder is left untouched.
		if (!(holder instanceof SlideItemViewHolder)) return;
		if (!(holder.itemView instanceof SlideItemView)) return;
		SlideItemView itemView = (SlideItemView) holder.itemView;
		itemView.setData(items.get(position));
		// Listeners are handed over on every bind. A listener set later reaches a view only when
		// that view is next bound.
		itemView.setItemClickListener(itemClickListener);
		// Only video views get the play listener and only image views get the image-load listener,
		// matching the split in onCreateViewHolder.
		if (itemView instanceof SlideVideoItemView) {
			((SlideVideoItemView) itemView).setOnVideoPlayListener(videoPlayListener);
		} else if(itemView instanceof SlideImageItemView) {
			((SlideImageItemView) itemView).setOnImageLoadListener(imageLoadListener);
		}
	}

	/**
	 * Called when RecyclerView needs a new {@link RecyclerView.ViewHolder} of the given type to represent
	 * an item.
	 * <p>
	 * This new ViewHolder should be constructed with a new View that can represent the items
	 * of the given type. You can either create a new View manually or inflate it from an XML
	 * layout file.
	 * <p>
	 * The new ViewHolder will be used to display items of the adapter using
	 * {@link #onBindViewHolder(RecyclerView.ViewHolder, int, List)}. Since it will be reused to display
	 * different items in the data set, it is a good idea to cache references to sub views of
	 * the View to avoid unnecessary {@link View#findViewById(int)} calls.
	 *
	 * @param parent   The ViewGroup into which the new View will be added after it is bound to
	 *                 an adapter position.
	 * @param viewType The view type of the new View.
	 * @return A new ViewHolder that holds a View of the given view type.
	 */
	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// Must stay in step with getItemViewType: 2 gives a video view and every other value gives
		// an image view.
		if (viewType == 2) {
			SlideVideoItemView itemView = new SlideVideoItemView(parent.getContext());
			return new SlideItemViewHolder(itemView);
		}

		SlideImageItemView itemView = new SlideImageItemView(parent.getContext());
		return new SlideItemViewHolder(itemView);
	}

	/**
	 * Plain holder. All item state lives in the SlideItemView it wraps.
	 */
	public static class SlideItemViewHolder extends RecyclerView.ViewHolder {
		public SlideItemViewHolder(View view) {
			super(view);
		}
	}
}
