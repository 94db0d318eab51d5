/*
 * Builds the GIF edit screen in code: a looping video in a rounded square, a caption over its
 * bottom edge, a watermark, back and save buttons, and a full-screen text input that starts
 * hidden. Tapping the caption slides the input up and pauses the video. The input reports back
 * through TextInputCallback, which trims the caption to one line, slides the input away and
 * resumes the video. The buttons forward to the GifEditListener set through setListener. Save
 * sends the caption, or an empty string while the placeholder tip is shown.
 */
package app.share2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;

import app.camera.layout.ScreenScale;
import app.evtaren.util.BitmapTintUtils;
import app.common.PressFeedbackListener;
import app.util3.ScreenUtils;

import cn.garmevio.gifemoji.ContourTextView;
import cn.garmevio.gifemoji.GifTextEditView;
import cn.garmevio.statisticlibs.StatAgent;

import com.elnenor.zaldeZo.R;

import java.io.File;

public class GifEditView extends FrameLayout implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, TextInputCallback {
    public VideoView videoView;
    public ContourTextView textView;
    public FrameLayout backButton;
    public ImageView saveButton;
    public ImageView watermarkView;
    public GifTextEditView inputView;
    /**
     * Receives back and save taps; both handlers skip the callback while it is null, and release
     * sets it back to null.
     */
    protected GifEditListener listener;
    private boolean tipVisible;
    /**
     * Length in milliseconds of both the slide-up and the slide-down of the input view.
     */
    public long animDuration = 300;
    /**
     * Set true when a slide-up starts and false only when a slide-down ends, so it stays true
     * while the input is open.
     */
    public boolean animating = false;

    public GifEditView(@NonNull Context context) {
        super(context);
        ScreenUtils.init(context);
        setBackgroundColor(Color.WHITE);
        initViews();
    }

    /**
     * Measures the string with the caption's own paint and compares its tight bounds with 540
     * units of a 720-wide design scaled to this screen; reaching the limit already counts as too
     * wide.
     */
    private boolean textTooWide(String str) {
        Paint paint = textView.getPaint();
        Rect rect = new Rect();
        paint.getTextBounds(str, 0, str.length(), rect);
        return rect.width() >= ScreenScale.scaleBy720(540);
    }

    private void initViews() {
        // The video square is about 68% of the screen width, e.g. a 1080 px screen gives
        // (int)(1080 * 0.6805556) = 735 px; this one value sizes the container height and the
        // video, caption and mask widths.
        int gifSize = (int) (ScreenUtils.screenWidth * 0.6805556f);
        ViewGroup view = new FrameLayout(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, gifSize);
        params.topMargin = ScreenScale.scaleAdaptive(293);
        addView(view, params);
        videoView = new VideoView(getContext());
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        // Anonymous LayoutParams subclass whose initializer block sets gravity, centring the
        // square video in the full-width container.
        view.addView(videoView, new FrameLayout.LayoutParams(gifSize, FrameLayout.LayoutParams.MATCH_PARENT)
        {{gravity = Gravity.CENTER_HORIZONTAL;}});

        // text
        textView = new ContourTextView(getContext());
        textView.setOnClickListener(tipClickListener);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        textView.setColors(0xb3000000, 0xffffffff);
        textView.setTextColor(0xffffffff);
        // Starts as the add-text tip; the save handler later treats that exact string as no
        // caption.
        textView.setText(R.string.gif_edit_add_text_tip);
        textView.setSingleLine(true);
        textView.setGravity(Gravity.CENTER);

        textView.setShadowLayer(ScreenUtils.scale(5), ScreenUtils.scale(1), ScreenUtils.scale(1), 0x40000000);
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(gifSize, FrameLayout.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER | Gravity.BOTTOM;
        textParams.bottomMargin = ScreenScale.scaleAdaptive(30);
        view.addView(textView, textParams);

        // logo
        watermarkView = new ImageView(getContext());
        watermarkView.setImageResource(R.drawable.gif_watermark);
        watermarkView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Width and height scale separately against a 720x1280 design, e.g. a 1080x1920 screen
        // gives a 255x105 px box with a 195 px right margin.
        FrameLayout.LayoutParams watermarkParam = new FrameLayout.LayoutParams(
                (int) (ScreenUtils.screenWidth / 720f * 170), (int) (ScreenUtils.screenHeight / 1280f * 70));
        watermarkParam.gravity = Gravity.END;
        watermarkParam.rightMargin = (int) (ScreenUtils.screenWidth / 720f * 130);
        view.addView(watermarkView, watermarkParam);

        tipVisible = true;
        // paints white outside a rounded rect so the video gets rounded corners
        View v = new View(getContext())
        {
            private Path clipPath;
            private float cornerRadius = 100;

            @Override
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                int sc = canvas.save();
                // The path is built once, on the first draw, from the size the view has then, so
                // later size changes keep the old path; the radius is 5.56% of the square, about
                // 40.9 px for 735 px.
                if (clipPath == null) {
                    cornerRadius = 0.0556f * gifSize;
                    clipPath = new Path();
                    clipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()),
                            new float[] {
                                    cornerRadius, cornerRadius,
                                    cornerRadius, cornerRadius,
                                    cornerRadius, cornerRadius,
                                    cornerRadius, cornerRadius,
                            }, Path.Direction.CW);
                }
                // DIFFERENCE keeps only the area outside the rounded rect, so drawColor whitens
                // just the corners and the video inside stays visible; restoring to the saved
                // count drops the clip again.
                canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
                canvas.drawColor(Color.WHITE);
                canvas.restoreToCount(sc);
            }
        };
        FrameLayout.LayoutParams gifContourParam = new FrameLayout.LayoutParams(gifSize, FrameLayout.LayoutParams.MATCH_PARENT);
        gifContourParam.gravity = Gravity.CENTER_HORIZONTAL;
        // Added after the video, caption and watermark, so its white corners draw over all of
        // them.
        view.addView(v, gifContourParam);


        backButton = new FrameLayout(getContext());
        // Shares touchListener with the save button; onClick2 tells the two apart by comparing
        // view identity.
        backButton.setOnTouchListener(touchListener);
        FrameLayout.LayoutParams backParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        backParams.gravity = Gravity.BOTTOM;
        backParams.leftMargin = ScreenScale.scaleBy720(106);
        backParams.bottomMargin = ScreenScale.scaleAdaptive(145);
        addView(backButton, backParams);

        ImageView iconView = new ImageView(getContext());
        iconView.setImageResource(R.drawable.camera_pre_back_gray);
        backButton.addView(iconView, new FrameLayout.LayoutParams(ScreenScale.scaleBy720(70), ScreenScale.scaleBy720(70)));

        TextView backTextView = new TextView(getContext());
        backTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        backTextView.setTypeface(Typeface.DEFAULT_BOLD);
        backTextView.setTextColor(0xff1a1a1a);
        backTextView.setText(R.string.gif_pre_back_text);
        FrameLayout.LayoutParams backTextParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        backTextParams.topMargin = ScreenScale.scaleBy720(72);
        backTextParams.gravity = Gravity.CENTER_HORIZONTAL;
        backButton.addView(backTextView, backTextParams);

        //save
        saveButton = new ImageView(getContext());
        // Diameter of the save button on a 720-wide design; using half of it as every corner
        // radius turns the square background into a circle.
        int size = ScreenScale.scaleBy720(138);
        int themeColor = BitmapTintUtils.getDefaultColor();
        // Diagonal two-stop gradient whose two colors are looked up from BitmapTintUtils with the
        // default color passed in.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{
                BitmapTintUtils.getConfiguredColorOr(themeColor),
                BitmapTintUtils.getConfiguredColorOrSecond(themeColor)});
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadii(new float[]{size / 2, size / 2, size / 2, size / 2, size / 2, size / 2, size / 2, size / 2,});
        saveButton.setBackground(drawable);

        saveButton.setImageResource(R.drawable.camera_pre_save_icon);
        saveButton.setOnTouchListener(touchListener);
        FrameLayout.LayoutParams saveParams = new FrameLayout.LayoutParams(size, size);
        saveParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
        saveParams.bottomMargin = ScreenScale.scaleAdaptive(122);
        addView(saveButton, saveParams);

        // Added last so it lies above every other child and fills the page; it starts GONE and is
        // clickable, so it takes the taps over its area.
        inputView = new GifTextEditView(getContext());
        inputView.setClickable(true);
        inputView.setVisibility(GONE);
        inputView.setListener(this);
        FrameLayout.LayoutParams inputParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(inputView, inputParams);
    }

    @Override
    public void onTextInputCancel() {
        hideInput();
    }

    @Override
    public void onTextInputDone(String text) {
        // A null or empty result restores the placeholder tip instead of clearing the caption.
        if (text == null || text.equals("")) {
            textView.setText(R.string.gif_edit_add_text_tip);
        } else if (textView != null) {
            // trim the text until it fits the single line
            while (textTooWide(text)) {
                // Drops one trailing character per pass and measures again, stopping at the first
                // length whose bounds fall under the limit; a caption three characters too long
                // takes three passes.
                text = text.substring(0, text.length()-1);
            }
            textView.setText(text);
        }
        // Runs on both branches, so finishing the input always slides it away and resumes the
        // video.
        hideInput();
    }

    /**
     * Stops playback, unhooks the listeners this view set, nulls the fields and removes all
     * children; the null checks in the video and button methods then make later calls to them do
     * nothing.
     */
    public void release() {
        tipClickListener = null;
        listener = null;
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.setOnCompletionListener(null);
            videoView.setOnPreparedListener(null);
            videoView = null;
        }
        if (saveButton != null) {
            saveButton.setOnTouchListener(null);
            saveButton = null;
        }
        if (backButton != null) {
            backButton.setOnTouchListener(null);
            backButton = null;
        }
        if (textView != null) {
            textView.setOnClickListener(null);
            textView = null;
        }
        if (inputView != null) {
            inputView.setListener(null);
            // The callback is detached before the input's own release, so nothing it does there
            // reaches this view.
            inputView.release();
            inputView = null;
        }
        watermarkView = null;
        removeAllViews();
    }

    protected PressFeedbackListener touchListener = new PressFeedbackListener()
    {
        // Back logs its stat event only when a listener is set, while save logs first regardless;
        // each then calls its listener method.
        @Override
        public void onClick2(View view) {
            if (view == backButton) {
                if (listener != null) {
                    StatAgent.onEventResId(getContext(), R.string.拍照_表情包预览页_主页面_返回);
                    listener.onBack();
                }
            } else if (view == saveButton) {
                StatAgent.onEventResId(getContext(), R.string.拍照_表情包预览页_主页面_保存);
                if (listener != null) {
                    String text = textView.getText().toString();
                    // The tip still showing means nothing was entered, so an empty string is saved
                    // instead of the tip text.
                    if (text.equals(getResources().getString(R.string.gif_edit_add_text_tip))) {
                        text = "";
                    }
                    listener.onSave(text);
                }
            }
        }
    };

    //animator start
    public void hideInput() {
        // Slides the input to one full screen height below its resting place, starting from
        // wherever it is now. When the slide ends, it hides the input, clears animating and
        // resumes the video.
        tipVisible = true;
        int showTransY = ScreenUtils.fullScreenHeight;
        Animator hideAnimator = createHideAnimator(inputView, showTransY, animDuration);
        hideAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Listeners are removed first so this end callback runs once; views are
                // null-checked since release may run during the slide.
                animation.removeAllListeners();
                if (inputView != null) {
                    inputView.setVisibility(View.GONE);
                }
                animating = false;
                if (videoView != null) {
                    videoView.resume();
                }
            }
        });
        hideAnimator.start();
    }

    public Animator createSlideAnimator(View target, int start, int end, long duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationY", start, end);
        animator.setDuration(duration);
        return animator;
    }

    /**
     * With only an end value, ObjectAnimator takes the target's current translationY as the start,
     * so a half-finished slide-up turns back from where it stopped.
     */
    public Animator createHideAnimator(View target, int end, long duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationY", end);
        animator.setDuration(duration);
        return animator;
    }

    /**
     * Only the caption uses this listener; a tap logs a stat event and opens the input.
     */
    protected View.OnClickListener tipClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view) {
            if (view == textView) {
                StatAgent.onEventResId(getContext(), R.string.拍照_表情包预览页_主页面_点击添加文字);
                showInput();
            }
        }
    };

    public void setListener(GifEditListener mListener) {
        this.listener = mListener;
    }

    /**
     * Fills the input with the caption's current text, which may be the placeholder tip, and
     * slides it up from one full screen height below to translation 0.
     */
    protected void showInput() {
        if (inputView == null) {
            return;
        }
        tipVisible = false;
        int hideTransY = ScreenUtils.fullScreenHeight;
        // Made visible before the animator starts so the slide can be drawn.
        inputView.setVisibility(View.VISIBLE);
        inputView.setText(textView.getText().toString());
        Animator showAnimator = createSlideAnimator(inputView, hideTransY, 0, animDuration);
        showAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(Animator animation) {
                // Pausing at the start holds the video still while the input covers it; hideInput
                // resumes it.
                animating = true;
                if (videoView != null) {
                    videoView.pause();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animation.removeAllListeners();
                if (inputView != null) {
                    // The keyboard is requested only once the slide has ended and the input is in
                    // place.
                    inputView.showSoftInput();
                }
            }
        });
        showAnimator.start();
    }
    //animator end

    public void pauseVideo() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    public void resumeVideo() {
        if (videoView != null) {
            videoView.resume();
        }
    }

    /**
     * Sets the path only when the file exists and the player is still there; otherwise the current
     * video is left alone. Playback then starts in onPrepared.
     */
    public void setVideoPath(String gifVideoPath) {
        File file = new File(gifVideoPath);
        if (file.exists() && videoView != null) {
            videoView.setVideoPath(file.getPath());
        }
    }

    public void stopVideo() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        // Starting again on completion makes the video loop for as long as the view is alive.
        if (videoView != null) {
            videoView.start();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled, so VideoView shows no error dialog and does
        // not go on to call the completion listener.
        return true;
    }

    /**
     * Starts playback as soon as a path given through setVideoPath has been prepared.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        if (videoView != null) {
            videoView.start();
        }
    }

    /**
     * True installs this view as the error listener, so errors are swallowed silently; false
     * removes it and leaves errors to VideoView's own handling.
     */
    public void setInterceptErrorListener(boolean isIntercept) {
        if (videoView != null) {
            videoView.setOnErrorListener(isIntercept ? this : null);
        }
    }

    public void setShowWatermark(boolean showWatermark) {
        if (watermarkView != null) {
            watermarkView.setVisibility(showWatermark ? VISIBLE : GONE);
        }
    }
}
