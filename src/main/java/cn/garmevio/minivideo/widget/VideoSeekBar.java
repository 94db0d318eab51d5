/*
 * A horizontal seek bar for a video timeline. Progress runs from 0 to maxRatio across the view's
 * inner width and moves a track of two views by changing its left margin. Touches set progress
 * directly, even outside the [minProgress, maxProgress] window, and on release a 150 ms animation
 * moves an out-of-window value back to the nearest bound. The listener hears drag start, drag end
 * and every progress change, always with the clamped value. setTotalTime defines the window and
 * places the bar at its lower end.
 */
package cn.garmevio.minivideo.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnenor.zaldeZo.R;

public class VideoSeekBar extends FrameLayout {

    /**
     * A raw fraction of the track width; it may lie outside [minProgress, maxProgress] while the
     * user is dragging.
     */
    private float progress = 0.0F;
    private float minProgress;
    private float maxProgress;
    /**
     * The progress value at the right edge; touches map 0..fullWidth pixels onto 0..maxRatio.
     */
    private float maxRatio = 1.0f;
    /**
     * Pixels held back from the usable width, so the track, which is placed by its left margin,
     * stays inside the bar.
     */
    private int thumbWidth = 80;
    private LinearLayout track;
    private boolean dragging = false;
    private VideoSeekBarListener listener;
    private ValueAnimator animator;

    public VideoSeekBar(Context context) {
        super(context);
        initViews(context);
    }

    public VideoSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * The max check runs last, so if the bounds cross (durations under 2008 ms) the result is
     * maxProgress.
     */
    private float clampProgress(float value) {
        if (value < minProgress) {
            value = minProgress;
        }

        if (value > maxProgress) {
            value = maxProgress;
        }

        return value;
    }

    public float getProgress() {
        return clampProgress(progress);
    }

    /**
     * Builds a full-size inner frame holding the track, a vertical LinearLayout 1.5 thumb widths
     * wide (120 px at the default 80). Inside the track is an image 80 px wide and offset by 40
     * px, with an 80 px view below it that fills the height. The animator sends each animated
     * value back without clamping, since its end value is already clamped.
     */
    private void initViews(Context context) {
        animator = new ValueAnimator();
        animator.setDuration(150);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float)valueAnimator.getAnimatedValue();
                applyProgress(VideoSeekBar.this, value, true);
            }
        });

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        FrameLayout frameLayout = new FrameLayout(context);
        addView(frameLayout, params);

        LayoutParams params1 = new LayoutParams((int) (thumbWidth * 1.5), ViewGroup.LayoutParams.WRAP_CONTENT);
        track = new LinearLayout(getContext());
        track.setOrientation(LinearLayout.VERTICAL);
        frameLayout.addView(track, params1);

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(thumbWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.leftMargin = thumbWidth / 2;
        ImageView thumb = new ImageView(context);
        thumb.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        track.addView(thumb, params2);
        thumb.setBackgroundResource(R.mipmap.ic_launcher);
        thumb.setVisibility(VISIBLE);

        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(thumbWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        View thumb1 = new View(context);
        track.addView(thumb1, params3);
        thumb1.setBackgroundResource(R.mipmap.ic_launcher);
        thumb1.setVisibility(View.VISIBLE);
        // Being clickable makes this view consume ACTION_DOWN, so the following MOVE and UP events
        // keep coming to it.
        this.setClickable(true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int newProgress;
        int fullWidth = (getWidth() - paddingLeft - paddingRight - thumbWidth);

        if (x < paddingLeft) {
            x = paddingLeft;
        }
        if (x > (paddingLeft + fullWidth)) {
            x = paddingLeft + fullWidth;
        }

        newProgress = x - paddingLeft;
        // DOWN and MOVE are handled alike: a changed value reports onDragStart once per drag, then
        // stores the unclamped value. DOWN first cancels any running animation so that it cannot
        // overwrite the touch.
        if (action == MotionEvent.ACTION_DOWN) {
            animator.cancel();
            float currentProgress = maxRatio * ((float) newProgress / fullWidth);
            if (currentProgress != progress) {
                if (!dragging) {
                    dragging = true;
                    if (null != listener)
                        listener.onDragStart(this);
                }

                setProgressValue(currentProgress, true);
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            float currentProgress = maxRatio * ((float) newProgress / fullWidth);
            if (currentProgress != progress) {
                if (!dragging) {
                    dragging = true;
                    if (null != listener)
                        listener.onDragStart(this);
                }

                setProgressValue(currentProgress, true);
            }

        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Animate back into the allowed range if the drag left it
            if (progress != clampProgress(progress)) {
                animator.setFloatValues(progress, clampProgress(progress));
                animator.start();
            }
            // onDragEnd fires on every UP or CANCEL, whether or not a drag was started.
            dragging = false;
            if (null != listener)
                listener.onDragEnd(this);
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * The track's margin in pixels depends on the width, so it is recomputed whenever the size
     * changes.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        updatePosition(false);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setOnSeekBarChangeListener(VideoSeekBarListener listener) {
        this.listener = listener;
    }

    /**
     * When b is false the value is clamped first; when b is true it is stored as given. An
     * unchanged value is ignored, so the listener hears only real changes.
     */
    private void setProgressValue(float currentPosition, boolean b) {
        if (!b){
            currentPosition = clampProgress(currentPosition);
        }
        if (progress != currentPosition) {
            progress = currentPosition;
            updatePosition(b);
        }
    }

    /**
     * Keeps 1004 ms clear at each end of the timeline, as fractions of the duration. For 10040 ms,
     * minProgress is 0.1 and maxProgress is 0.9, and progress starts at 0.1 with fromUser false.
     */
    public void setTotalTime(int durationMillSeconds) {
        minProgress = 1.0f * 1004 / durationMillSeconds;
        maxProgress = 1.0f * (durationMillSeconds - 1004) / durationMillSeconds;
        setProgressValue(minProgress, false);
    }

    /**
     * Sets the track's left margin to fullWidth × progress, for example 920 × 0.5 = 460 px. This
     * is skipped while the view has no usable width, as before layout, but the listener is still
     * given the clamped progress, with isChanged passed on as fromUser.
     */
    private void updatePosition(boolean isChanged) {
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int frameWidth = getWidth();
        int fullWidth = frameWidth - paddingLeft - paddingRight - thumbWidth;

        if (fullWidth > 0 && maxRatio > 0.0F) {
            LayoutParams params = (LayoutParams) track.getLayoutParams();
            params.leftMargin = (int) (fullWidth * progress);
            track.setLayoutParams(params);
        }

        if (null != listener)
            listener.onProgressChanged(this, clampProgress(progress), isChanged);
    }

    /**
     * Called by the animator's update listener; passes b through unchanged.
     */
    static void applyProgress(VideoSeekBar videoSeekBar, float value, boolean b) {
        videoSeekBar.setProgressValue(value, b);
    }

    public interface VideoSeekBarListener {
        void onDragStart(VideoSeekBar seekBar);
        void onDragEnd(VideoSeekBar seekBar);
        void onProgressChanged(VideoSeekBar seekBar, float progress, boolean fromUser);
    }
}
