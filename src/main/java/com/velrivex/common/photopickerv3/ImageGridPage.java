/*
 * Shows paged ImageMedia items in a three-column grid of square-ish cells and manages picking
 * them. Data enters through submitData into ImageGridAdapter, which binds each position to an
 * ImageItemView that draws the thumbnail, the dim layer, the video duration and the check badge. A
 * tap on the check toggles selection through toggleSelection, which reports to
 * OnImageSelectListener and refreshes the affected cells. A tap on the thumbnail opens
 * MediaBrowserNoTitle through the parent activity, and selections made there come back through the
 * same toggleSelection path. The page-level videoGray flag is shared by every cell: it dims videos
 * and blocks opening them while images are selected.
 */
package com.velrivex.common.photopickerv3;

import cn.garmevio.album.model.ImageMedia;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.paging.PagingData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.garmevio.communitylib.R;

import cn.garmevio.statisticlibs.StatAgent;

import account.AppInitializer;

import app.util2.CommonUtils;
import app.util2.DialogUtils;
import app.util3.ScreenUtils;
import ui.ViewRoundUtils;

import com.elnenor.mediastore.AbsMediaAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velrivex.common.photopickerv2.GridItemDivider;
import com.velrivex.ctrls.ContinueView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片网格页 - 显示媒体文件
 */
public class ImageGridPage extends BasePage
{
    private int spacing;
    private int columnWidth;
    private RecyclerView recyclerView;
    private ImageGridAdapter adapter;
    @Nullable
    private PhotoPickerV3Activity parentActivity;
    private ProgressDialog loadingDialog;

    /**
     * Shared by all cells. toggleSelection sets it when an item is selected and clears it when the
     * listener reports no selections left. While it is true, video cells get the white dim layer
     * and tapping a video thumbnail shows a tip instead of opening the browser.
     */
    private boolean videoGray = false;

    private OnImageSelectListener onImageSelectListener;
    private OnPreChooseImageListener onPreChooseImageListener;
    private OnFinishListener onFinishListener;
    /**
     * Copied into each cell on every bind, so a change only reaches cells that are bound again.
     */
    private boolean selectedViewInvisible;

    /**
     * Set by onClose and cleared again by submitData, so a closed page that receives new data
     * reports itself live.
     */
    private boolean destroyed = false;

    public ImageGridPage(Context context)
    {
        super(context);
        initViews(context);
    }

    private void initViews(Context context)
    {
        setBackgroundColor(0xFFF5F5F5);

        spacing = ScreenUtils.dpToPx(8f);

        // 计算每个item的宽度 (屏幕宽度 - 左右边距 - 间距) / 3
        int screenWidth = ScreenUtils.screenWidth;
        // Padding takes one spacing on each side, and the divider is given the same spacing. For
        // example, with spacing = 24 px on a 1080 px screen, (1080 - 48 - 48) / 3 = 328 px per
        // cell. The cells use this value as their height.
        columnWidth = (screenWidth - spacing * 2 - spacing * 2) / 3;

        // 初始化RecyclerView
        recyclerView = new RecyclerView(context);
        // Change animations are turned off so that notifyItemChanged, used after selection
        // toggles, redraws a cell in place without a crossfade.
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator != null)
        {
            itemAnimator.setChangeDuration(0);
            if (itemAnimator instanceof SimpleItemAnimator)
            {
                ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
            }
        }
        recyclerView.setPadding(spacing, spacing, spacing, spacing);
        // Lets rows scroll through the padded border instead of being clipped at it.
        recyclerView.setClipToPadding(false);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.addItemDecoration(new GridItemDivider(3, spacing, false));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(recyclerView, params);

        adapter = new ImageGridAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClose()
    {
        super.onClose();
        // Listeners are dropped so that late clicks or load events from a closed page reach no
        // caller. onFinishListener is kept.
        destroyed = true;
        onImageSelectListener = null;
        onPreChooseImageListener = null;

        if (adapter != null)
        {
            // Undoes the enable step done in setLoadStateCallback.
            adapter.setLoadStateEnable(false);
        }

        if (loadingDialog != null)
        {
            if (loadingDialog.isShowing())
            {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    public boolean isDestroyed()
    {
        return destroyed;
    }

    public void setOnFinishListener(@Nullable OnFinishListener listener)
    {
        this.onFinishListener = listener;
    }

    public void setOnImageSelectListener(OnImageSelectListener listener)
    {
        this.onImageSelectListener = listener;
    }

    public void setOnPreChooseImageListener(@Nullable OnPreChooseImageListener listener)
    {
        this.onPreChooseImageListener = listener;
    }

    /**
     * 使用分页数据提交
     */
    public void submitData(Lifecycle lifecycle, PagingData<ImageMedia> data)
    {
        // Reopens a page that onClose marked as destroyed before handing the paging stream to the
        // adapter.
        destroyed = false;
        if (adapter != null)
        {
            adapter.submitPagingData(lifecycle, data);
        }
    }

    public void setLoadStateCallback(AbsMediaAdapter.OnLoadStateCallback callback)
    {
        if (adapter != null)
        {
            // Load reporting is switched on only here, so the adapter's dirty tracking starts once
            // a callback has been set.
            adapter.setLoadStateEnable(true);
            adapter.setLoadStateCallback(callback);
        }
    }

    /**
     * 获取数据列表
     */
    public List<ImageMedia> getDataList()
    {
        if (adapter != null)
        {
            return adapter.getData();
        }
        return null;
    }

    public void setParent(PhotoPickerV3Activity activity)
    {
        this.parentActivity = activity;
    }

    public void setSelectedViewInvisible(boolean invisible)
    {
        this.selectedViewInvisible = invisible;
    }

    public void setVideoGray(boolean videoGray)
    {
        this.videoGray = videoGray;
    }

    /**
     * 网格适配器
     */
    class ImageGridAdapter extends AbsMediaAdapter<ImageMedia, RecyclerView.ViewHolder> implements MediaListProvider
    {
        /**
         * Cached snapshot of getData(), handed to cells through MediaListProvider for the browser.
         */
        private List<ImageMedia> mediaList;

        private boolean dataDirty;

        @Override
        public List<ImageMedia> getMediaList()
        {
            // The snapshot is refreshed lazily, only after a load update or a load stop has marked
            // it dirty. Before the first such event it is still null, so the browser then gets no
            // list.
            if (dataDirty)
            {
                dataDirty = false;
                mediaList = getData();
            }
            return mediaList;
        }

        public ImageGridAdapter()
        {
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            ImageItemView itemView = new ImageItemView(parent.getContext());
            // Row height equals columnWidth while the width fills the span, which keeps cells
            // close to square.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    columnWidth
            ));
            itemView.setListProvider(this);
            // The anonymous subclass is needed because RecyclerView.ViewHolder is abstract and no
            // extra fields are required.
            return new RecyclerView.ViewHolder(itemView)
            {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
        {
            ImageItemView itemView = (ImageItemView) holder.itemView;
            // Applied before bind so that updateState inside bind already sees the right
            // check-badge visibility.
            itemView.setItemClickOnly(selectedViewInvisible);
            ImageMedia item = getItem(position);
            itemView.bind(item);
        }

        @Override
        public void setLoadStateCallback(OnLoadStateCallback listener)
        {
            OnLoadStateCallback proxy = listener;
            // Wraps the caller's callback so the cached list is marked stale on update and on
            // stop, even when the caller passes null. Start-of-loading events do not mark it.
            super.setLoadStateCallback(new OnLoadStateCallback()
            {
                @Override
                public void onLoadUpdate()
                {
                    dataDirty = true;
                    if (proxy != null) proxy.onLoadUpdate();
                }

                @Override
                public void onStartLoading()
                {
                    if (proxy != null) proxy.onStartLoading();
                }

                @Override
                public void onStopLoading()
                {
                    dataDirty = true;
                    if (proxy != null) proxy.onStopLoading();
                }
            });
        }
    }

    /**
     * Sets the flag on the media first, so off-screen cells pick it up from media.isSelected()
     * when they are bound later. Only attached children are scanned, and they are matched by
     * identity, not by path.
     */
    public void updateSelection(ImageMedia media, boolean selected)
    {
        if (media != null)
        {
            media.setSelected(selected);
        }

        final int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            ImageItemView imageItemView = (ImageItemView) recyclerView.getChildAt(i);
            if (imageItemView != null && imageItemView.getMedia() == media)
            {
                imageItemView.updateState(selected, media);
            }
        }
    }

    /**
     * 图片/视频项视图
     */
    private class ImageItemView extends FrameLayout implements View.OnClickListener
    {
        private ImageView thumbView;    //缩略图
        private ImageView coverView;    //蒙层
        private ContinueView checkView; //图片选中状态
        private TextView durationText;  //视频时长
        private ImageMedia media;
        private boolean dimmed;

        private MediaListProvider listProvider;
        private boolean itemClickOnly;

        /**
         * Every check here returns before the flag is flipped, so a refused tap changes no state
         * and calls no listener.
         */
        private void toggleSelection(ImageMedia media)
        {
            if (!media.isShowEdit())
            {
                return;
            }

            // When the picker-wide limit is on, a tall image is refused with a tip.
            if (PhotoPickerPage.imageLimitEnabled && CommonUtils.isTallImage(media.getPath()))
            {
                DialogUtils.showTipsWithType(getContext(), "图片比例小于16:9会更美", 0, 1);
                return;
            }

            // A true result from allowChoose stops the toggle here and in onClick alike.
            if (onPreChooseImageListener != null && onPreChooseImageListener.allowChoose(media))
            {
                return;
            }

            //选中
            media.setSelected(!media.isSelected());
            boolean selected = media.isSelected();
            int[] playback = null;

            // Selecting always turns videoGray on. Deselecting turns it off only when the listener
            // returns a count of zero or less, and with no listener set it stays on.
            if (selected)
            {
                StatAgent.onEventResId(getContext(), R.string.秀发布_相册选图页面_选中图片);
                videoGray = true;
                if (onImageSelectListener != null)
                {
                    onImageSelectListener.onSelectionChanged(media, null);
                }
            }
            else
            {
                StatAgent.onEventResId(getContext(), R.string.秀发布_相册选图页面_取消选中图片);
                if (onImageSelectListener != null)
                {
                    // Both slots start at -1. The listener may write the first and last adapter
                    // positions whose state changed, for example when choose numbers shift after a
                    // removal.
                    playback = new int[2];
                    playback[0] = -1;
                    playback[1] = -1;
                    int selectedCount = onImageSelectListener.onSelectionChanged(media, playback);
                    if (selectedCount <= 0)
                    {
                        videoGray = false;
                    }
                }
            }

            // A call from the browser can carry media that belongs to another cell, so that path
            // scans the visible children instead of updating this cell.
            if (media == this.media)
            {
                updateState(media.isSelected(), media);
            }
            else
            {
                updateSelection(media, media.isSelected());
            }

            // For example, a listener filling [2, 5] refreshes positions 2 to 5 (count 4). Filling
            // [3, -1] refreshes only position 3, and a negative start refreshes nothing.
            if (playback != null && playback[0] >= 0)
            {
                if (playback[1] != -1)
                {
                    adapter.notifyItemRangeChanged(playback[0], playback[1] - playback[0] + 1);
                }
                else
                {
                    adapter.notifyItemChanged(playback[0]);
                }
            }

            // Runs after all views are refreshed, in both the select and the deselect case.
            if (onImageSelectListener != null)
            {
                onImageSelectListener.onImageSelected(media);
            }
        }

        public ImageItemView(Context context)
        {
            super(context);
            initViews(context);
        }

        private void initViews(Context context)
        {
            // Children are added thumbnail, dim layer, duration, then check badge, and this order
            // sets their drawing order from back to front.
            ViewRoundUtils.setCornerRadius(this, ScreenUtils.dpToPx(4f));

            if (AppInitializer.appType != 5)
            {
                setBackgroundColor(0xFFE7E7E7);
            }

            // 缩略图
            thumbView = new ImageView(context);
            thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams thumbParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
            );
            addView(thumbView, thumbParams);

            //蒙层
            coverView = new ImageView(context);
            coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams coverParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
            );
            addView(coverView, coverParams);

            //视频时长
            durationText = new TextView(context);
            durationText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            durationText.setTextColor(0xFFFFFFFF);
            durationText.setGravity(Gravity.CENTER);
            durationText.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
            durationText.setBackgroundResource(R.drawable.photo_picker_shadow);
            durationText.setPadding(0, 0, CommonUtils.dpToPx(12), CommonUtils.dpToPx(5));
            LayoutParams durationParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
            );
            addView(durationText, durationParams);

            // ☑选中状态
            checkView = new ContinueView(context);
            checkView.setTextStyle(0xFFFFFFFF, 14);
            checkView.setBackground(R.drawable.community_pic_uncheck);
            LayoutParams checkParams = new LayoutParams(
                    CommonUtils.dpToPx(72),
                    CommonUtils.dpToPx(72)
            );
            // The badge is pinned to the top-right corner above the other layers.
            checkParams.gravity = Gravity.TOP | Gravity.RIGHT;
            addView(checkView, checkParams);
        }

        public ImageMedia getMedia()
        {
            return this.media;
        }

        public void setListProvider(MediaListProvider provider)
        {
            this.listProvider = provider;
        }

        /**
         * isChecked drives the badge while media supplies the type, duration and choose index. A
         * null media leaves the views as they are.
         */
        public void updateState(boolean isChecked, ImageMedia media)
        {
            if (media == null) return;

            if (media.isVideo())
            {
                if (videoGray || dimmed)
                {
                    // Masking the alpha off the same white gives fully transparent 0x00FFFFFF, so
                    // the layer is either a translucent white veil or invisible.
                    coverView.setBackgroundColor(0xB0FFFFFF);
                }
                else
                {
                    coverView.setBackgroundColor(0xB0FFFFFF & 0x00FFFFFF);
                }

                durationText.setVisibility(VISIBLE);
                DecimalFormat df = new DecimalFormat("00");
                // Minutes are not wrapped at 60. For example, 125000 ms shows 02:05 and 3725000 ms
                // shows 62:05.
                durationText.setText(df.format(media.getDuration() / 60000) + ":" + df.format(Math.round(media.getDuration() / 1000L) % 60));

                // Videos never show the check badge, so they cannot be toggled from the badge.
                checkView.setVisibility(INVISIBLE);
            }
            else
            {
                coverView.setBackgroundColor(0xB0FFFFFF & 0x00FFFFFF);
                durationText.setVisibility(INVISIBLE);

                if (itemClickOnly)
                {
                    checkView.setVisibility(INVISIBLE);
                }
                else
                {
                    checkView.setVisibility(VISIBLE);
                }
                // Checked cells show the checked image and the choose index. Unchecked cells clear
                // both, so a recycled cell shows no stale number.
                if (isChecked) checkView.setImage(R.drawable.pic_checked);
                else checkView.setImage(0);
                checkView.setText(isChecked ? media.getChooseIndex() + "" : "");
            }
        }

        public void bind(ImageMedia media)
        {
            // Stored before the null test, so placeholder rows report null from getMedia and are
            // skipped by onClick.
            this.media = media;
            if (media == null)
            {
                setVisibility(INVISIBLE);
                return;
            }
            setVisibility(VISIBLE);

            // Videos and images use different disk-cache strategies. Images are decoded as
            // bitmaps.
            if (media.isVideo())
            {
                Glide.with(getContext())
                        .load(media.getPath())
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .into(thumbView);
            }
            else
            {
                Glide.with(getContext())
                        .asBitmap()
                        .load(media.getPath())
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(thumbView);
            }

            // Uses the media's own flag, so a recycled cell always reflects the current selection
            // state.
            updateState(media.isSelected(), media);
        }

        public void setItemClickOnly(boolean itemClickOnly)
        {
            this.itemClickOnly = itemClickOnly;

            // In click-only mode the whole cell is the target and clicks arrive with the cell
            // itself as the view, which leads onClick to its last branch.
            if (itemClickOnly)
            {
                setOnClickListener(this);
            }
            else
            {
                thumbView.setOnClickListener(this);
                checkView.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View view)
        {
            // Read once so that a cell rebound to null stops handling the click.
            ImageMedia data = media;
            if (data == null) return;

            if (view == thumbView)
            {
                if ((onPreChooseImageListener != null && onPreChooseImageListener.allowChoose(media)))
                {
                    return;
                }
                // A video cannot be opened while videoGray is set, so videos and images are never
                // picked together.
                if (this.media.isVideo() && videoGray)
                {
                    DialogUtils.showTipsForDuration(getContext(), "不能同时选择视频跟图片哦", 0);
                }
                else
                {
                    if (this.media.isVideo())
                    {
                        StatAgent.onEventResId(getContext(), R.string.秀发布_相册选图页面_点击查看视频);
                    }
                    else
                    {
                        StatAgent.onEventResId(getContext(), R.string.秀发布_相册选图页面_点击查看图片);
                    }

                    int curPosition = 0;
                    List<ImageMedia> totalList = PhotoPickerPage.mediaList;
                    // The browser needs the picker-wide list, and nothing opens if that list is
                    // absent.
                    if (totalList == null) return;

                    int size = totalList.size();
                    ArrayList<Integer> totalSelectedImageIndexes = new ArrayList<>();
                    // Collects the picker-wide positions of the selected items, which the browser
                    // receives together with the full list.
                    for (int i = 0; i < size; i++)
                    {
                        ImageMedia itemMedia = PhotoPickerPage.mediaList.get(i);
                        if (itemMedia.isSelected())
                        {
                            totalSelectedImageIndexes.add(i);
                        }
                    }

                    List<ImageMedia> choosedList = listProvider != null ? listProvider.getMediaList() : null;
                    ArrayList<Integer> choosedSelectedImageIndexes = new ArrayList<>();
                    if (choosedList != null)
                    {
                        for (int i = 0, size1 = choosedList.size(); i < size1; i++)
                        {
                            ImageMedia itemMedia = choosedList.get(i);
                            if (itemMedia.isSelected())
                            {
                                choosedSelectedImageIndexes.add(i);
                            }

                            // Matches by path, and the last match wins. For example, with paths
                            // [a, b, c] and a tap on b, curPosition is 1. With no match the
                            // browser starts at 0.
                            if (itemMedia.getPath().equals(this.media.getPath()))
                            {
                                curPosition = i;
                            }
                        }
                    }

                    MediaBrowserNoTitle browser = new MediaBrowserNoTitle(getContext());
                    browser.setParent(parentActivity);
                    final int curpos = curPosition;
                    // Selections made in the browser go through the same checks and notifications
                    // as a badge tap on this cell.
                    browser.setOnImageSelectListener(new MediaBrowserNoTitle.OnImageSelectListener()
                    {
                        @Override
                        public void onImageSelect(ImageMedia media)
                        {
                            toggleSelection(media);
                        }
                    });
                    browser.setOnChooseImageListener(new MediaBrowserNoTitle.OnChooseImageListener()
                    {
                        @Override
                        public void onChooseImage(ImageMedia media)
                        {
                            if (onFinishListener != null)
                            {
                                onFinishListener.onImageChosen(media);
                            }
                        }
                    });
                    browser.setData(PhotoPickerPage.mediaList, totalSelectedImageIndexes, choosedList, choosedSelectedImageIndexes, curpos, true);

                    // Without a parent activity the browser is built but never shown.
                    if (parentActivity != null)
                    {
                        parentActivity.popupPage(browser, 2);
                    }
                }
            }
            else if (view == checkView)
            {
                // A badge tap applies the edit, tall-image and veto checks before flipping the
                // flag.
                toggleSelection(data);
            }
            else if (onPreChooseImageListener == null || !onPreChooseImageListener.allowChoose(media))
            {
                //选中
                this.media.setSelected(!this.media.isSelected());
                // The whole-cell click flips the flag and redraws only this cell. It skips
                // toggleSelection's edit and tall-image checks, the statistics and
                // onSelectionChanged, so videoGray is not changed here.
                updateState(this.media.isSelected(), this.media);
                if (onImageSelectListener != null)
                {
                    onImageSelectListener.onImageSelected(this.media);
                }
            }
        }

        @Override
        public void setOnClickListener(@Nullable OnClickListener l)
        {
            super.setOnClickListener(l);
        }

    }

    /**
     * Contract for hosts that track selections. onSelectionChanged receives null on select and a
     * two-slot range array on deselect, and its return value is read only on deselect.
     * onImageSelected follows once all views are refreshed.
     */
    public interface OnImageSelectListener
    {
        /**
         * @param changedMediaList 变化项index范围
         */
        int onSelectionChanged(ImageMedia media, int[] changedMediaList);

        /**
         * 图片选中状态变化后调用
         *
         * @param media 状态变化的图片
         */
        void onImageSelected(ImageMedia media);
    }

    /**
     * Called when the browser reports a final choice, passing the media that was chosen.
     */
    public interface OnFinishListener
    {
        void onImageChosen(ImageMedia media);
    }

    /**
     * Checked before every toggle and before the browser opens. Returning true blocks the action.
     */
    public interface OnPreChooseImageListener
    {
        boolean allowChoose(ImageMedia media);
    }

    /**
     * Lets cells read the grid's current list without holding the adapter directly. The adapter
     * supplies the cached snapshot described in getMediaList.
     */
    public interface MediaListProvider
    {
        List<ImageMedia> getMediaList();
    }
}
