/*
 * Shows a horizontal strip of video thumbnail frames under a selection handle view, used to pick a
 * clip range. A size change or applyVideoInfo sizes the strip in steps. updateFrameLayout splits
 * the track width into frame slots and pixel scales. Placeholders then fill the list handed to the
 * adapter, and buildFrameInfos swaps in FrameItem slots and loader requests whose bitmaps arrive
 * through posted callbacks. The RecyclerView can scroll only in fixed-range mode; its scroll
 * listener sums scrollX, refreshes padding and the selection view offset, and turns the offset
 * into a left progress for the TimeLineCallback. The nested-scroll overrides limit how far a
 * rightward scroll may run past the selected window.
 */
package cn.garmevio.minivideo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bitmap.BitmapLoader;
import app.camera.layout.ScreenScale;
import app.util3.ScreenUtils;
import video.ProcessListener;

import cn.garmevio.minivideo.adapter.HeadFooterPlaceHolderAdapter;
import cn.garmevio.minivideo.bean.VideoInfo;
import cn.garmevio.minivideo.config.ProcessMode;

import java.util.ArrayList;
import java.util.List;

public class VideoTimelineView extends FrameLayout{

    protected VideoSeekBar seekBar;
    /**
     * Width of the frame track in pixels. onSizeChanged takes it from the view width, or in
     * fixed-range mode derives it from the duration to max-clip ratio; updateFrameLayout divides
     * it by frameWidth to get the frame count.
     */
    public int viewWidth;
    /**
     * Pixel width that the progress values map onto: frameCount * frameWidth, capped at viewWidth
     * by updateFrameLayout.
     */
    protected int maxProgressWidth;
    protected RecyclerView recyclerView;

    private VideoSelectView selectView;
    private int edgeSpacing;
    private int itemSpacing;
    private int recyclerHeight;
    private FrameAdapter adapter;
    /**
     * Backing list handed to the adapter. It holds bare Object placeholders, FrameItem slots once
     * requests are built, and any ImageView spacer inserted by computeScrollProgress.
     */
    private List<Object> bitmapFrames = new ArrayList<>();
    private BitmapLoader frameLoader;
    private int sidePadding;
    /**
     * Read by the adapter's initSize as the footer width; initDimensions sets it to 0.
     */
    private int scrollOffset;
    private int totalWidth;
    private long frameInterval;
    private int frameCount;
    private int frameWidth;  //帧图片宽度
    // 裁剪最大时间
    private long clipMaxTime;//val => GetMaxClipTime()
    /**
     * Track width in pixels that clipMaxTime spans, set by updateFrameLayout; applyVideoInfo uses
     * it as the farthest allowed right-handle offset.
     */
    protected float handleStep;
    private long totalDuration;
    public boolean isFixedRange;
    public int defaultWidth;
    public int normalWidth;
    /**
     * Running horizontal scroll of the strip, summed from each dx in onScrolled rather than read
     * back from the RecyclerView.
     */
    int scrollX;
    // 两侧边沿的 padding
    private int sideMargin;
    private int maxTrackWidth;
    /**
     * Copied from the last flag of each delivered bitmap; while true, onSizeChanged skips
     * rebuilding the frames.
     */
    private boolean scrollLocked;
    public int leftLimit;
    public int rightLimit;
    /**
     * Latest result of computeScrollProgress. It is reported when scrolling settles, and a value
     * of exactly 1 lets onSizeChanged enable handle dragging.
     */
    float scrollProgress;
    private VideoSelectedLayout.Mode mode = VideoSelectedLayout.Mode.alignCenter;
    /**
     * Width of the spacer cell that computeScrollProgress inserts when the strip is narrower than
     * the screen; it stays 0 until then.
     */
    public int extraPadding;
    public int contentWidth;
    private int minWidth;
    private boolean canDrag;
    private boolean isFrozen;
    /**
     * Pixels cut from the last frame of each video; paired with overflowRatio, the fractional part
     * of viewWidth / frameWidth, and both are set in updatePadding.
     */
    int overflowPx;
    float overflowRatio;
    /**
     * Width used for frames with state 2, the last frame of each video; it equals frameWidth
     * unless viewWidth leaves a partial frame.
     */
    private int centerFrameWidth;
    private VideoSelectView.TimeLineCallback timeLineCallback;
    /**
     * Track width in pixels that minClipTime spans; applyVideoInfo adds it to the left handle to
     * get the nearest allowed right handle.
     */
    protected float pixelsPerMs;

    /**
     * Turns the scroll offset into a left progress, a fraction of viewWidth offset by the handle's
     * raw left progress. Only the upper end is clamped, at 1.
     */
    public float computeScrollProgress(int scrollX) {
        contentWidth = viewWidth + sideMargin;
        //item数目小于1个屏的情况
        if (adapter.getItemCount() > 8 && contentWidth + extraPadding + normalWidth < ScreenScale.scaleBy1080(1080)) {
            extraPadding = ScreenUtils.screenWidth - contentWidth - normalWidth;
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(extraPadding, recyclerHeight);
            final View view = new ImageView(context);
            view.setLayoutParams(params);
            // The insertion is deferred with post so the adapter is not changed in the middle of
            // the scroll callback that led here.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // Inserts before the final entry, so the last cell stays last.
                    int pos = bitmapFrames.size() - 1;
                    bitmapFrames.add(pos, view);
                    adapter.notifyItemInserted(pos);
                }
            });
            // Returns 0 on this path without calling onLeftProgress.
            return 0;
        }
        // Example: scrollX 100, viewWidth 1000 and raw left progress 0.2 give 0.1 + 0.2 = 0.3.
        float progress = scrollX * 1.0f / viewWidth + selectView.getRawLeftProgress();
        if (progress > 1) {
            progress = 1;
        }
        if (timeLineCallback != null) {
            timeLineCallback.onLeftProgress(progress);
        }
        return progress;
    }

    // 切换为固定范围模式
    public void enableFixedRange() {
        float selectedProgress;
        isFixedRange = true;
        recyclerView.setPadding(normalWidth, 0, 0, 0);
        ((LayoutParams) recyclerView.getLayoutParams()).rightMargin = 0;
        timeLineCallback.onStateChanged(VideoSelectView.State.NORMAL);
        if (isFrozen) {
            timeLineCallback.onStateChanged(VideoSelectView.State.FREEZE);
        }
        // 左对齐时
        if (mode == VideoSelectedLayout.Mode.alignLeft) {
            // Example: default time 15000 ms of a 60000 ms video gives 0.25, so a scaled 720 track
            // of 720 px yields 180 px. totalWidth then becomes minWidth + 180 + 2 * sideMargin.
            selectedProgress = (videoList.get(0).getDefaultTime() * 1.0f / videoList.get(0).mDuration) * 1.0f;
            int selectedFrameCount = (int) (ScreenScale.scaleBy1920(720) * selectedProgress);
            totalWidth = minWidth + selectedFrameCount + sideMargin * 2;
        }

    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        if (velocityX > 0 && scrollX <= viewWidth - (selectView.getViewWidth() - sideMargin * 2) - (int) (selectView.getRawLeftProgress() * viewWidth) - ScreenScale.scaleBy1920(200) && viewWidth > ScreenUtils.screenWidth) {
            return false;
        }
        return !(velocityX < 0);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {

        int proposeScroll = scrollX + dx;
        if (dx > 0 && scrollX != 0) {
            if (proposeScroll > (float) (viewWidth - (selectView.getViewWidth() - sideMargin * 2)) - selectView.getRawLeftProgress() * viewWidth) {
                // Example: viewWidth 2000, selection width 800 and sideMargin 34 give a 732
                // window, and raw left 0.1 gives 200, so the limit is 1068. At scrollX 1050 with
                // dx 40 the proposal is 1090, so 22 is consumed.
                consumed[0] = proposeScroll - (viewWidth - (selectView.getViewWidth() - sideMargin * 2) - (int) (selectView.getRawLeftProgress() * viewWidth));
                return;
            }
        }

    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != 0 && h != 0 && !scrollLocked) {
            viewWidth = w;
            if (isFixedRange) {
                if (mode != VideoSelectedLayout.Mode.alignLeft) {
                    // totalWidth - minWidth - 2 * sideMargin is maxTrackWidth after
                    // initDimensions. A 60000 ms video with a 15000 ms max clip therefore gets 4 *
                    // maxTrackWidth.
                    viewWidth = (int) ((1.0f * videoList.get(0).mDuration / videoList.get(0).GetMaxClipTime()) * 1.0f * (totalWidth - minWidth - sideMargin * 2) * 1.0f);
                } else {
                    viewWidth = maxTrackWidth;
                }
                if (scrollProgress == 1 || viewWidth == maxTrackWidth) {
                    selectView.setIsChange(isFixedRange);
                    selectView.setCanDrag((true));
                }
            }
            // The order matters. updatePadding sets centerFrameWidth, updateFrameLayout sets
            // frameCount, frameInterval and each mFramesToLoad, and addPlaceholders creates the
            // slots. buildFrameInfos reads all of these.
            if (videoList.size() > 0) {
                this.clipMaxTime = videoList.get(0).GetMaxClipTime();
                updatePadding(0);
                updateFrameLayout(viewWidth);
                addPlaceholders(frameCount);
                loadFrames(buildFrameInfos(videoList));

            }
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return nestedScrollAxes == View.SCROLL_AXIS_HORIZONTAL;
    }

    private List<VideoInfo> videoList = new ArrayList<>();
    private ProcessMode processMode = ProcessMode.Edit;
    private long minClipTime = 500;
    private Context context;

    /**
     * initDimensions must run first, because initViews sizes its children from recyclerHeight,
     * sideMargin and maxTrackWidth.
     */
    public VideoTimelineView(@NonNull Context context) {
        super(context);
        this.context = context;
        initDimensions();
        initViews();
    }


    /**
     * All sizes are scaled from a 1080-wide or 1920-tall reference. totalWidth is the
     * default-width handle area plus the track plus both side margins.
     */
    private void initDimensions() {
        frameWidth = ScreenScale.scaleBy1080(120);
        recyclerHeight = ScreenScale.scaleBy1920(132);
        centerFrameWidth = frameWidth;
        edgeSpacing = ScreenUtils.scale(5);
        itemSpacing = ScreenUtils.scale(5);
        sideMargin = ScreenScale.scaleBy1080(34);
        maxTrackWidth = ScreenScale.scaleBy1080(720);
        defaultWidth = ScreenScale.scaleBy1080(146);
        minWidth = defaultWidth;
        normalWidth = defaultWidth;
        totalWidth = defaultWidth + maxTrackWidth + sideMargin * 2;
        leftLimit = defaultWidth;
        rightLimit = totalWidth;
        sidePadding = sideMargin;
        scrollOffset = 0;
    }

    private void initViews() {
        recyclerView = new RecyclerView(context);
        // Dragging or flinging the strip is possible only after enableFixedRange has set
        // isFixedRange.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return isFixedRange;
            }

        };
        recyclerView.setLayoutManager(layoutManager);
        // With no item animator, notifyItemChanged shows a loaded bitmap at once instead of
        // cross-fading it.
        recyclerView.setItemAnimator(null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, recyclerHeight, Gravity.CENTER_VERTICAL);
        params.rightMargin = sideMargin;
        params.topMargin = ScreenScale.scaleBy1080(10);
        recyclerView.setLayoutParams(params);
        // Frames may draw inside the padding set by updatePadding, so they slide under it instead
        // of being cut at its edge.
        recyclerView.setClipToPadding(false);
        recyclerView.setClipChildren(true);
        // scrollListener is a field initializer, so it is already built when the constructor
        // reaches this call.
        recyclerView.addOnScrollListener(scrollListener);
        addView(recyclerView);
        adapter = new FrameAdapter(context, bitmapFrames);
        recyclerView.setAdapter(adapter);
        FrameLayout frameLayout = new FrameLayout(getContext());
        LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT, recyclerHeight, Gravity.CENTER_VERTICAL);
        params1.topMargin = ScreenScale.scaleBy1080(10);
        addView(frameLayout, params1);
        //选中区域左侧遮罩
        ImageView borderView;
        borderView = new ImageView(getContext());
        borderView.setBackgroundColor(0xccffffff);
        // Each mask is half of the screen width left over beside maxTrackWidth. Together they
        // leave maxTrackWidth uncovered when this view spans the screen.
        LayoutParams borderParams = new LayoutParams((ScreenUtils.screenWidth - maxTrackWidth) / 2, LayoutParams.MATCH_PARENT);
        borderParams.gravity = Gravity.START;
        frameLayout.addView(borderView, borderParams);
        //选中区域右侧遮罩
        ImageView borderView1;
        borderView1 = new ImageView(getContext());
        borderView1.setBackgroundColor(0xccffffff);
        LayoutParams borderParams1 = new LayoutParams((ScreenUtils.screenWidth - maxTrackWidth) / 2, LayoutParams.MATCH_PARENT);
        borderParams1.gravity = Gravity.END;
        frameLayout.addView(borderView1, borderParams1);
        //头柄
        selectView = new VideoSelectView(this);
        LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, recyclerHeight + ScreenScale.scaleBy1920(70));
        selectView.setLayoutParams(params2);
        addView(selectView);

        seekBar = new VideoSeekBar(context);
        LayoutParams params4 = new LayoutParams(LayoutParams.MATCH_PARENT, recyclerHeight + ScreenScale.scaleBy1920(40), Gravity.CENTER);
        params4.leftMargin = sideMargin - ScreenUtils.scale(20);
        params4.rightMargin = sideMargin - ScreenUtils.scale(20);
        seekBar.setLayoutParams(params4);
        seekBar.setVisibility(GONE);
        addView(seekBar);
    }

    // 滚动监听
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            Log.e("morgan", "scroll changened:" + scrollX);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                //滚动停止后更新选择框区域范围
                if (timeLineCallback != null) {
                    timeLineCallback.onAlignCenterChanged(scrollProgress, scrollX);
                }
                selectView.setTotalOffset(scrollX);
            }

            super.onScrollStateChanged(recyclerView, newState);

        }


        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            scrollX += dx;
            Log.e("morgan", "scroll:" + scrollX + "--dx:" + dx);
            //更新视频左padding
            updatePadding(scrollX);
            selectView.setTotalOffset(scrollX);
            scrollProgress = computeScrollProgress(scrollX);
        }


    };

    /**
     * The first part sizes the partial last frame, which happens only while overflowRatio is still
     * 0. All three padding branches apply identical padding, so the tests only decide whether it
     * is applied: with scrollX 0 it is applied only when viewWidth exceeds 720 px.
     */
    public void updatePadding(int scrollX) {
        if (overflowRatio == 0) {
            // Example: viewWidth 1000 and frameWidth 120 give 8.333 - 8 = 0.333, so overflowPx is
            // 80 and centerFrameWidth is 40. An exact multiple leaves the ratio 0, so the ratio is
            // recomputed on each call.
            overflowRatio = (float) (1.0 * viewWidth / frameWidth * 1.0 - (viewWidth / frameWidth));
            if (overflowRatio > 0) {
                overflowPx = (int) (frameWidth * (1.0 - overflowRatio));
                centerFrameWidth = frameWidth - overflowPx;
            }
        }
        if (scrollX != 0 && scrollX < (defaultWidth + sideMargin) - extraPadding) {
            recyclerView.setPadding(normalWidth, 0, defaultWidth + sideMargin, 0);
            return;
        }
        if (scrollX > 0) {
            recyclerView.setPadding(normalWidth, 0, defaultWidth + sideMargin, 0);
        }  else if (scrollX == 0 && viewWidth > 720) {
            recyclerView.setPadding(normalWidth, 0, defaultWidth + sideMargin, 0);
        }
    }


    /**
     * Appends frameCount bare Objects that bind as empty images. buildFrameInfos later overwrites
     * these slots in place, so they must exist first.
     */
    private void addPlaceholders(int frameCount) {
        for (int i = 0; i < frameCount; i++) {
            Object frame = new Object();
            bitmapFrames.add(frame);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Creates the loader once and afterwards only swaps in new requests; each start begins loading
     * the current list. Results are posted to the RecyclerView before the adapter list is touched.
     */
    private void loadFrames(List<BitmapLoader.LoadRequest> requestList) {
        if (frameLoader == null) {
            frameLoader = new BitmapLoader(5, requestList, new BitmapLoader.LoadListener() {
                @Override
                public void onLoaded(final BitmapLoader.LoadRequest request, final Bitmap bmp, final boolean last) {
                    recyclerView.post(new Runnable() {

                        @Override
                        public void run() {
                            // scrollLocked follows the last flag of the most recent delivery.
                            scrollLocked = last;
                            if (bmp != null) {
                                // outWidth holds the list index, and buildFrameInfos has placed a
                                // FrameItem there. A null bitmap leaves the slot blank.
                                FrameItem frame = (FrameItem) bitmapFrames.get(request.outWidth);
                                frame.bitmap = bmp;
                                adapter.notifyItemChanged(request.outWidth);
                            }
                        }
                    });
                }
            });
        } else {
            frameLoader.setRequests(requestList);
        }
        frameLoader.start(false);

    }

    /**
     * Builds one load request per frame slot, video by video, and places a matching FrameItem in
     * the adapter list at the request's index.
     */
    private List<BitmapLoader.LoadRequest> buildFrameInfos(List<VideoInfo> videoList) {
        List<BitmapLoader.LoadRequest> requestList = new ArrayList<>();
        int i = 0;
        for (int j = 0; j < videoList.size(); j++) {
            VideoInfo videoInfo = videoList.get(j);
            long videoTime = videoInfo.mDuration;
            int frameToLoad = videoInfo.mFramesToLoad;
            for (int k = 0; k < frameToLoad; k++) {
                BitmapLoader.LoadRequest request = new BitmapLoader.LoadRequest();
                request.duration = videoTime;
                request.path = videoInfo.getVideoPath(processMode);
                // outHeight is reused as the 0-based request index, and outWidth as the 1-based
                // list index.
                request.outHeight = requestList.size();
                request.outWidth = ++i;
                request.viewWidth = frameWidth;
                request.viewHeight = recyclerHeight;
                request.rotation = videoInfo.mRotation;
                // Samples the middle of each interval, clamped to the video's duration. With
                // frameInterval 2000 ms the times are 1000, 3000, 5000 and so on; k restarts for
                // each video.
                long frameTime = (long) ((k + 0.5f) * frameInterval);
                videoTime = videoInfo.mDuration;
                if (frameTime > videoTime) {
                    frameTime = videoTime;
                }
                request.frameTime = frameTime;
                requestList.add(request);
                FrameItem frame = new FrameItem();
                // The last frame of each video is requested and later bound at centerFrameWidth.
                if (k == frameToLoad - 1) {
                    request.viewWidth = centerFrameWidth;
                    frame.state = 2;
                }
                bitmapFrames.set(request.outWidth, frame);
            }
        }
        return requestList;

    }

    /**
     * Sets the frame count, the per-frame interval, each video's share of frames and the pixel
     * scales used to place the handles.
     */
    public void updateFrameLayout(int viewWidth) {
        // Example: 1000 / 120 = 8.33 rounds to 8; a width under half a frame still gets 1.
        int frameCount = Math.round((float) viewWidth / frameWidth);
        if (frameCount < 1) {
            frameCount = 1;
        }
        this.frameCount = frameCount;
        frameInterval = totalDuration / frameCount;
        int frameToLoadCount = 0;
        for (int i = 0; i < videoList.size(); i++) {
            VideoInfo info = videoList.get(i);
            // Each video except the last gets frameCount / size, and the last takes the rest; 8
            // frames over 3 videos give 2, 2 and 4.
            if (i == videoList.size() - 1) {
                int frameToLoad = frameCount - frameToLoadCount;
                info.mFramesToLoad = frameToLoad;
            } else {
                int frameToLoad = frameCount / videoList.size();
                info.mFramesToLoad = frameToLoad;
                frameToLoadCount += frameToLoad;
            }
        }
        // Rounding up can overshoot, for example 1150 / 120 rounds to 10 frames of 1200 px, so the
        // width is capped at viewWidth.
        int maxWidth = frameCount * frameWidth;
        this.maxProgressWidth = maxWidth;
        if (maxWidth > viewWidth) {
            maxWidth = viewWidth;
        }
        this.maxProgressWidth = maxWidth;
        float minShowTimeRetio;
        if (!isFixedRange) {
            // Example: totalDuration 60000 and minClipTime 500 give a ratio of 120, so 960 px /
            // 120 = 8 px. With clipMaxTime 15000 the later ratio is 4, so handleStep is 240.
            minShowTimeRetio = totalDuration / (minClipTime * 1.0f);
            this.pixelsPerMs = this.maxProgressWidth / minShowTimeRetio;
            minShowTimeRetio = totalDuration / (clipMaxTime * 1.0f);
        } else {
            // Here the scales come from the first video's max clip time and a scaled 788 px width.
            // When clipMaxTime came from the same video, the second ratio is 1 and handleStep
            // equals maxProgressWidth.
            minShowTimeRetio = (videoList.get(0).GetMaxClipTime() / (minClipTime * 1.0f));
            this.pixelsPerMs = (ScreenScale.scaleBy1080(788) - sideMargin * 2) / minShowTimeRetio;
            minShowTimeRetio = videoList.get(0).GetMaxClipTime() / (clipMaxTime * 1.0f);

        }
        handleStep = this.maxProgressWidth / minShowTimeRetio;
        // The handles may be at most the max-clip width apart, rounded, plus both side margins.
        selectView.setMaxHandleDistance(sideMargin * 2 + (int) (this.maxProgressWidth / minShowTimeRetio + 0.5f));


    }

    public boolean getCanDrag() {
        return canDrag;
    }

    public float getLeftProgress() {
        return selectView != null ? selectView.getLeftProgress() : 0f;
    }

    public float getRightProgress() {
        return selectView != null ? selectView.getRightProgress() : 0f;
    }

    public RectF getSelectRectF() {
        return selectView.getSelectRectF();
    }

    public int getViewVisibleWidth() {
        return selectView.getWidth();
    }

    /**
     * Returns the live list itself, the one the adapter binds from.
     */
    public List<Object> getmBitmapFrames() {
        return bitmapFrames;
    }

    public RecyclerView getmBitmapListView() {
        return recyclerView;
    }

    public int getmMaxWidth() {
        return viewWidth;
    }

    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
        selectView.setCanDrag(canDrag);
    }

    public void setClipRangeTime(String time) {
        selectView.setClipRangeTime(time);
    }


    public void setCurrentTime(String text) {
        selectView.setCurrentTime(text);
    }

    /**
     * The total time is pushed, cast to int, only when the bar is shown.
     */
    public void setDragSeekbarVisibility(int viewState) {
        seekBar.setVisibility(viewState);
        if (viewState == VISIBLE) {
            seekBar.setTotalTime((int) totalDuration);
        }
    }

    /**
     * isFrozen is set before enableFixedRange so that it also reports FREEZE.
     */
    public void setFreeze(boolean freeze) {
        isFrozen = freeze;
        if (freeze) {
            enableFixedRange();
        }
        selectView.setFreeze(isFrozen);
    }

    public void setHandleDragVisibility(int viewState) {
        selectView.setVisibility(viewState);
    }

    public void setLeftProgress(float progress) {
        if (selectView != null) {
            selectView.setLeftProgress(progress);
        }
    }

    public void setMinClipTime(long minTime) {
        this.minClipTime = minTime;
    }

    /**
     * mode is stored before enableFixedRange, which checks for alignLeft. Both align modes switch
     * to fixed range, and Freeze goes through setFreeze.
     */
    public void setMode(VideoSelectedLayout.Mode mode) {
        this.mode = mode;
        selectView.setMode(mode);
        switch (mode) {
            case alignCenter:
                enableFixedRange();
                break;
            case alignLeft:
                enableFixedRange();
                break;
            case Freeze:
                setFreeze(true);
                break;
        }
    }


    public void setOnSeekBarProgressListener(VideoSeekBar.VideoSeekBarListener listener) {
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(listener);
        }

    }

    public void setProcessClickable(boolean flag) {

    }

    public void setProcessListener(ProcessListener processListener) {

    }

    public void setProgress(float progress) {

        if (selectView != null) {
            selectView.setCurrentScanRatio(progress);
        }
    }

    public void setProgressLineVisibility(int viewState) {

    }

    public void setRightProgress(float progress) {
        if (selectView != null) {
            selectView.setRightProgress(progress);
        }
    }


    public void setTimeLineProgressCallback(VideoSelectView.TimeLineCallback timeLineCallback) {
        this.timeLineCallback = timeLineCallback;
        if (selectView != null) {
            selectView.setTimeLineCallback(timeLineCallback);
        }
    }

    /**
     * The total uses getVideoTime with the current processMode, so applyVideoInfo sets the mode
     * first.
     */
    public void setVideoList(List<VideoInfo> list) {
        videoList.clear();
        videoList.addAll(list);
        totalDuration = 0;
        for (VideoInfo item : list) {
            totalDuration += item.getVideoTime(processMode);
        }
    }

    /**
     * Lays out the frames for the new list and places the handles from the first video's start and
     * end times.
     */
    public void applyVideoInfo(boolean showAnim, List<VideoInfo> list, ProcessMode mode) {
        processMode = mode;
        setVideoList(list);
        // Before the first layout viewWidth is 0, which updateFrameLayout turns into a single
        // frame.
        updateFrameLayout(viewWidth);
        if (showAnim) {
            List<BitmapLoader.LoadRequest> requestList = buildFrameInfos(list);
            loadFrames(requestList);
        }
        VideoInfo info = list.get(0);
        float startProgress = info.GetStartTime() / (info.getVideoTime(processMode) * 1.0f);
        float endProgress = info.GetEndTime() / (info.getVideoTime(processMode) * 1.0f);
        float leftX = (viewWidth - sideMargin * 2) * startProgress;
        float rightX = (viewWidth - sideMargin * 2) * endProgress;
        rightX += sideMargin * 2;
        float leftMinX = this.pixelsPerMs + leftX + sideMargin * 2;
        float leftMaxX = this.handleStep + leftX + sideMargin * 2;
        // Clamps the right edge into [leftMinX, leftMaxX]. Example: margins 34 and track 932 with
        // start 0 and end 0.5 give rightX 534. With pixelsPerMs 8 and handleStep 240 the bounds
        // are 76 and 308, so 308 is kept, and (308 - 68) / 960 = 0.25. rightX itself is passed on
        // unchanged.
        if (!(rightX < leftMinX)) {
            if (rightX > leftMaxX) {
                leftMinX = leftMaxX;
            } else {
                leftMinX = rightX;
            }
        }
        float maxHandleProgressLeft = (leftMinX - sideMargin * 2) / this.maxProgressWidth;
        if (maxHandleProgressLeft > 1.0f) {
            maxHandleProgressLeft = 1.0f;
        }
        // In fixed-range mode the handles sit at the area edges. The right progress is max clip
        // time over video time, capped at 1; 15000 of 60000 gives 0.25.
        if (isFixedRange) {
            leftX = minWidth;
            rightX = totalWidth;
            selectView.setMaxHandleDistance(ScreenScale.scaleBy1080(788));
            startProgress = info.GetStartTime() / (info.getVideoTime(processMode) * 1.0f);
            endProgress = info.GetMaxClipTime() / (info.getVideoTime(processMode) * 1.0f);
            maxHandleProgressLeft = endProgress;
            if (endProgress > 1.0f) {
                maxHandleProgressLeft = 1.0f;
            }
        }
        // Both positions are set before updateSelectRect recomputes the selected area.
        selectView.setLeftPosition(leftX, startProgress);
        selectView.setRightPosition(rightX, maxHandleProgressLeft);
        selectView.updateSelectRect();
    }

    public void onPositionChanged(float left, float right) {

    }

    public void clearPlayback() {
    }

    /**
     * Releases the loader if one was created; the field keeps the released loader.
     */
    public void cancelFrameLoad() {
        if (frameLoader != null) {
            frameLoader.release();
        }
    }

    /**
     * Binds the shared list. FrameItem entries show a frame, ImageView entries act as sized
     * spacers, and any other object is a blank cell.
     */
    private class FrameAdapter extends HeadFooterPlaceHolderAdapter<Object> {
        public FrameAdapter(Context context, List<Object> list) {
            super(context, list);
        }

        @Override
        protected void initSize() {
            // Puts a head cell at the start and a foot cell at the end of the list, with widths
            // sidePadding and scrollOffset.
            headWidth = sidePadding;
            Object firstCell = new Object();
            items.add(0, firstCell);
            footWidth = scrollOffset;
            Object lastCell = new Object();
            items.add(lastCell);
            itemHeight = ScreenUtils.scale(110);
        }

        @Override
        protected ViewHolder createMiddleViewHolder(int viewType) {
            ImageView imageView = new ImageView(VideoTimelineView.this.context);
            RecyclerView.LayoutParams params = null;
            // View type 2 builds a center-cropped cell of frameWidth by recyclerHeight.
            if (viewType == 2) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                params = new RecyclerView.LayoutParams(frameWidth, recyclerHeight);
            }
            imageView.setLayoutParams(params);
            return new ViewHolder(imageView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageView view = (ImageView) holder.itemView;
            Object element = items.get(position);
            // A bitmap that is still null clears any image left from a recycled view. The width is
            // reset on every bind because views are reused for both frame widths.
            if (element instanceof FrameItem) {
                FrameItem frameItem = (FrameItem) element;
                view.setImageBitmap(frameItem.bitmap);
                if (frameItem.state == 2) {
                    view.getLayoutParams().width = centerFrameWidth;
                } else {
                    view.getLayoutParams().width = frameWidth;
                }
            } else if (element instanceof ImageView) {
                view.setImageBitmap(null);
                view.setLayoutParams(((ImageView) element).getLayoutParams());
            } else {
                view.setImageBitmap(null);
            }
        }
    }

    /**
     * One frame slot: bitmap stays null until the loader delivers it, and state 2 makes the
     * adapter use centerFrameWidth.
     */
    public class FrameItem {
        public Bitmap bitmap;
        public int state = 1;   //1代表默认，2代表特殊帧
    }

}
