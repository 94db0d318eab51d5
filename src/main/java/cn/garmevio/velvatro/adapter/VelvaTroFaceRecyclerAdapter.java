/*
 * Adapter for a horizontal strip of face items whose view type follows each item's frame count: 2
 * shows a badge view, 3 a download view and anything else a thumbnail. Clicking a thumbnail
 * selects it, which clears the old item's model flag, sets the new one's and centers it; clicking
 * a download item starts a download whose progress is written into both item and view. On
 * completion only the most recently requested frame index is selected and reported to the
 * listener. Selection lives in selectedPosition, running downloads in downloadQueue keyed by frame
 * index.
 */
package cn.garmevio.velvatro.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import app.util3.NetworkUtil;
import app.view.StickerBadgeView;
import app.view.StickerDownloadView;
import app.view.ThumbnailCardView;

import cn.garmevio.velvatro.bean.DeepFaceWrapper;
import cn.garmevio.resource.BaseResource;
import cn.garmevio.resource.ResourceCache2;
import cn.garmevio.resource.ResourceLoader;
import cn.garmevio.statisticlibs.StatAgent;

import com.elnenor.zaldeZo.R;

import app.evtaren.ui.ToastUtils;

import java.util.LinkedList;

public class VelvaTroFaceRecyclerAdapter extends HorizontalRecyclerViewAdapter<DeepFaceWrapper, ViewHolder> {
    /**
     * -1 means nothing selected; getItem(-1) returns null, so the first selection has no old item
     * to clear.
     */
    private int selectedPosition = -1;
    /**
     * Frame indexes of downloads still running; a second click on the same index while it runs is
     * ignored.
     */
    private LinkedList<Integer> downloadQueue = new LinkedList<>();
    private int latestDownload = -1;

    @Override
    public int getLayoutResId() {
        return 0;
    }

    public VelvaTroFaceRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    public View createItemView(int viewType) {
        View view = null;
        switch (viewType) {
            case 0:
                view = new ThumbnailCardView(context);
                break;
            case 2:
                view = new StickerBadgeView(context);
                break;
            case 3:
                view = new StickerDownloadView(context);
                break;
        }
        return view;
    }

    @Override
    protected void onItemClick(View view, int position) {
        reportItemClick(view.getContext(), position);
        // Types 0 and 2 go on to the listener; type 3 returns early, so the listener hears about a
        // download item only when its download completes as the latest request.
        switch (getItemViewType(position)) {
            case 0:
                setSelectedPosition(position);
                break;
            case 3:
                startDownload((StickerDownloadView) view, position);
                return;
        }
        super.onItemClick(view, position);
    }

    public void setSelectedPosition(int position) {
        // Repeating the current position does nothing, not even a scroll.
        if (this.selectedPosition != position) {
            int oldPosition = this.selectedPosition;
            this.selectedPosition = position;
            DeepFaceWrapper oldItem = getItem(oldPosition);
            if (oldItem != null) {
                oldItem.setHasModel(false);
                refreshItem(oldPosition);
            }
            DeepFaceWrapper item = getItem(position);
            if (item != null) {
                item.setHasModel(true);
                refreshItem(position);
            }
            scrollToItem(this.selectedPosition);
        }
    }

    private void startDownload(final StickerDownloadView view, final int position) {
        // Without a network the user sees a toast and nothing is queued.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtils.showText(context.getApplicationContext(), context.getString(R.string.poor_network));
            return;
        }
        final DeepFaceWrapper item = getItem(position);
        if (view == null || item == null) {
            return;
        }
        if (!downloadQueue.contains(item.getFrameIndex())) {
            downloadQueue.add(item.getFrameIndex());
            latestDownload = item.getFrameIndex();
        }
        else {
            return;
        }
        // The item's width and height fields hold status and progress here, written in step with
        // the view: status 1 and progress 5 to start.
        item.setWidth(1);
        view.setStatus(1);
        item.setHeight(5);
        view.setProgress(5);
        ResourceCache2.getInstance().download(item.getResource(), new ResourceLoader.Callback2() {
            @Override
            public void onProgress(int index, BaseResource res, int percent) {
                // Percentages below 5 are ignored, so the shown progress never falls below the
                // starting 5.
                if (percent >= 5) {
                    item.setHeight(percent);
                    view.setProgress(percent);
                }
            }

            @Override
            public void onComplete(int index, BaseResource res) {
                item.setHeight(100);
                item.setWidth(2);
                // Frame count 0 makes getItemViewType return 0, so the item now binds as a
                // thumbnail.
                item.setFrameCount(0);
                // The most recently requested frame index is compared. With requests 4 then 7,
                // only item 7 is selected, whichever of the two finishes first.
                int lastIndex = latestDownload;
                int frameIndex = item.getFrameIndex();
                downloadQueue.remove(Integer.valueOf(item.getFrameIndex()));
                // only the most recently requested download gets selected
                if (frameIndex == lastIndex) {
                    setSelectedPosition(position);
                    if (listener != null) {
                        listener.onItemClick(view, position);
                    }
                }
                else {
                    item.setHasModel(false);
                    refreshItem(position);
                }
            }

            @Override
            public void onFailed(int index, BaseResource res) {
                // A failure sets width 0 and height 100 but keeps the frame count, so the item
                // stays a download item and can be clicked again.
                downloadQueue.remove(Integer.valueOf(item.getFrameIndex()));
                item.setHeight(100);
                item.setWidth(0);
                refreshItem(position);
            }
        });
    }

    private void refreshItem(int position) {
        if (isValidPosition(position)) {
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        DeepFaceWrapper item = getItem(position);
        if (item != null) {
            switch (item.getFrameCount()) {
                default:
                case 0:
                    return 0;
                case 1:
                    return 0;
                case 2:
                    return 2;
                case 3:
                    return 3;
            }
        }
        return 0;
    }

    private void reportItemClick(Context context, int position) {
        DeepFaceWrapper item = getItem(position);
        if (item == null) {
            return;
        }
        StatAgent.onEventResId(context, R.string.古风换脸_古风编辑页_主页面_点击素材);
    }

    @Override
    public void bindItem(@NonNull ViewHolder holder, DeepFaceWrapper item, int position) {
        ((ThumbnailCardView) holder.itemView).setData(item);
    }

    /**
     * Only stores the position; no model flag is changed, no item is refreshed and no scroll is
     * done.
     */
    public void restoreSelection(int pos) {
        selectedPosition = pos;
    }
}
