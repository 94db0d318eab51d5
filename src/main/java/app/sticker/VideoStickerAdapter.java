/*
 * Binds ResourceItem stickers to square StickerItemView cells held in MyHolder. An item's selected
 * flag picks view type 10000 or 20000. Each root view stores its position as its tag and uses the
 * adapter as its click listener. Items with the hidden flag go through a small state machine on
 * sizeValue: tracking requests are fired, then the item either starts downloading through
 * VideoStickerManager or is applied through EditCallback. Other items are applied directly.
 * Tracking requests are wrapped in OpenLinkTask and run on TaskExecutor; a thumbnail request is
 * sent at most once per item, guarded by itemEnabled.
 */
package app.sticker;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.dynamicsticker.newSticker.MyHolder;
import cn.garmevio.resource.LockRes;
import cn.garmevio.resource.LiveStickerRedDotCache;
import cn.garmevio.resource.VideoStickerRes;

import app.camera.layout.ScreenScale;
import app.camera.layout.TaskExecutor;
import app.common.MediaStoreUtils;
import app.common.UrlResolvingManager;
import app.macro.UrlMacroSender;
import app.options.VideoStickerManager;
import app.resource.ResourceItem;
import app.util3.HttpClient;
import poco.callback.EditCallback;

import java.util.ArrayList;

class VideoStickerAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * This list is null after release, and the helpers below check for that.
     */
    private ArrayList<ResourceItem> items = new ArrayList<>();
    private EditCallback listener;

    private ResourceItem getItem(int position) {
        if (items != null) {
            int count = items.size();
            if (count > 0) {
                if (position >= 0 && position < count) {
                    return items.get(position);
                }
            }
        }
        return null;
    }

    /**
     * This reads the item's selected flag; an out-of-range position counts as false.
     */
    private boolean isPromoted(int position) {
        ResourceItem item = getItem(position);
        return item != null ? item.selected : false;
    }

    public void release() {
        listener = null;
        items = null;
    }

    /**
     * Each matching type passes one fixed string to MediaStoreUtils.refreshGallery; any other type
     * does nothing.
     */
    public void openAdUrl(Context context, int type) {
        if (type == 1993) {
            MediaStoreUtils.refreshGallery(context, "http://cav.tracking.example/cav/fe0a01a3d9/0062002946/?url=https://a-m-s-ios.images.example/images/blank.gif");
        } else if (type == 1992) {
            MediaStoreUtils.refreshGallery(context, "http://cav.tracking.example/cav/fe0a01a3d9/0062003087/?url=https://a-m-s-ios.images.example/images/blank.gif");
        } else if (type == 1994) {
            MediaStoreUtils.refreshGallery(context, "http://cav.tracking.example/cav/fe0a01a3d9/0062003088/?url=https://a-m-s-ios.images.example/images/blank.gif");
        } else if (type == 1995) {
            MediaStoreUtils.refreshGallery(context, "http://cav.tracking.example/cav/fe0a01a3d9/0062003089/?url=https://a-m-s-ios.images.example/images/blank.gif");
        } else if (type == 2534) {
            MediaStoreUtils.refreshGallery(context, "http://cav.tracking.example/cav/fe0a01a3d9/0064603087/?url=https://a-m-s-ios.images.example/images/blank.gif");
        } else if (type == 2535) {
            MediaStoreUtils.refreshGallery(context, "http://cav.tracking.example/cav/fe0a01a3d9/0064603088/?url=https://a-m-s-ios.images.example/images/blank.gif");
        } else if (type == 2536) {
            MediaStoreUtils.refreshGallery(context, "http://cav.tracking.example/cav/fe0a01a3d9/0064602946/?url=https://a-m-s-ios.images.example/images/blank.gif");
        } else if (type == 2364) {
            MediaStoreUtils.refreshGallery(context, "http://cav.tracking.example/cav/1bab1f05d4/0064202946/?url=http://ad.doubleclick.net/ddm/trackclk/N8897.2563106SAMPLEAPP/B20065905.201613756;dc_trk_aid=401496846;dc_trk_cid=90555961");
        } else if (type == 2529) {
            MediaStoreUtils.refreshGallery(context, "http://cav.tracking.example/cav/1bab1f05d4/0064203087/?url=http://ad.doubleclick.net/ddm/trackclk/N8897.2563106SAMPLEAPP/B20065905.201613756;dc_trk_aid=401496846;dc_trk_cid=90555961");
        } else if (type == 2530) {
            MediaStoreUtils.refreshGallery(context, "http://cav.tracking.example/cav/1bab1f05d4/0064203088/?url=http://ad.doubleclick.net/ddm/trackclk/N8897.2563106SAMPLEAPP/B20065905.201613756;dc_trk_aid=401496846;dc_trk_cid=90555961");
        }
    }

    public void openTrackingLink(Context context, VideoStickerRes item) {
        // The link must be non-null and start with "http"; the request itself runs in an
        // OpenLinkTask on TaskExecutor.
        if (item != null && item.m_tracking_link != null && item.m_tracking_link.startsWith("http")) {
            TaskExecutor.getInstance().execute(new OpenLinkTask(context, item.m_tracking_link));
        }
    }

    public void openThumbTrackingLink(Context context, ResourceItem item) {
        if(item != null) {
            // itemEnabled acts as a one-shot flag: it is cleared after the first bind whether or
            // not a link was sent, so rebinding the same item sends nothing.
            if(item.itemEnabled) {
                // The link is only sent when extra is a VideoStickerRes with a non-empty thumbnail
                // link.
                if(item.extra != null && item.extra instanceof VideoStickerRes) {
                    VideoStickerRes sticker = (VideoStickerRes) item.extra;
                    if(!TextUtils.isEmpty(sticker.m_thumb_tracking_link)) {
                        TaskExecutor.getInstance().execute(new OpenLinkTask(context, sticker.m_thumb_tracking_link));
                    }
                }
                item.itemEnabled = false;
            }
        }
    }


    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The returned value is handed to the StickerItemView constructor in onCreateViewHolder.
        return isPromoted(position) ? 10000 : 20000;
    }

    public void setItems(ArrayList<ResourceItem> items) {
        // The entries are copied into the adapter's own list; a null argument, or a list cleared
        // by release, makes this a no-op.
        if (this.items != null && items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }


    void setListener(EditCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder != null && viewHolder instanceof MyHolder) {
            MyHolder holder = (MyHolder) viewHolder;

            StickerItemView item = (StickerItemView) holder.getRootView();
            if (item != null) {
                // The tag holds the position onClick reads, and item.release() runs before the new
                // item's state is applied.
                item.setTag(i);
                item.setOnClickListener(this);
                item.release();
                ResourceItem stickerItem = getItem(i);
                if (stickerItem != null) {
                    openThumbTrackingLink(item.getContext(), stickerItem);
                    // performClick runs this adapter's onClick, registered just above, so a
                    // disabled item in state 32 is applied through onMaterialSelected as soon as
                    // it is bound.
                    if(stickerItem.disabled && stickerItem.sizeValue == 32) {
                        item.performClick();
                    }
                    item.setIsSelected(stickerItem.pinned);
                    item.setStickerStatus(stickerItem);
                    // The second argument is true only for state 32.
                    item.loadSticker(stickerItem.value, stickerItem.sizeValue == 32);
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        if(listener != null) {
            // The tag is the Integer set in onBindViewHolder.
            int tag = (int) v.getTag();
            ResourceItem item = getItem(tag);
            if(item != null && item.hidden) {
                // This cast assumes extra is a VideoStickerRes or null; openTrackingLink accepts
                // null.
                VideoStickerRes sticker = (VideoStickerRes) item.extra;
                openTrackingLink(v.getContext(), sticker);
                openAdUrl(v.getContext(), item.type);
                // States 1, 2, 8 and 16 start a download, but only when canDownload() is true.
                // States 32 and 64 apply the sticker. Other states, such as 4, do nothing.
                switch (item.sizeValue) {
                    case 1:
                    case 2:
                    case 8:
                    case 16: {
                        // 加入下载队列
                        if(listener.canDownload()) {

                            // A checked item whose lock matches its type and has a non-zero share
                            // type is passed to onResourceSelected and no download starts; any
                            // other checked item downloads as usual.
                            if (item.checked) {
                                LockRes lockRes = item.lock;
                                if (lockRes != null && lockRes.m_id == item.type && lockRes.m_shareType != 0) {
                                    listener.onResourceSelected(lockRes);
                                    return;
                                }
                            } else if (item.sizeValue == 1) {
                                LiveStickerRedDotCache.getInstance().markRedDotRead(v.getContext(), item.type);
                            }
                            // Example: tapping an item in state 2 while canDownload is true sets
                            // it to 4 with ratio 0, notifies the manager so the cell redraws, then
                            // queues the download; a later tap in state 4 matches no case.
                            item.sizeValue = 4;
                            item.ratio = 0.0f;
                            VideoStickerManager.getInstance().notifyStickerChanged(item);
                            VideoStickerManager.getInstance().addDownload(item);
                        }
                    }
                    break;
                    case 32:
                    case 64:
                        // 应用
                        listener.onMaterialSelected(item);
                        break;
                }
            } else {
                // 应用
                listener.onMaterialSelected(item);

            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        StickerItemView owner = new StickerItemView(viewGroup.getContext(), viewType);
        // Each cell is a square, 108 units on a 720-wide base.
        owner.setLayoutParams(new RecyclerView.LayoutParams(ScreenScale.scaleBy720(108), ScreenScale.scaleBy720(108)));
        MyHolder holder = new MyHolder(owner);
        return holder;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof MyHolder) {
            ((StickerItemView) ((MyHolder) holder).rootView).clearImage();
        }
    }

    /**
     * Holds a context and a URL until run sends the request.
     */
    protected final class OpenLinkTask implements Runnable {
        private Context context;
        private String url;

        public OpenLinkTask(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        @Override
        public void run() {
            // Macros are replaced inside run, so that work happens on the executor's thread; the
            // fields are cleared afterwards so the task keeps no Context.
            url = UrlMacroSender.replaceMacros(context, url);
            HttpClient client = new UrlResolvingManager(context);
            client.setUrl(url);
            client.execute();
            context = null;
            url = null;
        }

    }
}
