/*
 * Builds a white panel with a hidden tip label stacked above a screen-wide VideoTimelineView, and
 * relays the timeline's handle, range and seekbar events to one VideoSelectedCallback. When the
 * video is longer than the spec max clip time, a handle drag moves both handles by the same
 * offset, so the selected window keeps its width. setFeature turns a ProcessMode into visibility
 * flags, which applyFeatureState then pushes to the timeline. setVideoInfo must run before any
 * timeline event, scrollToTime, setClipTimeByProgress or clip-range setFeature call, because those
 * read videoInfo.
 */
package cn.garmevio.minivideo.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.camera.layout.ScreenScale;
import app.format.DurationFormat;
import app.util3.ScreenUtils;
import video.ProcessListener;
import cn.garmevio.minivideo.bean.VideoInfo;
import cn.garmevio.minivideo.config.ProcessMode;

import com.elnenor.zaldeZo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频编辑界面-选择片段
 */
public class VideoSelectedLayout extends FrameLayout
{
    protected int margin = ScreenUtils.scale(20);
    /**
     * The timeline's height is this base plus another 70 on the 1920 scale.
     */
    protected int baseHeight = ScreenScale.scaleBy1920(132);

    /**
     * Handed to the timeline through setMode; within this class only alignLeft is treated apart,
     * in applyFeatureState.
     */
    public enum Mode
    {
        Free,
        Freeze,
        alignCenter,
        alignLeft
    }
    /**
     * With the default, the clip range label shows the max clip time unless setMode(alignLeft) is
     * called.
     */
    private Mode mode = Mode.alignCenter;
    private int defaultIndex = -1;
    public VideoTimelineView timeline;
    /* 需要配置的标志位 begin */
    private boolean showClipRange;
    private boolean handleDragEnabled;
    private boolean timelineEnabled;
    private boolean progressLineVisible;
    private boolean dragSeekbarVisible;
    /* 需要配置的标志位 end */

    private VideoSelectedCallback callback;

    private Context context;
    private TextView tipText;
    /**
     * Set by setClipTimeByProgress; the MAXIMUMCLIP tip falls back to the formatted max clip time
     * while this is empty, but the MINIMALCLIP tip uses it as it is.
     */
    private String clipTimeText;
    /**
     * Recorded only from onAlignCenterChanged, and only while a callback is set.
     */
    private int selectedIndex;
    private int textColor = Color.BLACK;

    private VideoInfo videoInfo;

    /**
     * The views are built here, so timeline exists before any setter runs, but videoInfo stays
     * null until setVideoInfo.
     */
    public VideoSelectedLayout(Context context) {
        super(context);
        this.context = context;
        setBackgroundColor(Color.WHITE);
        initView();
    }

    private void initView()
    {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(layout, params);

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        tipText = new TextView(context);
        tipText.setTextColor(textColor);
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tipText.setGravity(Gravity.CENTER);
        // Starts GONE, and onStateChanged changes only its text, never its visibility.
        tipText.setVisibility(View.GONE);
        layout.addView(tipText, params1);

        //剪辑视频
        timeline = new VideoTimelineView(context);
        // Spans the full screen width, and its height is baseHeight plus a scaled 70.
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ScreenUtils.screenWidth, baseHeight + ScreenScale.scaleBy1920(70), Gravity.CENTER);
        timeline.setLayoutParams(params2);
        layout.addView(timeline);
        // These starting visibilities hold until setFeature calls applyFeatureState.
        timeline.setHandleDragVisibility(View.INVISIBLE);
        timeline.setDragSeekbarVisibility(View.INVISIBLE);
        timeline.setProgressLineVisibility(View.VISIBLE);
        timeline.setTimeLineProgressCallback(new VideoSelectView.TimeLineCallback() {
            @Override
            public void onLeftProgress(float leftProgress) {
                // The callback and the preview time are updated only when a callback is set.
                if(callback != null)
                {
                    callback.onLeftChanged(leftProgress);
                    updatePreviewTime(leftProgress);
                }
                // Moves the right handle by the left handle's shift so the window width stays
                // fixed. The offset must be computed before setLeftProgress, because it reads the
                // old left value. Example: left 0.2, right 0.5, new left 0.3 gives offset 0.1, so
                // right becomes 0.6.
                if(videoInfo.mDuration > videoInfo.GetSpecMaxClipTime())
                {
                    float offset = leftProgress - timeline.getLeftProgress();
                    float mRightProgress = timeline.getRightProgress() + offset;
                    timeline.setRightProgress(mRightProgress);
                    timeline.setLeftProgress(leftProgress);
                }
            }

            @Override
            public boolean canMoveLeft() {
                if(callback != null)
                {
                    // With no callback set, the handles cannot be moved.
                    return callback.isLeftDraggable();
                }
                return false;
            }

            @Override
            public boolean canMoveRight() {
                if(callback != null)
                {
                    return callback.isRightDraggable();
                }
                return false;
            }

            @Override
            public void onTouchEnd() {
                // Reports the handles' final positions once the touch ends.
                if(callback != null)
                    callback.onRangeSelected(timeline.getLeftProgress(), timeline.getRightProgress());
            }

            @Override
            public void onProgressUpdate(float leftProgress, float rightProgress, boolean isSeek) {
                // The preview time follows the left progress whether or not a callback is set.
                updatePreviewTime(leftProgress);
                if(callback != null)
                    callback.onRangeChanged(leftProgress, rightProgress, isSeek);
            }

            @Override
            public void onSizeReady() {
                if(showClipRange)
                {

                }
            }

            @Override
            public void onRangeChanged(float leftProgress, float rightProgress) {
                if(showClipRange)
                {

                }
                if(callback != null)
                    callback.onRangeDragged(leftProgress, rightProgress);
            }

            @Override
            public void onAlignCenterMove(float position, int index) {
                // The position is inverted, so the clip length is (1 - position) × max. Example:
                // max 10000, duration 40000, position 0.25 gives a clip of 7500 and a right offset
                // of 10000 × 0.75 / 40000 = 0.1875. The onRangeChanged below is this listener's
                // own method, which forwards to callback.onRangeDragged.
                setClipTimeByProgress(1 - position, videoInfo.GetMaxClipTime());
                float offset = (float) videoInfo.GetMaxClipTime() * (1 - position) / (float) videoInfo.mDuration;
                onRangeChanged(timeline.getLeftProgress(), offset + timeline.getLeftProgress());
                // If the clip runs past the video's end, the list scrolls by the overflow.
                // Example: clip 7500, left 0.9 × 40000 = 36000, so the end is 43500, over by 3500.
                if (videoInfo.GetClipTime() + timeline.getLeftProgress() * videoInfo.mDuration > videoInfo.mDuration) {
                    scrollToTime(videoInfo.GetClipTime() + (long) (timeline.getLeftProgress() * (float) videoInfo.mDuration) - videoInfo.mDuration);
                }
            }

            @Override
            public void onAlignCenterChanged(float position, int index) {
                if(callback != null)
                {
                    callback.onRightChanged(position);
                    // Same lockstep as in onLeftProgress, but it runs only when a callback is set.
                    if(videoInfo.mDuration > videoInfo.GetSpecMaxClipTime())
                    {
                        float offset = position - timeline.getLeftProgress();
                        float mRightProgress = timeline.getRightProgress() + offset;
                        timeline.setRightProgress(mRightProgress);
                        timeline.setLeftProgress(position);
                    }
                    selectedIndex = index;
                }
            }

            @Override
            public void onStateChanged(VideoSelectView.State state) {
                // NORMAL and FREEZE clear the tip. The clip states prefix the formatted time with
                // a localized string.
                switch(state)
                {
                    case NORMAL:
                    case FREEZE:
                        tipText.setText("");
                        break;
                    case MAXIMUMCLIP:
                        if(!TextUtils.isEmpty(clipTimeText))
                            tipText.setText(String.format("%s%s", getResources().getString(R.string.video_longest_can_be_add), clipTimeText));
                        else
                            tipText.setText(String.format("%s%s", getResources().getString(R.string.video_longest_can_be_add), DurationFormat.formatSecondsSuffixed(videoInfo.GetMaxClipTime())));
                        break;
                    case MINIMALCLIP:
                        tipText.setText(String.format("%s%s", getResources().getString(R.string.video_shortes_can_be_add), clipTimeText));
                        break;
                }
            }
        });
        timeline.setProcessListener(new ProcessListener() {
        });
        // Forwards the seekbar's drag start, drag end and progress to the callback, reading the
        // value from the bar itself for start and end.
        timeline.setOnSeekBarProgressListener(new VideoSeekBar.VideoSeekBarListener() {
            @Override
            public void onDragStart(VideoSeekBar view) {
                if(callback != null)
                {
                    callback.onSeekStart(view.getProgress());
                }
            }

            @Override
            public void onDragEnd(VideoSeekBar view) {
                if(callback != null)
                {
                    callback.onSeekTo(view.getProgress());
                }
            }

            @Override
            public void onProgressChanged(VideoSeekBar view, float progress, boolean fromUser) {
                if(callback != null)
                {
                    callback.onProgressChanged(progress);
                }
            }
        });
    }

    private void updatePreviewTime(float progress)
    {
        // Converts the progress fraction to a duration in the same unit as mDuration before
        // formatting it.
        timeline.setCurrentTime(DurationFormat.formatSeconds((long)(progress * videoInfo.mDuration)));
    }

    /**
     * Turns the flags into timeline visibilities. A false flag makes the element INVISIBLE, so it
     * still takes up layout space. The clip range label is refreshed only when showClipRange is
     * true.
     */
    private void applyFeatureState()
    {
        if(showClipRange)
        {
            long time;
            // alignLeft shows the video's default time; every other mode shows the max clip time.
            if(mode != Mode.alignLeft)
            {
                time = this.videoInfo.GetMaxClipTime();
            }
            else
            {
                time = this.videoInfo.getDefaultTime();
            }
            timeline.setClipRangeTime(DurationFormat.formatSecondsSuffixed(time));
        }
        if(handleDragEnabled)
        {
            timeline.setHandleDragVisibility(View.VISIBLE);
        }
        else
        {
            timeline.setHandleDragVisibility(View.INVISIBLE);
        }
        if(dragSeekbarVisible)
        {
            timeline.setDragSeekbarVisibility(View.VISIBLE);
        }
        else
        {
            timeline.setDragSeekbarVisibility(View.INVISIBLE);
        }
        if(progressLineVisible)
        {
            timeline.setProgressLineVisibility(View.VISIBLE);
        }
        else
        {
            timeline.setProgressLineVisibility(View.INVISIBLE);
        }
    }

    public float getLeftProgress()
    {
        return timeline.getLeftProgress();
    }

    public float getRightProgress()
    {
        return timeline.getRightProgress();
    }

    public void reset()
    {
        timeline.clearPlayback();
    }

    /**
     * Wraps the single info in a list for the timeline. It does not set the videoInfo field;
     * setVideoInfo does that.
     */
    public void loadVideo(boolean isRefresh, VideoInfo info, ProcessMode mode)
    {
        List<VideoInfo> list = new ArrayList<>();
        list.add(info);
        timeline.applyVideoInfo(isRefresh, list, mode);
    }

    // 根据时间滚动到视频指定位置
    public void scrollToTime(long scrollTime) {
        // Turns the time into a fraction of the video, then into pixels of the timeline width,
        // scrolling in the negative direction. Example: 3500 of 40000 is 0.0875, which on a
        // 1000-pixel view scrolls by -87, since the cast truncates.
        float percent = scrollTime * 1.0f / videoInfo.mDuration * 1.0f;
        int offset = (int) (-percent * timeline.viewWidth);
        timeline.getmBitmapListView().scrollBy(offset, 0);
    }

    public void setClipTimeByProgress(float progress, long maxTime) {
        // Stores the clip length on videoInfo and shows it. It also feeds clipTimeText, which the
        // MAXIMUMCLIP and MINIMALCLIP tips read.
        long mClipTime = (long) (progress * maxTime);
        clipTimeText = DurationFormat.formatSecondsSuffixed(mClipTime);
        videoInfo.setClipTime(mClipTime);
        timeline.setClipRangeTime(clipTimeText);
    }

    public void setVideoInfo(VideoInfo info, ProcessMode mode) {
        // Keeps the info that the event handlers and time conversions in this class read, then
        // hands the timeline a one-item list.
        this.videoInfo = info;
        List<VideoInfo> list = new ArrayList<>();
        list.add(info);
        timeline.setVideoList(list);
    }

    public void setCanDrag(boolean canDrag)
    {
        timeline.setCanDrag(canDrag);
    }

    public void setFeature(ProcessMode mode)
    {
        // Every mode starts clickable; only CLIP turns this off again.
        timeline.setProcessClickable(true);
        switch(mode)
        {
            case Edit:
                showClipRange = false;
                handleDragEnabled = false;
                timelineEnabled = true;
                dragSeekbarVisible = false;
                progressLineVisible = true;
                // Resets the selection to the whole video, from 0 to 1.
                timeline.onPositionChanged(0f, 1f);
                break;
            case CANVASADJUST:
                //画布调整，不能分少段,不能左右滑动, 不显示滑柄,不可拖动
                showClipRange = false;
                handleDragEnabled = false;
                timelineEnabled = false;
                progressLineVisible = true;
                dragSeekbarVisible = false;
                break;
            case CLIP:
                //剪辑，只能分少段,可左右滑动,显示滑柄, 可拖动。
                timeline.setProcessClickable(false);
                showClipRange = true;
                handleDragEnabled = true;
                timelineEnabled = true;
                progressLineVisible = true;
                dragSeekbarVisible = false;
                // Only CLIP fixes the range, together with showing the clip range label and the
                // drag handles.
                timeline.enableFixedRange();
                break;
            case SEGENTATION:
                //分段
                showClipRange = false;
                handleDragEnabled = false;
                timelineEnabled = true;
                progressLineVisible = false;
                dragSeekbarVisible = true;
                break;
            // DELETE has no statements of its own, so it falls through and shares COPY's settings.
            case DELETE:
                //删除
            case COPY:
                showClipRange = false;
                handleDragEnabled = false;
                timelineEnabled = true;
                dragSeekbarVisible = false;
                progressLineVisible = true;
                timeline.onPositionChanged(0f, 1f);
                break;
        }
        // Runs for every mode. A mode with no case keeps the flags from the previous call.
        applyFeatureState();
    }

    public void setFreeze(boolean isFreeze)
    {
        timeline.setFreeze(isFreeze);
    }

    public void setMinClipTime(long lowestTime)
    {
        timeline.setMinClipTime(lowestTime);
    }

    public void setMode(Mode mode)
    {
        this.mode = mode;
        timeline.setMode(mode);
    }

    public void setProgress(float progress)
    {
        // Checks for a null timeline before calling setProgress on it.
        if (null != timeline)
        {
            timeline.setProgress(progress);
        }
    }

    /**
     * Implemented by the host. Its two boolean methods decide whether the timeline lets each
     * handle move.
     */
    public interface VideoSelectedCallback
    {
        /***左右滑动事件**/
        void onRangeSelected(float start, float end);
        /***拖动左锚点距离**/
        void onLeftChanged(float leftProgress);
        /***拖动右锚点距离**/
        void onRightChanged(float rightProgress);
        /***拖动进度**/
        void onProgressChanged(float progress);
        void onSeekStart(float position);
        void onSeekTo(float position);

        /***拖动滑块微小移动**/
        void onRangeDragged(float start, float end);
        /***滑块移动**/
        void onRangeChanged(float start, float end, boolean isSeek);

        boolean isLeftDraggable();
        boolean isRightDraggable();
    }

    /**
     * Only one callback is held, and a new one replaces the old. Passing null stops all forwarding
     * and locks both handles.
     */
    public void setVideoSelectedCallback(VideoSelectedCallback callback)
    {
        this.callback = callback;
    }
}
