/*
 * Builds a horizontal video-trimming timeline with four parts: a RecyclerView strip of thumbnails,
 * a VideoSelectView overlay with two handles, a label for the left handle's time and a tip label.
 * setVideoList totals the clip durations, splits config.gap thumbnail slots across the clips and
 * builds one BitmapLoader request per slot. It fills the adapter list with those requests as
 * placeholders. Once a width is known, onViewWidthChanged sizes the thumbnails, computes the
 * handle distance limits, starts loading and places the handles. Loaded bitmaps replace their
 * placeholders by index on the UI thread. Handle drags pass through selectCallback, which records
 * the times and forwards each event to the external listener, while several TimelineStyle fields
 * are written back along the way.
 */
package com.elnenor.videosupportlibs.videoclip.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.videosupportlibs.R;

import java.util.ArrayList;
import java.util.List;

import bitmaploader.BitmapLoader;

import app.util3.ScreenUtils;

import media.clip.ClipInfo;

import timeformat.TimeFormatter;

import video.clip.style.TimelineStyle;

/**
 * Usage order: construct with a TimelineStyle, then call setVideoList; handles and thumbnails only
 * appear after a non-zero size has been seen and a list has been set.
 */
public class VideoClipView extends FrameLayout {
    /**
     * Shared style object; this view writes marginTop, frameRate, scale, baseTime and startOffset
     * back into it, so any other holder of the same instance sees those values.
     */
    private TimelineStyle config;
    private RecyclerView recyclerView;
    /**
     * Measured width minus horizontal padding, set only in onViewWidthChanged; updateSelection
     * uses it, so it is 0 until the first width pass.
     */
    private int viewWidth;

    /**
     * Set on the first non-zero size so onSizeChanged runs the width pass once; later passes come
     * from setVideoList.
     */
    private boolean sizeReady;

    public interface ImageListListener {

    }

    private VideoSelectView selectView;
    private VideoSelectView.SelectListener progressListener;
    private TextView leftTimeText;
    private TextView tipText;

    private long leftClipTime; // 左手柄的时间
    private long totalDuration; // 时间轴总时间
    /**
     * Sum of each clip's getMaxClipDuration; formatClipTime caps the displayed length at this
     * value.
     */
    private long maxDuration;
    /**
     * Pixel lengths for the shortest and longest selection, computed in updateDistances and used
     * to clamp the right handle in updateSelection.
     */
    private float minHandleDistance;
    private float maxHandleDistance;
    private long frameDuration;
    /**
     * config.gap times config.marginTop, clamped to the timeline width; it is the pixel span that
     * progress fractions are measured against.
     */
    private int thumbCount;

    /**
     * Slot i holds the LoadRequest whose quality is i until its bitmap arrives, then that Bitmap;
     * the adapter reads this same list object.
     */
    private List<Object> imageList = new ArrayList<>();
    private ThumbnailAdapter adapter;
    private List<BitmapLoader.LoadRequest> clipFrames;
    private BitmapLoader thumbnailLoader;
    private List<ClipInfo> videoList = new ArrayList<>();

    // 裁剪区域 起始时间和终止时间
    private long leftTime = -1;
    /**
     * A value of -1 means no range has been set yet; onViewWidthChanged positions the handles only
     * when both times are set.
     */
    private long rightTime = -1;

    /**
     * ScreenUtils.init runs first because initViews calls ScreenUtils.scale for the tip margin.
     */
    public VideoClipView(Context context, TimelineStyle style) {
        super(context);
        this.config = style;
        ScreenUtils.init(context);
        initViews();
    }

    public TimelineStyle getConfiguration() {
        return config;
    }

    public long getLeftClipTime() {
        return leftClipTime;
    }

    //  获取左手柄相对扩展View的偏移量
    public float getLeftProgress() {
        return selectView.getLeftProgress();
    }

    //  获取右手柄相对扩展的偏移量
    public float getRightProgress() {
        return selectView.getRightProgress();
    }

    /**
     * Children are added in the order tip, strip, select view, time label, and FrameLayout draws
     * later children on top, so the handles overlay the thumbnails.
     */
    private void initViews() {
        tipText = new TextView(getContext());
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tipText.setTextColor(0xffffffff);
        tipText.setVisibility(INVISIBLE);
        LayoutParams tipLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        tipLp.bottomMargin = ScreenUtils.scale(276);
        addView(tipText, tipLp);

        recyclerView = new RecyclerView(getContext());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) {
            // Scrolling the strip is allowed only when config.visible is true, the same flag that
            // decides whether the scroll listener below is attached.
            public boolean canScrollHorizontally() {
                // Using flag to disable RecyclerView scrolling
                return config.visible;
            }
        };
        recyclerView.setLayoutManager(linearLayoutManager);

        // With no item animator, notifyItemChanged for a loaded bitmap swaps the image in place
        // instead of running a change animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setHorizontalFadingEdgeEnabled(false);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);

        // Add padding as margin to the timeline
        if (config.marginLeft > 0) {
            // Equal padding on both sides with clipToPadding off lets the first and last
            // thumbnails scroll through the padded area instead of being cut at its edge.
            recyclerView.setPadding(config.marginLeft, 0, config.marginLeft, 0);
            recyclerView.setClipToPadding(false);
        }

        // Track the scrolled time only when the timeline can scroll
        if (config.visible) {
            recyclerView.addOnScrollListener(
                    new RecyclerView.OnScrollListener() {
                        // Accumulates every dx since the listener was attached, giving the total
                        // horizontal scroll offset of the content.
                        private int scrollOffset;
                        private int scrollTime;

                        @Override
                        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);
                            // When scrolling settles, the label is set once more to the last
                            // computed time.
                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                if (config.animate) {
                                    setLeftClipTime(scrollTime);
                                }
                            }
                        }

                        @Override
                        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            scrollOffset += dx;
                            // Get a scroll time by dividing content offset by the total thumbnail width
                            scrollTime = Math.round((scrollOffset * 1f / (config.marginTop * config.gap)) * totalDuration);
                            if (config.animate) {
                                setLeftClipTime(scrollTime);
                            }
                        }
                    });
        }
        // The arguments are width, height and gravity: the strip's height is config.itemWidth and
        // its gravity is config.maxLength.
        LayoutParams recyclerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, config.itemWidth, config.maxLength);
        if (!config.enabled) {
            // When config.enabled is false, the strip is inset by itemHeight on each side,
            // matching the viewWidth minus 2*itemHeight track used in the width calculations.
            recyclerLayoutParams.leftMargin = recyclerLayoutParams.rightMargin = config.itemHeight;
        }
        recyclerLayoutParams.bottomMargin = config.paddingEnd;
        addView(recyclerView, recyclerLayoutParams);

        selectView = new VideoSelectView(getContext(), config);
        selectView.setTimeLineCallback(selectCallback);
        selectView.setTimeGravity(Gravity.LEFT);
        // The select view is taller than the strip by paddingStart plus paddingEnd, so it reaches
        // above and below the thumbnails.
        LayoutParams selectViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, config.paddingStart + config.itemWidth + config.paddingEnd, config.maxLength);
        if (config.marginLeft > 0) {
            // This margin plus the itemHeight offset used in the handle math lines the select
            // view's track up with the strip's padded content start.
            selectViewParams.leftMargin = selectViewParams.rightMargin = config.marginLeft - config.itemHeight;
        }
        addView(selectView, selectViewParams);

        leftTimeText = new TextView(getContext());
        leftTimeText.setText("0S");
        leftTimeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, config.strokeRatio);
        leftTimeText.setGravity(Gravity.CENTER);
        leftTimeText.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.BOTTOM);
        // The label sits above the whole select view plus an extra labelHeight gap.
        leftParams.bottomMargin = config.paddingStart + config.itemWidth + config.paddingEnd + config.labelHeight;
        if (config.marginLeft > 0) {
            leftParams.leftMargin = config.marginLeft;
        } else {
            leftParams.leftMargin = config.itemHeight;
        }
        addView(leftTimeText, leftParams);
        if (!config.animate) {
            leftTimeText.setVisibility(GONE);
        }
        // A non-zero config.gravity is used as the label's text color.
        if (config.gravity != 0) {
            leftTimeText.setTextColor(config.gravity);
        }
    }

    // 根据视频的最大时长 来调整最小 与最大 的间距
    private void updateDistances(int viewWidth) {
        // Example: gap 10 and marginTop 66 give 660; with a 600 px timeline, thumbCount becomes
        // 600.
        thumbCount = config.gap * config.marginTop;
        thumbCount = thumbCount > viewWidth ? viewWidth : thumbCount;
        config.frameRate = thumbCount;

        // minHandleDistance is thumbCount * durationMs / totalDuration; for 600 px, durationMs
        // 3000 and totalDuration 30000 the scale is 10, giving 60 px. If the scale is 0, the
        // previous value is kept.
        if (config.durationMs != 0) {
            float scale = totalDuration / (1.0f * config.durationMs);
            if (scale != 0) {
                minHandleDistance = (float) thumbCount / scale;
            }
        }
        config.scale = minHandleDistance;
        // 视频时长 到 达到 最大时长 时 走完时间轴的时长
        if (config.startOffset != 0) {
            // setVideoList keeps startOffset at most totalDuration, so the scale is at least 1.
            // Example: 600 px with startOffset 15000 of 30000 gives 300 px.
            float scale = totalDuration / (1.0f * config.startOffset);
            maxHandleDistance = (float) thumbCount / scale;
        } else {
            maxHandleDistance = thumbCount;
        }
        // The limit passed on includes both itemHeight insets and is rounded to the nearest pixel.
        selectView.setMaxHandleDistance(config.itemHeight * 2 + (int) (this.maxHandleDistance + 0.5f));
    }

    /**
     * Converts a progress fraction to milliseconds and formats it, capped at maxDuration; for
     * example, 0.5 of 40000 shows 20000.
     */
    public String formatClipTime(float offset, long totalTime) {
        long duration = (long) (offset * totalTime);

        if (duration > maxDuration) {
            duration = maxDuration;
        }
        return TimeFormatter.format(config.timeFormat, duration);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // super is not called here; the size is acted on only once, when both dimensions are
        // non-zero.
        if (w != 0 && h != 0 && !sizeReady) {
            sizeReady = true;
            onViewWidthChanged(w);
        }
    }

    public void setProgressChangeListener(VideoSelectView.SelectListener listener) {
        progressListener = listener;
    }

    public void setImageListProgressChangeListener(ImageListListener listener) {

    }

    // 裁剪起始 与 终点和 时长
    private VideoSelectView.SelectListener selectCallback = new VideoSelectView.SelectListener() {
        @Override
        public String onRightProgressChanged(float leftProgress, float rightProgress, boolean isLeft) {
            // Adding 0.5 before the cast rounds the right time to the nearest millisecond, while
            // leftTime below is truncated.
            rightTime = (long) (totalDuration * rightProgress + 0.5f);
            if (progressListener != null)
                progressListener.onRightProgressChanged(leftProgress, rightProgress, isLeft);
            // With snapToGrid, any handle movement hides a tip shown by a limit event.
            if (config.snapToGrid && tipText != null && tipText.getVisibility() == View.VISIBLE) {
                tipText.setVisibility(INVISIBLE);
            }
            // The returned string is the selection length, right minus left progress, formatted
            // through formatClipTime.
            return formatClipTime(rightProgress - leftProgress, totalDuration);
        }

        @Override
        public void onProgressChanged(float leftProgress, float rightProgress, boolean isLeft) {
            if (progressListener != null)
                progressListener.onProgressChanged(leftProgress, rightProgress, isLeft);
            if (config.snapToGrid && tipText != null && tipText.getVisibility() == View.VISIBLE) {
                tipText.setVisibility(INVISIBLE);
            }
        }

        @Override
        public String onLeftProgressChanged(float leftProgress, float rightProgress, boolean isLeft, boolean isLeftVisible) {
            // Moves and updates the time label before the listener is told of the change.
            updateLeftClip(leftProgress);
            leftTime = (long) (totalDuration * leftProgress);
            if (config.snapToGrid && tipText != null && tipText.getVisibility() == View.VISIBLE) {
                tipText.setVisibility(INVISIBLE);
            }
            if (progressListener != null)
                progressListener.onLeftProgressChanged(leftProgress, rightProgress, isLeft, isLeftVisible);
            return formatClipTime(rightProgress - leftProgress, totalDuration);
        }

        @Override
        public void onLimitChanged(boolean isLeftMax, boolean isRightMax) {
            // The tip text appears only when both limits are reached and snapToGrid is set.
            if (isLeftMax && isRightMax && config.snapToGrid) {
                tipText.setVisibility(VISIBLE);
                tipText.setText(getContext().getString(R.string.meetTimeMaxLimit));
            }
            if (progressListener != null)
                progressListener.onLimitChanged(isLeftMax, isRightMax);
        }

        @Override
        public void onLimitFinished(boolean isLeftMax, boolean isRightMax) {
            if (isLeftMax && isRightMax && config.snapToGrid) {
                tipText.setVisibility(VISIBLE);
                tipText.setText(getContext().getString(R.string.meetTimeMaxLimit));
            }
            if (progressListener != null)
                progressListener.onLimitFinished(isLeftMax, isRightMax);
        }
    };

    private void updateLeftClip(float leftProgress) {
        LayoutParams lp = (LayoutParams) leftTimeText.getLayoutParams();
        // The margin is changed in place on the existing params; the requestLayout in
        // setLeftClipTime makes it take effect.
        lp.leftMargin = (int) (config.itemHeight + selectView.getLeftHandleLeftPosition());
        leftClipTime = (long) (leftProgress * totalDuration);
        setLeftClipTime((int) leftClipTime);
    }

    private void loadThumbnails(List<BitmapLoader.LoadRequest> requests) {
        if (thumbnailLoader == null) {
            // The loader is created once with config.textSize and this listener; later passes only
            // replace its request list, then start is called again each time.
            thumbnailLoader = new BitmapLoader(config.textSize, requests, new BitmapLoader.BitmapListener() {
                @Override
                public void onLoaded(final BitmapLoader.LoadRequest request, final Bitmap bitmap) {
                    // Posting to the strip applies the list update and notify on the UI thread.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            // request.quality is the slot index; results for an index past the
                            // current list size are dropped.
                            if (bitmap != null && request.quality < imageList.size()) {
                                imageList.set(request.quality, bitmap);
                                adapter.notifyItemChanged(request.quality);
                            }
                        }
                    });
                }
            });
        } else {
            thumbnailLoader.setRequests(requests);
        }

        thumbnailLoader.start(getContext(), false);
    }

    // 构建视频帧
    private List<BitmapLoader.LoadRequest> buildFrames(List<? extends ClipInfo> clips) {
        // id keeps counting across clips, so each request's quality is its global slot index in
        // imageList, and its priority equals the same position.
        int id = 0;
        List<BitmapLoader.LoadRequest> requests = new ArrayList<>();
        for (ClipInfo clip : clips) {
            int count = clip.getThumbFrameCount();
            for (int i = 0; i < count; i++) {
                BitmapLoader.LoadRequest request = new BitmapLoader.LoadRequest();
                request.path = clip.getPath();
                request.rotation = clip.getRotation();
                request.priority = requests.size();
                request.quality = id++;
                request.width = config.marginTop;
                request.height = config.itemWidth;
                request.preferVideo = true;

                long startTime = clip.getClipStartTime();
                // Example: clip start 2000, frameDuration 1500 and i = 3 give 6500; if the clip
                // ends at 6000, 6000 is used.
                long frameTimestamp = startTime + (i * frameDuration);
                if (frameTimestamp > clip.getClipEndTime()) {
                    // keep the frame time inside the clip
                    frameTimestamp = clip.getClipEndTime();
                }
                request.timestamp = frameTimestamp;
                requests.add(request);
            }
        }
        return requests;
    }

    public void setVideoList(List<? extends ClipInfo> videoList) {
        this.videoList.clear();
        this.videoList.addAll(videoList);
        totalDuration = 0;
        maxDuration = 0;
        int totalFrames = 0;
        for (int i = 0; i < this.videoList.size(); i++) {
            ClipInfo clip = this.videoList.get(i);
            totalDuration += clip.getClipDuration();
            maxDuration += clip.getMaxClipDuration();
            // Non-last clips each get gap / size slots and the last clip takes the remainder; for
            // example, gap 10 over 3 clips gives 3, 3 and 4.
            if (i == this.videoList.size() - 1) {
                clip.setThumbFrameCount(config.gap - totalFrames);
            } else {
                clip.setThumbFrameCount(config.gap / this.videoList.size());
                totalFrames += clip.getThumbFrameCount();
            }
        }
        // Integer division; for example, 40000 ms over 10 slots gives 4000 ms between frames.
        frameDuration = totalDuration / config.gap;
        config.baseTime = totalDuration;
        // A zero or too-large startOffset becomes the whole duration, and the initial selection
        // runs from 0 to that offset.
        if (config.startOffset == 0 || config.startOffset > totalDuration) {
            config.startOffset = totalDuration;
        }
        setTimeRange(0, config.startOffset);
        clipFrames = buildFrames(this.videoList);
        imageList.clear();
        // The requests themselves act as placeholders until the bitmaps replace them.
        imageList.addAll(clipFrames);
        // On first use, the width pass runs later from onSizeChanged, or here if the view is
        // already sized. After that, onSizeChanged no longer fires it, so the pass is run here
        // with the measured width.
        if (adapter == null) {
            adapter = new ThumbnailAdapter(getContext(), imageList);
            recyclerView.setAdapter(adapter);
            if (sizeReady) {
                onViewWidthChanged(getMeasuredWidth());
            }
        } else {
            adapter.setItems(imageList);
            adapter.notifyDataSetChanged();

            int w = getMeasuredWidth();
            onViewWidthChanged(w);
        }
    }

    // 设置起始时间
    private void setTimeRange(long leftTime, long rightTime) {
        this.leftTime = leftTime;
        this.rightTime = rightTime;
    }

    private void onViewWidthChanged(int newWidth) {
        viewWidth = newWidth - getPaddingLeft() - getPaddingRight();
        if (videoList.size() > 0) {
            int imagesCount = config.marginTop;
            // If no thumbnail width is set, it is derived from the track and written back; for
            // example, (720 - 2*30) / 10 = 66.
            if (imagesCount == 0) {
                imagesCount = (viewWidth - config.itemHeight * 2) / config.gap;
                config.marginTop = imagesCount;
            }

            int timelineWidth = viewWidth - config.itemHeight * 2;
            updateDistances(timelineWidth);

            // The requests were built before the width may have been known, so each one gets the
            // final width here.
            for (BitmapLoader.LoadRequest request : clipFrames) {
                request.width = config.marginTop;
            }
            loadThumbnails(clipFrames);
            if (leftTime != -1 && rightTime != -1) {
                updateSelection(leftTime, rightTime, false);
            }
        }
    }

    private void setLeftClipTime(int clipTime) {
        String time = TimeFormatter.format(config.timeFormat, clipTime);
        leftTimeText.setText(time);
        leftTimeText.requestLayout();
    }

    /**
     * Example: viewWidth 720 and itemHeight 30 give a 660 px track. With total 40000, left 10000
     * and right 30000, the progress values are 0.25 and 0.75, the left offset is 165 and total is
     * 555 before it is clamped between the min and max distances plus 165 plus 60.
     */
    public void updateSelection(long leftTime, long rightTime, boolean isLeft) {
        this.leftTime = leftTime;
        this.rightTime = rightTime;
        float leftProgress = (1f * leftTime) / totalDuration;
        float rightProgress = (1f * rightTime) / totalDuration;
        float leftOffsetTime = (viewWidth - config.itemHeight * 2) * leftProgress;
        float total = rightProgress * (viewWidth - config.itemHeight * 2) + config.itemHeight * 2;
        float minDistanceTmp = minHandleDistance + leftOffsetTime + config.itemHeight * 2;
        float maxDistanceTmp = maxHandleDistance + leftOffsetTime + config.itemHeight * 2;
        if (total < minDistanceTmp) {
            total = minDistanceTmp;
        } else if (total > maxDistanceTmp) {
            total = maxDistanceTmp;
        }
        // The right handle's fraction of thumbCount, capped at 1.
        float selectDistance = (total - config.itemHeight * 2) / thumbCount;
        if (selectDistance > 1) {
            selectDistance = 1;
        }
        // With config.selected, the right handle is placed at the full width minus both
        // select-view margins, whatever the times are.
        total = config.selected ? viewWidth - (config.marginLeft - config.itemHeight) * 2 : total;
        selectView.setRightHandle(total, selectDistance, isLeft);
        selectView.setLeftHandle(leftOffsetTime, leftProgress, isLeft);
        selectView.updateHandles();
        selectView.invalidate();
    }

    private static class FrameViewHolder extends RecyclerView.ViewHolder {
        public FrameViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the same list object as imageList, so each set() made by the loader is what the next
     * bind reads.
     */
    private class ThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<Object> items;

        public ThumbnailAdapter(Context context, List<Object> items) {
            this.items = items;
        }

        public void setItems(List<Object> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ImageView imageView = (ImageView) holder.itemView;
            Object item = items.get(position);
            // A request placeholder binds no image and keeps the dark background from
            // onCreateViewHolder; a bitmap clears it to transparent.
            if (item instanceof Bitmap) {
                Bitmap bitmap = (Bitmap) item;
                imageView.setBackgroundColor(Color.TRANSPARENT);
                imageView.setImageBitmap(bitmap);
            } else {
                imageView.setImageBitmap(null);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setBackgroundColor(0xff222222);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each cell is config.marginTop wide and config.itemWidth tall, the same size the load
            // requests ask for.
            imageView.setLayoutParams(new RecyclerView.LayoutParams(config.marginTop, config.itemWidth));
            return new FrameViewHolder(imageView);
        }
    }
}
