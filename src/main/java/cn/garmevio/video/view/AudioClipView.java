/*
 * Builds a panel for choosing a time window inside an audio track: a top bar with a button and
 * title, and below it a horizontal scroll strip with side masks, a center marker and a time label.
 * setFrequencyInfo drives everything. computeLayout turns the track and window lengths into pixel
 * widths, applyWidths pushes those widths into the views and registers a one-shot layout listener,
 * and onGlobalLayout then scrolls to the saved position. The scroll listener turns scroll offsets
 * back into seconds, updates the label and reports to Callback2 while moving and once stopped.
 */
package cn.garmevio.video.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.filterpendant.MyStatusButton;
import cn.garmevio.widget.PressedButton;

import com.elnenor.zaldeZo.R;

import java.util.Formatter;
import java.util.Locale;

import clip.CenterMarkerView;
import clip.ThumbnailView;
import app.camera.layout.ScreenScale;
import app.evtaren.util.BitmapTintUtils;
import app.util3.ScreenUtils;

public class AudioClipView extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Track and window data, in seconds. It is null until setFrequencyInfo runs, and computeLayout
     * and applyWidths read it without a check, so that setter must come first.
     */
    protected FrequencyInfo frequencyInfo;
    private Callback2 callback;
    protected PressedButton playButton;
    protected MyStatusButton foldButton;
    protected ClipHorizontalScrollView scrollView;
    protected CenterMarkerView cursorView;
    private View leftMask;
    private View rightMask;
    private FrameLayout scrollContainer;
    /**
     * Width of the selection window in pixels. The cursor view is later given this plus both
     * marker widths, which adds back to scaleBy720(354).
     */
    protected int viewportWidth = ScreenScale.scaleBy720(354) - CenterMarkerView.markerWidth * 2;
    protected int contentWidth;
    /**
     * Width of each side spacer and mask: half of the screen width left outside the viewport, so
     * the track's start can line up with the viewport's left edge.
     */
    protected int itemWidth;
    /**
     * Pixels per second. onGlobalLayout uses it to turn currentSeconds into a scroll offset.
     */
    protected int pixelsPerSecond;
    protected int scrollHeight = ScreenScale.scaleBy720(84);
    protected int marginTop = ScreenScale.scaleAdaptive(88);
    private boolean folded;
    private TextView timeText;
    private StringBuilder formatBuilder;
    private Formatter formatter;
    /**
     * Start of the selected window in seconds. It is seeded from position and updated while
     * scrolling.
     */
    protected int currentSeconds = 0;

    public AudioClipView(@NonNull Context context) {
        super(context);
        buildLayout();
    }

    /**
     * Example for the first branch: with 15 pixels per second, a 300-pixel viewport, endTime 60
     * and duration 20, the content is 300 + 15 * 40 = 900 pixels, so the 600 pixels of scroll
     * range cover the 40 seconds the window can move.
     */
    private void computeLayout() {
        if (frequencyInfo.enabled && frequencyInfo.duration < frequencyInfo.endTime) {
            pixelsPerSecond = ScreenScale.scaleBy720(15);
            contentWidth = viewportWidth + pixelsPerSecond * (frequencyInfo.endTime - frequencyInfo.duration);
        } else {
            // This branch runs when the window is at least as long as the track or the fixed scale
            // is off. The content exactly fills the viewport and the scale comes from integer
            // division, so endTime must be positive here.
            contentWidth = viewportWidth;
            pixelsPerSecond = contentWidth / frequencyInfo.endTime;
        }
        currentSeconds = frequencyInfo.position;
        // Adding 0.5 before the int cast rounds half the leftover screen width to the nearest
        // pixel.
        itemWidth = (int) ((ScreenUtils.screenWidth - viewportWidth) * 1f / 2 + 0.5f);
    }


    /**
     * Runs once from the constructor. The widths given here are reset by applyWidths, which
     * expects the content LinearLayout to hold exactly spacer, track view, spacer, in that order.
     */
    private void buildLayout() {
        FrameLayout.LayoutParams params;
        {
            FrameLayout container = new FrameLayout(getContext());
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenScale.scaleAdaptive(88));
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            params.bottomMargin = ScreenScale.scaleAdaptive(232);
            container.setBackgroundColor(0xffffffff);
            // Being clickable makes the bar consume taps, so they do not reach the views beneath
            // it.
            container.setClickable(true);
            addView(container, params);

            playButton = new PressedButton(getContext());
            playButton.setButtonImage(R.drawable.framework_back_btn, R.drawable.framework_back_btn, BitmapTintUtils.getDefaultColor(), 1.f);
            playButton.setOnClickListener(clickListener);

            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            container.addView(playButton, params);

            LinearLayout titleContainer = new LinearLayout(getContext());
            titleContainer.setOrientation(LinearLayout.HORIZONTAL);
            titleContainer.setGravity(Gravity.CENTER_VERTICAL);
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            container.addView(titleContainer, params);

            ImageView logo = new ImageView(getContext());
            logo.setImageResource(R.drawable.video_preview_clip_logo);
            BitmapTintUtils.tintImageView(getContext(), logo);
            titleContainer.addView(logo, new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

            TextView title = new TextView(getContext());
            title.setText(getContext().getString(R.string.video_preview_clip_title));
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            title.setTextColor(BitmapTintUtils.getColorOrDefault(0xffe75988));
            title.setGravity(Gravity.CENTER_VERTICAL);
            titleContainer.addView(title, new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));

            View bottomLine = new View(getContext());
            bottomLine.setBackgroundColor(0xfff0f0f0);
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenScale.scaleBy720(1));
            params.gravity = Gravity.BOTTOM;
            container.addView(bottomLine, params);
        }
        {
            scrollContainer = new FrameLayout(getContext());
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenScale.scaleAdaptive(232));
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            scrollContainer.setBackgroundColor(0xffffffff);
            addView(scrollContainer, params);
            {
                scrollView = new ClipHorizontalScrollView(getContext());
                scrollView.setHorizontalScrollBarEnabled(false);
                // This is the scroll view's only child; applyWidths fetches it as child 0.
                LinearLayout contentView = new LinearLayout(getContext());
                contentView.setOrientation(LinearLayout.HORIZONTAL);
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
                scrollView.addView(contentView, params);

                View spaceStart = new View(getContext());
                contentView.addView(spaceStart, new LinearLayout.LayoutParams(10, ViewGroup.LayoutParams.MATCH_PARENT));
                View audioWave = new ThumbnailView(getContext());
                audioWave.setLayoutParams(new LinearLayout.LayoutParams(50, ViewGroup.LayoutParams.MATCH_PARENT));
                contentView.addView(audioWave);
                View spaceEnd = new View(getContext());
                contentView.addView(spaceEnd, new LinearLayout.LayoutParams(10, ViewGroup.LayoutParams.MATCH_PARENT));

                // The scroll strip, both masks and the cursor share the same height and top
                // margin, so they sit on one band.
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, scrollHeight);
                params.topMargin = marginTop;
                params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                scrollContainer.addView(scrollView, params);
            }
            leftMask = new View(getContext());
            leftMask.setBackgroundColor(0xffffffff);
            // Partial alpha lets the track show faintly outside the selection window.
            leftMask.setAlpha(0.8F);
            params = new FrameLayout.LayoutParams(10, scrollHeight);
            params.gravity = Gravity.START | Gravity.TOP;
            params.topMargin = marginTop;
            scrollContainer.addView(leftMask, params);

            rightMask = new View(getContext());
            rightMask.setBackgroundColor(0xffffffff);
            rightMask.setAlpha(0.8F);
            params = new FrameLayout.LayoutParams(10, scrollHeight);
            params.gravity = Gravity.END | Gravity.TOP;
            params.topMargin = marginTop;
            scrollContainer.addView(rightMask, params);

            // Added after the scroll view and the masks, so it draws on top of them.
            cursorView = new CenterMarkerView(getContext());
            params = new FrameLayout.LayoutParams(50, scrollHeight);
            params.topMargin = marginTop;
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            scrollContainer.addView(cursorView, params);

            timeText = new TextView(getContext());
            timeText.setTextColor(BitmapTintUtils.getDefaultColor());
            timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            timeText.setMinHeight(ScreenScale.scaleAdaptive(25));
            timeText.setGravity(Gravity.CENTER);
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            params.bottomMargin = ScreenScale.scaleAdaptive(158);
            scrollContainer.addView(timeText, params);
        }
    }

    private void applyWidths() {
        if (scrollView != null) {
            // Registered before new widths are applied, so onGlobalLayout sets the scroll offset
            // only after the new sizes have been laid out.
            scrollView.getViewTreeObserver().addOnGlobalLayoutListener(this);
            // When there is no scroll range the listener is cleared, so no time updates or
            // callbacks fire.
            scrollView.setScrollViewListener(contentWidth > viewportWidth ? scrollListener : null);

            LinearLayout container = (LinearLayout) scrollView.getChildAt(0);
            LinearLayout.LayoutParams lp;
            if (container != null) {
                for (int i = 0, n = container.getChildCount(); i < n; i++) {
                    View view = container.getChildAt(i);
                    if (view != null) {
                        lp = (LinearLayout.LayoutParams) view.getLayoutParams();
                        if (lp != null) {
                            // Index 1 is the track view and gets the full content width; the
                            // spacers at 0 and 2 get itemWidth.
                            if (i == 1) {
                                lp.width = contentWidth;
                            } else {
                                lp.width = itemWidth;
                            }
                        }
                    }
                }
                container.requestLayout();
            }
        }
        if (leftMask != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) leftMask.getLayoutParams();
            if (lp != null) {
                lp.width = itemWidth;
            }
        }
        if (rightMask != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rightMask.getLayoutParams();
            if (lp != null) {
                lp.width = itemWidth;
            }
        }
        if (cursorView != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) cursorView.getLayoutParams();
            if (lp != null) {
                lp.width = viewportWidth + CenterMarkerView.markerWidth * 2;
            }
        }
        if (timeText != null) {
            // Shows 0 to duration until onGlobalLayout replaces it with the saved position.
            String[] timeRange = formatTimeRange(0, frequencyInfo.duration);
            timeText.setText(timeRange[0] + " - " + timeRange[1]);
        }
        if (scrollContainer != null) {
            scrollContainer.requestLayout();
        }
    }

    /**
     * Maps the offset to seconds linearly over the scroll range. Continuing the example, scrollX
     * 300 of 600 gives 40 * 300 / 600 = 20, shown as "00:20 - 00:40". It is only attached when
     * contentWidth exceeds viewportWidth, so the divisor is positive.
     */
    private ClipHorizontalScrollView.ScrollViewListener scrollListener = new ClipHorizontalScrollView.ScrollViewListener() {
        @Override
        public void onScrollChanged(ClipHorizontalScrollView.ScrollType scrollType, int scrollX) {
            if (frequencyInfo == null) return;
            //计算位置
            currentSeconds = (int) ((frequencyInfo.endTime - frequencyInfo.duration) * scrollX * 1f / (contentWidth - viewportWidth) + 0.5f);
            String[] timeRange = formatTimeRange(currentSeconds, frequencyInfo.duration + currentSeconds);
            timeText.setText(timeRange[0] + " - " + timeRange[1]);

            // IDLE means the scroll view's poll saw no further movement, so this is the final
            // position. Touch and fling updates go to onScrolling.
            if (scrollType == ClipHorizontalScrollView.ScrollType.IDLE) {
                if (callback != null) callback.onScrollStopped(currentSeconds);
            } else {
                if (callback != null) callback.onScrolling(currentSeconds);
            }
        }
    };


    /**
     * Splits seconds into hours, minutes and seconds. Under an hour the result is MM:SS (75 gives
     * 01:15); otherwise it is H:MM:SS (3725 gives 1:02:05).
     */
    private String[] formatTimeRange(final int startTime, final int endTime) {
        String[] timeRange = new String[2];

        int startSeconds = startTime % 60;
        int startMinutes = (startTime / 60) % 60;
        int startHours = startTime / 3600;
        // A single Formatter over a shared builder is created on first use and reused afterwards.
        if (formatBuilder == null) formatBuilder = new StringBuilder();
        if (formatter == null) formatter = new Formatter(formatBuilder, Locale.CHINA);
        // The builder is cleared before each format because toString returns the whole buffer, and
        // the second string would otherwise contain the first.
        formatBuilder.setLength(0);
        timeRange[0] = startHours > 0 ? formatter.format("%d:%02d:%02d", startHours, startMinutes, startSeconds).toString()
                : formatter.format("%02d:%02d", startMinutes, startSeconds).toString();

        int endSeconds = endTime % 60;
        int endMinutes = (endTime / 60) % 60;
        int endHours = endTime / 3600;
        formatBuilder.setLength(0);
        timeRange[1] = endHours > 0 ? formatter.format("%d:%02d:%02d", endHours, endMinutes, endSeconds).toString()
                : formatter.format("%02d:%02d", endMinutes, endSeconds).toString();
        return timeRange;
    }

    /**
     * Only the play button is handled. Each click flips folded and reports the new state.
     */
    protected OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == playButton) {
                folded = !folded;
                if (callback != null) callback.onFoldChanged(folded);
            }
        }
    };

    public FrequencyInfo getFrequencyInfo() {
        return frequencyInfo;
    }

    public boolean isFoldButtonChecked() {
        // Uses the fold button's checked state when that button exists, and the stored flag
        // otherwise.
        return foldButton != null ? foldButton.isChecked() : folded;
    }

    @Override
    public void onGlobalLayout() {
        if (scrollView != null) {
            scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            scrollView.setScrollX(pixelsPerSecond * currentSeconds);
        }
        if (frequencyInfo != null) {
            String[] timeRange = formatTimeRange(currentSeconds, frequencyInfo.duration + currentSeconds);
            if (timeText != null) {
                timeText.setText(timeRange[0] + " - " + timeRange[1]);
            }
        }
        // The listener is also removed from this view's own observer.
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    public void setFold(boolean fold) {
        // Passes the button's current checked state along with the new fold value, then stores the
        // fold flag.
        if (foldButton != null) {
            foldButton.setStatus(foldButton.isChecked(), fold);
        }
        folded = fold;
    }

    /**
     * Ignores null. Otherwise it recomputes widths and then applies them, in that order, because
     * applyWidths reads the values computeLayout sets.
     */
    public void setFrequencyInfo(@NonNull FrequencyInfo frequencyInfo) {
        if (frequencyInfo == null) return;
        this.frequencyInfo = frequencyInfo;
        computeLayout();
        applyWidths();
    }

    public void setOnCallBack(Callback2 onCallBack) {
        callback = onCallBack;
    }

    /**
     * Plain data holder; the view treats every time as whole seconds.
     */
    public static class FrequencyInfo {
        public String title;
        public boolean enabled = true; //fixed width per second when the clip is shorter than the track
        /**
         * Saved window start in seconds, restored as the scroll position.
         */
        public int position;
        /**
         * Length of the selectable window in seconds.
         */
        public int duration;
        public int startTime;
        /**
         * Total track length in seconds. endTime minus duration is how far the window can move.
         */
        public int endTime;
    }

    /**
     * Receives the window start in seconds and changes to the fold state.
     */
    public interface Callback2 {
        void onScrollStopped(int pos);

        void onScrolling(int pos);

        void onFoldChanged(boolean fold);
    }
}
