/*
 * Shows a splash advert from one path, either a still image or a video, in the area above a strip
 * at the bottom that holds an overlay view supplied by the callback. loadMedia chooses the media
 * kind and puts the image or surface view at child index 0. It records the touch-down and touch-up
 * points in touchArea and forwards clicks and state codes to the callback. For video, preparation
 * waits for the surface: surfaceCallback sets the data source and prepares asynchronously, then
 * onPrepared seeks to the saved position and starts playback. pause and resume save and restore
 * that position, and release frees the bitmap, player, surface callback and listener.
 */
package com.elnenor.admasterlibs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.Locale;

import ads.request.AspectRatioSurfaceView;

import app.util3.ScreenUtils;

public class BootView extends FrameLayout {
    private String source;
    private boolean muted;
    private boolean autoPlay;
    private boolean fillScreen;
    private BootViewCallback listener;
    /**
     * Four ints: x and y of the last ACTION_DOWN, then x and y of the last ACTION_UP, in the
     * touched child's coordinates. Each loadMedia call replaces it with a zeroed array, and it is
     * null before the first call.
     */
    private int[] touchArea;

    private FullScreenView imageView;
    private AspectRatioSurfaceView videoView;
    /**
     * Read from the file's metadata in loadMedia. If that read fails they keep their previous
     * values, which are 0 on a fresh view, and layoutVideo then falls back to match-parent.
     */
    private int videoWidth;
    private int videoHeight;

    private SurfaceHolder surfaceHolder;
    private MediaPlayer mediaPlayer;
    /**
     * Milliseconds saved by pause. resume seeks to it, and so does onPrepared unless playback has
     * completed.
     */
    private int resumePosition;
    /**
     * Set by the completion listener. Once true, a later preparation starts from the beginning
     * instead of resumePosition.
     */
    private boolean completed;
    private boolean prepared;

    /**
     * Height of the bottom strip. Video layout leaves it out, the image view gets it as a bottom
     * margin, and the overlay gets exactly this height.
     */
    public final int bottomInset = ScreenUtils.scale(232);

    /**
     * createOverlay is called once per loadMedia and may return null to add no overlay.
     * onStateChanged receives 4 once a video view has been added, and 0 when the image view is in
     * place or the first video frame renders.
     */
    public interface BootViewCallback {
        View createOverlay(Context context);

        void onAdClicked();

        void onStateChanged(int state);
    }

    public BootView(@NonNull Context context) {
        super(context);
    }

    public BootView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Pins the tip drawable to the top-right corner, 6 scaled px from the right edge, and 50
     * scaled px lower when ScreenUtils reports a top inset. The context is cast to Activity, so an
     * Activity context is required whenever the tip is requested.
     */
    private void addAdTip() {
        ImageView adTip = new ImageView(getContext());
        adTip.setImageResource(R.drawable.admasterlibs_ad_tip);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        flp.gravity = Gravity.RIGHT | Gravity.TOP;
        flp.rightMargin = ScreenUtils.scale(6);
        if (ScreenUtils.hasTopInset((Activity) getContext())) {
            flp.topMargin = ScreenUtils.scale(50);
        }
        addView(adTip, flp);
    }

    private void addOverlayView() {
        if (listener != null) {
            View ol = listener.createOverlay(getContext());
            if (ol != null) {
                FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottomInset);
                flp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                addView(ol, flp);
            }
        }
    }

    // Scales the video to cover the area above the bottom inset, centred in it
    private void layoutVideo(int videoWidth, int videoHeight) {
        if (videoView != null) {
            int vw = getWidth();
            int bh = getHeight();
            // Does nothing until this view has been measured; onSizeChanged runs the layout again
            // with the real size.
            if (vw > 0 && bh > 0) {
                FrameLayout.LayoutParams flp;
                if (videoWidth > 0 && videoHeight > 0) {
                    float scale = (float) vw / (float) videoWidth;
                    float vh = (float) bh - (float) bottomInset;
                    float v = vh / (float) videoHeight;
                    // Keeping the larger factor makes the video cover the whole area and overflow
                    // in the other direction. With a 1000x1200 view, a bottomInset of 200 and a
                    // 400x500 video: the width factor is 2.5 and the height factor is 1000/500 =
                    // 2, so 2.5 wins and the video becomes 1000x1250.
                    if (scale < v) {
                        scale = v;
                    }
                    int w = (int) Math.ceil((float) videoWidth * scale);
                    int h = (int) Math.ceil((float) videoHeight * scale);
                    int left = (vw - w) / 2;
                    // Margins go negative when the video is larger, so the overflow is split
                    // evenly. In the example above top = (1200 - 200 - 1250) / 2 = -125, which
                    // crops 125 px at the top and 125 px at the bottom.
                    int top = (bh - bottomInset - h) / 2;
                    flp = new FrameLayout.LayoutParams(w, h);
                    flp.gravity = Gravity.LEFT | Gravity.TOP;
                    flp.leftMargin = left;
                    flp.topMargin = top;
                } else {
                    flp = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                    );
                    flp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                }
                videoView.setLayoutParams(flp);
            }
        }
    }

    public int[] getTouchArea() {
        return touchArea;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posted so the new layout params are applied after the layout pass that reported the size
        // change, using the stored video dimensions.
        post(new Runnable() {
            @Override
            public void run() {
                layoutVideo(videoWidth, videoHeight);
            }
        });
    }

    /**
     * Order matters here. The bitmap is recycled only when FullScreenView owns it, and imageView
     * is nulled so a Glide load that finishes later is dropped by the null check in
     * onResourceReady. setDisplay is guarded because it may throw. Removing surfaceCallback stops
     * a later surface creation from touching the player, and the listener is cleared so no further
     * callbacks reach the caller.
     */
    public void release() {
        if (imageView != null) {
            imageView.recycleBitmap();
            imageView = null;
        }
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setDisplay(null);
            } catch (Throwable e) {
            }
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(surfaceCallback);
            surfaceHolder = null;
        }
        listener = null;
    }

    /**
     * Same as the full overload with muted set to false.
     */
    public void loadMedia(String path, boolean autoPlay, boolean fillScreen, boolean addAdTip, BootViewCallback listener) {
        loadMedia(path, false, autoPlay, fillScreen, addAdTip, listener);
    }

    /**
     * A path starting with "http" in any letter case is always treated as an online image fetched
     * through Glide, never as video. A local path is probed with a bounds-only decode, which reads
     * no pixels. A null path skips both checks and goes to the image branch as a local source.
     */
    public void loadMedia(String path, boolean muted, boolean autoPlay, boolean fillScreen, boolean addAdTip, BootViewCallback listener) {
        source = path;
        this.muted = muted;
        this.autoPlay = autoPlay;
        this.fillScreen = fillScreen;
        this.listener = listener;
        this.touchArea = new int[4];

        boolean isOnline = false;
        boolean isVideo = false;
        if (path != null) {
            String check = path.toLowerCase(Locale.getDefault());
            if (check.startsWith("http")) {
                isOnline = true;
            } else {
                // A local file that cannot be decoded as an image is treated as a video
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                isVideo = options.outMimeType == null;
            }
        }

        if (isVideo) {
            try {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(path);
                // If either key is missing, Integer.valueOf throws and the catch leaves the
                // dimensions unchanged.
                String sw = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String sh = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                videoWidth = Integer.valueOf(sw);
                videoHeight = Integer.valueOf(sh);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            videoView = new AspectRatioSurfaceView(getContext());
            videoView.setAspectRatio((float) videoWidth / (float) videoHeight);
            // When BootView is not laid out yet this does nothing, and addView gives the view
            // FrameLayout's default match-parent params until onSizeChanged reruns the layout.
            layoutVideo(videoWidth, videoHeight);
            addView(videoView, 0);
            if (this.listener != null) {
                this.listener.onStateChanged(4);
            }

            // Returns false so the event still reaches the click listener below; the touch points
            // are recorded before the click fires.
            videoView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        touchArea[0] = (int) event.getX();
                        touchArea[1] = (int) event.getY();
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        touchArea[2] = (int) event.getX();
                        touchArea[3] = (int) event.getY();
                    }
                    return false;
                }
            });

            videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (BootView.this.listener != null) {
                        BootView.this.listener.onAdClicked();
                    }
                }
            });

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The info listener is installed only after preparation. The first rendered
                    // frame reports 0, the same code the image branch sends when its view is
                    // added.
                    mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(MediaPlayer mp, int what, int extra) {
                            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                if (BootView.this.listener != null) {
                                    BootView.this.listener.onStateChanged(0);
                                }
                            }
                            return true;
                        }
                    });
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            completed = true;
                        }
                    });
                    // Each new surface re-prepares the player. If playback already reached the
                    // end, it restarts from 0 instead of the saved position.
                    if (!completed) {
                        mediaPlayer.seekTo(resumePosition);
                    }
                    // Without autoPlay the first preparation stays paused but sets autoPlay to
                    // true, so any later re-preparation, for example after the surface is
                    // recreated, starts playback.
                    if (BootView.this.autoPlay) {
                        mediaPlayer.start();
                    } else {
                        BootView.this.autoPlay = true;
                    }
                    prepared = true;
                }
            });

            // Nothing is prepared here; surfaceCreated on this holder sets the source and starts
            // preparation.
            surfaceHolder = videoView.getHolder();
            surfaceHolder.addCallback(surfaceCallback);
        } else {
            imageView = new FullScreenView(getContext());
            FrameLayout.LayoutParams ilp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            );
            ilp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            // Keeps the image above the strip that the overlay occupies.
            ilp.bottomMargin = bottomInset;
            addView(imageView, 0, ilp);
            if (!isOnline) {
                // Local images are decoded by the view and marked for recycling on release. The
                // Glide-delivered bitmap below is passed with false, so the view never recycles
                // it.
                imageView.setImage(path, fillScreen, true);
            } else {
                Glide.with(getContext()).asBitmap().load(path).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (imageView != null) {
                            imageView.setImage(resource, BootView.this.fillScreen, false);
                        }
                    }
                });
            }

            imageView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        touchArea[0] = (int) event.getX();
                        touchArea[1] = (int) event.getY();
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        touchArea[2] = (int) event.getX();
                        touchArea[3] = (int) event.getY();
                    }
                    return false;
                }
            });

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (BootView.this.listener != null) {
                        BootView.this.listener.onAdClicked();
                    }
                }
            });

            // Reported as soon as the view is added, even before an online image has arrived.
            if (this.listener != null) {
                this.listener.onStateChanged(0);
            }
        }
        // Added after the media view, so the overlay and tip draw above it.
        addOverlayView();
        if (addAdTip) {
            addAdTip();
        }
    }

    public void pause() {
        if (mediaPlayer != null) {
            // The position is saved even when the player is already paused, so a later resume
            // continues from there.
            resumePosition = mediaPlayer.getCurrentPosition();
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
    }

    public void resume() {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(resumePosition);
            mediaPlayer.start();
        }
    }

    /**
     * Runs on every surface creation. Each time, it resets the player, sets the source again and
     * prepares asynchronously, so onPrepared fires again after the surface returns. Volume is 0 on
     * both channels when muted.
     */
    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(holder);
                try {
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(source);
                    mediaPlayer.setVolume(muted ? 0.0f : 1.0f, muted ? 0.0f : 1.0f);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                try {
                    mediaPlayer.prepareAsync();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    };
}
