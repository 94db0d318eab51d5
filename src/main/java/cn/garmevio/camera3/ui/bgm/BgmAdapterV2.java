/*
 * Lists background-music entries and takes each preview entry through download, completion and
 * selection. A click on an idle or failed entry starts a ResourceCache2 download with resListener.
 * It stores the returned task index as the item's selected index and records the item's state
 * value as the manager's pending id. The progress, failure and completion callbacks look the item
 * up by id, update its download state and refresh its row. A completed item that was pending is
 * flagged as preview, and the next bind of its row performs a click that moves it from state 4 to
 * 1 and selects it.
 */
package cn.garmevio.camera3.ui.bgm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.dynamicsticker.newSticker.MyHolder;
import cn.garmevio.resource.BaseResource;
import cn.garmevio.resource.PreviewBgmRes;
import cn.garmevio.resource.ResourceCache2;
import cn.garmevio.resource.ResourceLoader;
import cn.garmevio.statisticlibs.StatAgent;

import com.elnenor.zaldeZo.R;

import app.media.EditableMediaItem;
import app.media.MediaItem2;
import app.model2.AudioUtils;
import app.model2.MusicLoader;
import app.util3.FileUtils2;
import widget.BgmItemView;

/**
 * Adapter for background-music items that downloads preview resources on demand. It tracks each
 * item's download state: 0 is idle, 2 and 3 mean a download is under way, 4 means the
 * download completed, 5 means it failed, and 1 means the item is ready to select. The width field
 * carries download progress.
 */
public class BgmAdapterV2 extends BaseBgmAdapter {
    /**
     * onFailed shows the failure toast only when the listener implements this interface, so
     * setActionCallback takes this type.
     */
    public interface BgmAdapterCallback extends BaseBgmAdapter.BgmItemListener {
        void showFailToast();
    }


    /**
     * One listener object is passed to every download started by a click; release sets it to null.
     */
    private ResourceLoader.Callback2 resListener = new ResourceLoader.Callback2() {
        @Override
        public void onProgress(int index, BaseResource res, int progress) {
            if((res instanceof PreviewBgmRes) && context != null && bgmManager != null) {
                // Progress goes into the item's width with download state 3. A negative position
                // means the id is not in the list, so no row is refreshed.
                int pos = bgmManager.setItemValues(context, ((PreviewBgmRes)res).m_id, progress, 3);
                if(pos >= 0) {
                    notifyItemChanged(pos);
                }
            }
        }

        @Override
        public void onFailed(int index, BaseResource res) {
            if((res instanceof PreviewBgmRes) && context != null && bgmManager != null) {
                int id = ((PreviewBgmRes)res).m_id;
                // The pending id is cleared only when the failed download is the one last started
                // by a tap. A later completion of that id is then not treated as pending.
                int pending = bgmManager.getPendingId();
                if(pending != -1 && pending == id) {
                    bgmManager.setPendingId(-1);
                }
                // Progress is reset to 0 and the state is set to failed, so the next click on this
                // row restarts the download through the reset path in handleBgmItemClick.
                int pos = bgmManager.setItemValues(context, id, 0, 5);
                MediaItem2 info = bgmManager.getItemAt(context, pos);
                if(info != null && info instanceof EditableMediaItem) {
                    EditableMediaItem editableMediaItem = (EditableMediaItem) info;
                    // Setting the task index to -1 keeps release from cancelling a finished task.
                    // Clearing preview stops onBindViewHolder from auto-clicking the row.
                    editableMediaItem.setSelectedIndex(-1);
                    ((EditableMediaItem) info).setPreview(false);
                }
                if(pos >= 0) {
                    notifyItemChanged(pos);
                }
                // The toast appears for every failed preview download, whether or not it was
                // pending.
                if(listener != null && listener instanceof BgmAdapterCallback) {
                    ((BgmAdapterCallback)listener).showFailToast();
                }
            }
        }

        @Override
        public void onComplete(int index, BaseResource res) {
            if((res instanceof PreviewBgmRes) && context != null && bgmManager != null) {
                int pos = -1;
                int id = ((PreviewBgmRes)res).m_id;
                boolean isPending = false;
                int pending = bgmManager.getPendingId();
                // Example: the user taps the item with id 7, so the pending id becomes 7. When id
                // 7 completes it is flagged for preview, while a completion of id 9 in the
                // meantime only sets state 4.
                if(pending != -1 && pending == id) {
                    bgmManager.setPendingId(-1);
                    isPending = true;
                }
                pos = bgmManager.setItemValues(context, id, 0, 4);
                if(pos >= 0) {
                    if(isPending) {
                        // For a pending completion, the currently selected item is marked unloaded
                        // before the new item is flagged for preview.
                        MediaItem2 last = bgmManager.getItemAt(context, bgmManager.getSelectedIndex());
                        if(last != null) {
                            last.setLoaded(false);
                        }
                    }
                    MediaItem2 info = bgmManager.getItemAt(context, pos);
                    if((info instanceof EditableMediaItem)) {
                        // The downloaded resource replaces the item's resource.
                        // setPreview(isPending) together with notifyItemChanged makes the bind
                        // step auto-click this row only for the pending item.
                        if(info != null) {
                            ((EditableMediaItem)info).setResource(((PreviewBgmRes)res).m_res);
                            ((EditableMediaItem)info).setSelectedIndex(-1);
                            ((EditableMediaItem)info).setPreview(isPending);
                            notifyItemChanged(pos);
                        }

                    }
                }
            }
        }
    };

    @Override
    public void release() {
        // Downloads already under way are cancelled below, using the task index each item stored.
        resListener = null;
        int count = bgmManager != null ? bgmManager.getCount(context) : 0;
        MediaItem2 info = null;
        //清掉所有预览的标志位
        for(int i = 0; i < count; i++) {
            info = bgmManager.getItemAt(context, i);
            if(info == null || !(info instanceof EditableMediaItem)) continue;
            ((EditableMediaItem)info).setPreview(false);
            int index = ((EditableMediaItem)info).getSelectedIndex();
            if(index != -1) {
                // The selected index holds the ResourceCache2 task index set in
                // handleBgmItemClick, so -1 means there is nothing to cancel.
                ResourceCache2.getInstance().cancel(index);
            }
        }
        super.release();
    }

    /**
     * Adds a local track that is ready at once (download state 1, loaded). If the cover path is invalid,
     * the default cover drawable is used. Returns null when the item or the manager is missing.
     */
    public EditableMediaItem addLocalBgm(MusicLoader.MusicInfo item) {
        if(item != null && bgmManager != null) {
            EditableMediaItem bgmInfo = new EditableMediaItem();
            // The state value is what click handling passes to indexOfId and setPendingId as the
            // item's id.
            bgmInfo.setState(-8);
            bgmInfo.setName(item.getName());
            String cover = item.getCoverPath();
            // The thumb is either a cover file path or a drawable resource id, whichever setThumb
            // receives.
            bgmInfo.setThumb(FileUtils2.fileExists(cover) ? cover : R.drawable.music_cover_default);
            bgmInfo.setResource(item.getPath());
            bgmInfo.setDownloadState(1);
            bgmInfo.setFileName(item.getName());
            bgmInfo.setDuration(item.getDuration());
            bgmInfo.setSelected(true);
            bgmInfo.setHidden(true);
            bgmInfo.setLoaded(true);
            // needsRefresh is what BgmLayout.hasPlayingBgm reports through getNeedsRefresh.
            bgmManager.add(context, bgmInfo, 2, true);
            needsRefresh = true;
            notifyDataSetChanged();
            return bgmInfo;
        }
        return null;
    }


    /**
     * Finds the entry by id, selects it and overwrites it with the local track's data, leaving it
     * ready (state 1). An empty cover path falls back to the default drawable, and a non-empty
     * path is not checked for existence.
     */
    public EditableMediaItem updateBgm(MusicLoader.MusicInfo item, int id) {
        EditableMediaItem info = null;
        if(bgmManager != null && item != null) {
            int pos = bgmManager.indexOfId(context, id);
            Object cover = item.getCoverPath();
            if(TextUtils.isEmpty(item.getCoverPath())) {
                cover = R.drawable.music_cover_default;
            }
            // select returns the previously selected position. Both rows are refreshed so the old
            // one loses its highlight.
            int lastIndex = bgmManager.select(context, pos);
            MediaItem2 current = bgmManager.getItemAt(context, pos);
            if(current != null && current instanceof EditableMediaItem) {
                info = (EditableMediaItem)current;
                info.setDuration(item.getDuration());
                info.setThumb(cover);
                info.setName(item.getName());
                info.setDownloadState(1);
                info.setFileName(item.getName());
                info.setResource(item.getPath());
                info.setSelected(true);
                info.setHidden(true);
            }
            if(lastIndex != pos) notifyItemChanged(lastIndex);
            notifyItemChanged(pos);
        }
        return  info;
    }



    public BgmAdapterV2(Context context) {
        super(context);
    }
    
    public void setActionCallback(BgmAdapterCallback callback) {
        listener = callback;
    }

    @Override
    protected void handleItemClick(Context context, MediaItem2 info, int pos) {
        // Only EditableMediaItem entries go through the download state machine; other entries use
        // the base handling.
        if(info instanceof  EditableMediaItem) {
            handleBgmItemClick(context, (EditableMediaItem)info, pos);
        }else {
            super.handleItemClick(context, info, pos);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof MyHolder) {
            // The holder's root view is cast to BgmItemView, and its tag records the bound
            // position.
            BgmItemView textView = (BgmItemView) (((MyHolder) holder).getRootView());
            textView.setTag(position);
            MediaItem2 info = bgmManager.getItemAt(context, position);
            if (info != null && info instanceof EditableMediaItem) {
                EditableMediaItem item = (EditableMediaItem)info;
                textView.setItemWidth(item.getWidth(), false);
                textView.setInfoState(item.getDownloadState());
                // A completed pending download is promoted by simulating a tap on its row. The tap
                // reaches handleItemClick with state 4.
                if(item.isPreview() && item.getDownloadState() == 4) {
                    lastClickTime = 0L;
                    textView.performClick();
                }
            }
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }


    /**
     * Starts the download through ResourceCache2 and returns its task index, or -1 when there is
     * no cache instance.
     */
    private int findResIndex(BaseResource res, ResourceLoader.Callback2 callback) {
        int index = -1;
        ResourceCache2 cache = ResourceCache2.getInstance();
        if(cache != null) {
            index = cache.download(res, callback);
        }
        return index;
    }

    /**
     * States 2 and 3 fall to default, so clicks are ignored while a download runs.
     */
    private void handleBgmItemClick(Context context, EditableMediaItem info, int pos) {
        if(info != null && pos >= 0) {
            switch (info.getDownloadState()) {
                case 5:
                    //下载失败,重置后重新下载
                    info.setDownloadState(0);
                    info.setWidth(0);
                    // fall through
                case 0:
                {
                    BaseResource res = info.getLockInfo();
                    if(res != null && (res instanceof PreviewBgmRes)) {
                        info.setDownloadState(2);
                        // The row is found again by the item's state value, used as its id, rather
                        // than by pos.
                        notifyItemChanged(bgmManager.indexOfId(this.context, info.getState()));
                        int index = findResIndex(res, resListener);
                        info.setSelectedIndex(index);
                        // The pending id is set only when a task index was returned.
                        if(index != -1) {
                            if(bgmManager != null) bgmManager.setPendingId(info.getState());
                        }
                    }
                }
                break;
                case 4:
                    //下载完成,标记为可用
                    info.setDownloadState(1);
                    // fall through
                case 1:
                {
                    if(info.getState() == 0) {
                        StatAgent.onEventResId(context, R.string.拍照_视频预览页_主页面_音乐_无);
                    }
                    // The state -12 entry does not select anything. It disables further clicks and
                    // asks the listener to clear the music.
                    if(info.getState() == -12) {
                        StatAgent.onEventResId(context, R.string.拍照_视频预览页_主页面_本地音乐);
                        clickEnabled = false;
                        if(listener != null) {
                            listener.onClearRequested();
                        }
                        return;
                    }
                    if (bgmManager != null) {
                        // An item flagged as preview, meaning it was auto-clicked after download,
                        // loses the flag. If the listener reports locked, the item is left
                        // unselected.
                        if (info.isPreview()) {
                            info.setPreview(false);
                            if(listener != null && listener.isLocked()) {
                                return;
                            }
                        }
                        // select returns the previous position, which differs from pos when the
                        // selection moves to this item.
                        if (bgmManager.select(this.context, pos) != pos) {
                            if (info.isSelected()) {
                                // The duration is read from the resource, which is cast to a
                                // String path here.
                                info.setDuration(AudioUtils.getDuration((String) info.getResource()));
                                info.setHidden(true);
                            }
                            if (listener != null) {
                                listener.onItemSelected(info);
                            }
                            // The refresh is posted rather than run at once, and any earlier
                            // queued post is removed first so only one waits. A main-looper
                            // Handler is created on first use when there is no RecyclerView.
                            if(recyclerView != null) {
                                recyclerView.removeCallbacks(refreshRunnable);
                                recyclerView.post(refreshRunnable);
                                return;
                            }
                            if(handler != null) {
                                handler.removeCallbacks(refreshRunnable);
                                handler.post(refreshRunnable);
                                return;
                            }
                            (handler = new Handler(Looper.getMainLooper())).post(refreshRunnable);
                            return;
                        }
                        //点击回调预览事件
                        if (info.isSelected()) {
                            if (listener != null) {
                                listener.onItemReselected(info);
                            }
                            return;
                        }
                    }
                }
                break;
                default:break;
            }
        }
    }
}
