/*
 * A cover-frame picker. It shows a fixed horizontal strip of ten thumbnails taken across a video,
 * with a SliderView on top that the user drags to pick a frame. setVideoPath clears the strip and
 * starts a background thread that reads the duration and decodes the thumbnails. That thread posts
 * them to the UI thread, and they are dropped if another path was set in the meantime. Each slider
 * move becomes a time: the slider's share of the free width times the duration, passed to
 * sliderListener. On release, the frame at that time is decoded into the slider.
 */
package com.velrivex.common.video.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.communitylib.R;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;

import java.util.ArrayList;
import java.util.List;

import app.common.VideoProcessor;
import app.util2.CommonUtils;
import app.util2.DialogUtils;

public class VideoFirstFrameSeekBar extends FrameLayout {

    private RecyclerView frameList;
    /**
     * The same list instance is given to FrameAdapter; it is only changed in setVideoPath and in
     * the posted runnable, each followed by notifyDataSetChanged.
     */
    private List<Object> frames = new ArrayList<>();
    private FrameAdapter frameAdapter;
    private String videoPath;
    private SliderView slider;
    /**
     * Truncated to int from AVInfo.duration; written on the worker thread and read by the slider
     * callbacks.
     */
    private int videoDuration;

    public SliderView.OnSliderListener sliderListener;

    /**
     * Created on the thread that builds the view, so posted tips run on that thread's looper.
     */
    private Handler handler = new Handler();

    public VideoFirstFrameSeekBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoFirstFrameSeekBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    private void initialize(Context context) {
        initFrameList(context);
        initSliderListener(context);
    }

    private void initSliderListener(Context context) {
        slider.setOnSliderListener(new SliderView.OnSliderListener() {
            @Override
            public void onSlide(int position, long positionUs) {
                // The slider's left margin as a fraction of the width it can travel. Example: bar
                // 1000 px, slider 100 px, position 450 gives 450 / 900 = 0.5, so half the duration
                // is reported.
                float factor = position * 1f / (getWidth() - slider.getWidth());
                if (sliderListener != null) {
                    sliderListener.onSlide(position, (long) (videoDuration * factor));
                }
            }

            @Override
            public void onSlideFinished() {
                // Uses the slider's laid-out left edge instead of the reported margin. The decode
                // runs directly in the touch callback, before the listener is told.
                float factor = slider.getLeft() * 1f / (getWidth() - slider.getWidth());
                Bitmap bmp = AVUtils.avDecodeOneFrame(videoPath, (long) (videoDuration * factor), false, true, 0);
                slider.setImageBitmap(bmp);

                if (sliderListener != null) {
                    sliderListener.onSlideFinished();
                }
            }
        });
    }

    private void initFrameList(Context context) {
        frameList = new RecyclerView(context);
        // Scrolling is turned off so the strip stays a fixed row of thumbnails.
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        frameList.setLayoutManager(manager);
        // With no item animator, notifyDataSetChanged swaps in the thumbnails without animating
        // them.
        frameList.setItemAnimator(null);
        frameList.setHorizontalFadingEdgeEnabled(false);
        frameList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(100), Gravity.BOTTOM);
        lp.leftMargin = CommonUtils.dpToPx(5);
        lp.rightMargin = CommonUtils.dpToPx(5);
        lp.topMargin = CommonUtils.dpToPx(5);
        lp.bottomMargin = CommonUtils.dpToPx(5);
        frameList.setLayoutParams(lp);
        addView(frameList);

        // Added after the strip, so the slider draws over it and gets touches first.
        slider = new SliderView(context);
        LayoutParams lp2 = new LayoutParams(CommonUtils.dpToPx(100), CommonUtils.dpToPx(100));
        addView(slider, lp2);

        frameAdapter = new FrameAdapter(context, frames);
        frameList.setAdapter(frameAdapter);
    }

    private void extractFrames(final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AVInfo info = VideoProcessor.getAVInfo(path, false);
                if (info == null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.showTips(getContext(), "无法获取视频信息");
                        }
                    });
                } else {
                    // From here the loop decodes the frames and adds them in order.
                    videoDuration = (int) info.duration;
                    // step grows by videoDuration / fc after each decode, so the frames start at
                    // 0. Example: duration 10000 gives frames at 0, 1000 … 9000. Integer division
                    // makes step 0 for durations under 10, so every frame comes from time 0.
                    int fc = 10;
                    int step = 0;
                    final List<Object> extracted = new ArrayList<>();
                    for (int i = 0; i < fc; i++) {
                        Bitmap bmp = AVUtils.avDecodeOneFrame(path, step, false, true, 0);
                        step += videoDuration / fc;
                        extracted.add(bmp);
                    }
                    // Runs on the UI thread; thumbnails from an older path are dropped by the
                    // check below.
                    frameList.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.equals(path, videoPath)) {
                                return;
                            }
                            frames.clear();
                            frames.addAll(extracted);
                            frameAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }).start();
    }

    public void setOnSliderListener(SliderView.OnSliderListener listener) {
        this.sliderListener = listener;
    }

    public void setVideoPath(String path) {
        // videoPath is set before the thread starts, so results from any earlier path fail the
        // equality check and are dropped.
        this.videoPath = path;
        frames.clear();
        frameAdapter.notifyDataSetChanged();
        extractFrames(path);
        // The slider shows the launcher icon as a placeholder until a release decodes a real
        // frame.
        slider.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
    }

    private static class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        private List<Object> frames;

        public FrameAdapter(Context context, List<Object> data) {
            this.context = context;
            this.frames = data;
        }

        @Override
        public int getItemCount() {
            return frames == null ? 0 : frames.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ImageView iv = ((ImageView) holder.itemView);
            Object o = frames.get(position);
            // Entries that are not Bitmaps, null among them, get their image cleared.
            if (o instanceof Bitmap) {
                Bitmap bmp = (Bitmap) o;
                // Clears the dark background set in onCreateViewHolder once a real frame is shown.
                iv.setBackgroundColor(Color.TRANSPARENT);
                iv.setImageBitmap(bmp);
            } else {
                iv.setImageBitmap(null);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            ImageView iv = new ImageView(context);
            iv.setBackgroundColor(0xff222222);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each item is one tenth of the screen's short side wide, so the ten frames span that
            // length.
            iv.setLayoutParams(new RecyclerView.LayoutParams(CommonUtils.getScreenShortSide() / 10, CommonUtils.dpToPx(100)));
            return new FrameViewHolder(iv);
        }

        private static class FrameViewHolder extends RecyclerView.ViewHolder {

            public FrameViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }
    }
}
