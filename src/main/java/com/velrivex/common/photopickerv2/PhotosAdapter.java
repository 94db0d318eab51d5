/*
 * Drives the grid of media tiles and the user's ordered selection of up to nine items. Each tile
 * is bound with its selected flag and 1-based order number from computeSelection, plus a PickMode
 * derived from the current selection. A check click adds or removes the item, refreshes tiles
 * around the visible range and reports the new count. An item click opens a browser page in chat
 * mode, handing it the data through ValueHolder; in other modes it opens a clip page for a video.
 * setSelectedList replaces the contents of the adapter's own list, not the list itself.
 */
package com.velrivex.common.photopickerv2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.communitylib.R;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.mediastore.AbsMediaAdapter;
import com.elnenor.mediastore.model.Media;

import java.util.ArrayList;
import java.util.HashMap;

import app.util2.CommonUtils;
import app.util2.ValueHolder;
import stat.AnalyticsTracker;

public class PhotosAdapter extends AbsMediaAdapter<Media, PhotosAdapter.ItemHolder> {

    /**
     * Upper bound on selectedList size, enforced in onCheckClick and used to choose PickMode.FULL.
     */
    final int maxSelect = 9;
    ArrayList<Media> selectedList = new ArrayList<>();

    GridLayoutManager layoutManager;
    int mode;
    /**
     * Sent to the browser page under "destory_after_read" so the toggle survives the round trip.
     */
    boolean destroyAfterRead = false;


    public void setDestroyAfterRead(boolean destroyAfterRead) {
        this.destroyAfterRead = destroyAfterRead;
    }

    public PhotosAdapter(GridLayoutManager layoutManager, int mode) {
        this.layoutManager = layoutManager;
        this.mode = mode;
    }

    public interface OnCountChangeListener {
        void onCountChanged(int selectedCount);
    }

    OnCountChangeListener listener;

    public void setOnCountChangeListener(OnCountChangeListener listener) {
        this.listener = listener;
    }

    public void setSelectedList(ArrayList<Media> selectedList) {
        this.selectedList.clear();
        // Copies into the existing list, so later changes to the caller's list have no effect
        // here.
        this.selectedList.addAll(selectedList);
        refreshVisibleRange();
    }


    @Override
    public void onBindViewHolder(ItemHolder holder, @SuppressLint("RecyclerView") int position) {
        PhotoPickerItemView view = holder.photoItem;
        Media data = getItem(position);
        // Computed at bind time; tiles are refreshed after every selection change so their order
        // numbers stay current.
        SelectionState selectionState = computeSelection(data);
        view.bind(data, selectionState.selected, selectionState.number, mode, getItemType());
        view.setOnItemClickListener(new PhotoPickerItemView.OnItemClickListener() {
            @Override
            public void onItemClick(View v) {
                if (mode == PhotoPickerV2Activity.CHAT_MODE) {
                    HashMap<String, Object> params = new HashMap<>();
                    // The browser page gets the whole data set, the current selection, the tapped
                    // position and the toggle through the shared ValueHolder, and answers with
                    // CODE_REQUEST_BROWSER.
                    params.put("imgs", getData());
                    params.put("check_imgs", selectedList);
                    params.put("index", position);
                    params.put("destory_after_read", destroyAfterRead);
                    ValueHolder.getInstance().set(params);
                    AnalyticsTracker.openPage(v.getContext(), "1280021113", null, PhotoPickerV2Activity.CODE_REQUEST_BROWSER);
                } else {
                    if (data.isVideo()) {
                        AVInfo avInfo = new AVInfo();
                        AVUtils.avInfo(data.getPath(), avInfo, false);
                        // The limits are written as seconds times 1000: videos under 2 s or over
                        // 300 s are ignored on tap.
                        if (avInfo.duration < 2 * 1000) {
                            return;
                        } else if (avInfo.duration > 300 * 1000) {
                            return;
                        }
                    }
                    // Outside chat mode a tap on an image does nothing; only a video within the
                    // duration range reaches the clip page.
                    if (data.isVideo()) {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("VIDEO_URL", data.getPath());
                        AnalyticsTracker.openPage(v.getContext(), "1280010003", params, PhotoPickerV2Activity.CODE_CLIP_VIDEO);
                    }
                }
            }

            @Override
            public void onCheckClick(View v) {
                SelectionState selectionState = computeSelection(data);
                if (selectionState.selected) {
                    // number is 1-based, so number - 1 is the index in selectedList; removing by
                    // index also covers an item matched only by equal path.
                    selectedList.remove(selectionState.number - 1);
                }else {
                    // With nine already selected, or a video over 300 s, the click returns without
                    // refreshing or notifying.
                    if (selectedList.size() < maxSelect) {
                        if (data.isVideo()) {
                            AVInfo avInfo = new AVInfo();
                            AVUtils.avInfo(data.getPath(), avInfo, false);
                            if (avInfo.duration > 300 * 1000) {
                                return;
                            }
                        }
                        selectedList.add(data);
                    }else {
                        return;
                    }
                }
                refreshVisibleRange();
                if (listener != null) {
                    listener.onCountChanged(selectedList.size());
                }
            }
        });
    }

    /**
     * Matches first by equals, then by path, so equal-path items from a returned list still count
     * as selected. For example, if selectedList holds A and then B' with the same path as B,
     * binding B gives selected true, number 2. An unselected item gets selected false and number
     * 0.
     */
    private SelectionState computeSelection(Media data) {
        SelectionState result = new SelectionState();
        if (selectedList.contains(data)) {
            result.selected = true;
            result.number = selectedList.indexOf(data) + 1;
        } else {
            for (int i = 0; i < selectedList.size(); i++) {
                if (data.getPath().equals(selectedList.get(i).getPath())) {
                    result.selected = true;
                    result.number = i + 1;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View inflate = LayoutInflater.from(context).inflate(R.layout.photos_item, parent, false);
        // Each tile is a square one third of the screen's short side, so 1080 px gives 360 by 360.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(CommonUtils.screenShortSide / 3, CommonUtils.screenShortSide / 3);
        inflate.setLayoutParams(lp);
        return new ItemHolder(inflate);
    }

    private int getItemType() {
        // Sizes 2 to 8 give SELECTING; 1 gives VIDEO_SELECTED if that item is a video and
        // SELECTING otherwise; 9 gives FULL; 0 gives EMPTY.
        if (selectedList.size() > 1 && selectedList.size() < maxSelect) {
            return PickMode.SELECTING;
        } else if (selectedList.size() == 1) {
            if (selectedList.get(0).isVideo()) {
                return PickMode.VIDEO_SELECTED;
            } else {
                return PickMode.SELECTING;
            }
        } else if (selectedList.size() == maxSelect) {
            return PickMode.FULL;
        }
        return PickMode.EMPTY;
    }

    private void refreshVisibleRange() {
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        int length = lastPosition - firstPosition;
        notifyItemRangeChanged(firstPosition, length, true);
        // Also notifies up to five positions before and after the visible range so nearby
        // off-screen tiles show new numbers too; the loop stops at the first notification that
        // throws.
        int bNext = 5;
        for (int fVisibleItemPosition = 0; fVisibleItemPosition < bNext; fVisibleItemPosition++) {
            try {
                notifyItemChanged(firstPosition - fVisibleItemPosition, true);
                notifyItemChanged(lastPosition + fVisibleItemPosition, true);
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
    }

    /**
     * Holds the single PhotoPickerItemView that each grid tile's layout contains.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        public PhotoPickerItemView photoItem;

        public ItemHolder(View itemView) {
            super(itemView);
            photoItem = itemView.findViewById(R.id.photo_items);
        }
    }
}
