/*
 * A RelativeLayout that plays the video at one path onto a TextureView through a
 * CachedVideoPlayer. A cover image, a loading spinner and a play icon are layered over the video.
 * The player is built only once the texture's surface exists, and it is released when that surface
 * is destroyed; the media item index and position are saved first, so the next prepare resumes
 * there. Player callbacks drive the spinner, the play icon, an error dialog and a one-time resize
 * of the video container to the video's aspect ratio. Each rendered frame reports progress to the
 * host and, when looping with an end position, jumps back to the start position.
 */
package app.video2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.video.view.AspectRatioRelativeLayout;

import com.elnenor.zaldeZo.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.exoplayer2.ExoPlaybackException;

import app.player.CachedVideoPlayer;
import app.player.PlaybackCallback;
import app.util3.ScreenUtils;

public class VideoPlayerView extends RelativeLayout implements View.OnClickListener, TextureView.SurfaceTextureListener {
    /**
     * Null until createPlayer runs on an available surface, and set back to null when the surface
     * is destroyed or release() is called.
     */
    CachedVideoPlayer player;
    TextureView textureView;
    ImageView firstFrameView;
    ImageView playButton;
    ProgressBar loadingBar;
    /**
     * Black container that holds the texture, cover, spinner and play icon. It is also the tap
     * target, and its size is set once by onVideoSizeChanged.
     */
    AspectRatioRelativeLayout aspectLayout;
    /**
     * Scratch params that buildViews replaces for each child it adds.
     */
    RelativeLayout.LayoutParams layoutParams;
    AlertDialog errorDialog;

    PlayerCallback callback;
    /**
     * Wraps the current SurfaceTexture. While it is non-null, resume() can build a missing player.
     */
    Surface surface;
    int startPosition; //开始播放位置
    int endPosition; //结束播放位置
    int viewWidth; //父容器宽度
    int viewHeight; //父容器高度
    int videoWidth; //视频宽度
    int videoHeight; //视频高度
    boolean isTall; //是否视频比例高于父容器
    int containerWidth; //视频容器宽度
    int containerHeight; //视频容器高度
    int textureWidth; //TextureView宽度
    int textureHeight; //TextureView高度
    int matchParentSize = ViewGroup.LayoutParams.MATCH_PARENT;
    int wrapContentSize = ViewGroup.LayoutParams.WRAP_CONTENT;
    String path; //视频路径
    boolean videoStarted = false; //是否开始播放
    /**
     * True from the first onPlaying until the surface is destroyed. It gates every seek and the
     * near-end check.
     */
    boolean prepared = false;

    boolean loadingShown = false;
    boolean volumeOn = true;
    boolean loop = true; //是否循环播放
    /**
     * Cleared by the first size report, so later size changes never resize the container again.
     */
    boolean sizePending = true; //是否获取视频尺寸
    boolean adaptable = true; //是否自适应尺寸
    boolean showLoadingEnabled = false;
    Context context;
    /**
     * Set by the host through pause(). While true, a newly available surface does not create a
     * player.
     */
    boolean paused = false;
    /**
     * Set by taps on the container. It decides whether a newly created player starts playing on
     * its own.
     */
    boolean userPaused = false;
    /**
     * Together with savedPosition, this is passed to prepare. A value of -1 means nothing is
     * saved.
     */
    int savedWindow = -1;
    int savedPosition = -1;

    public VideoPlayerView(@NonNull Context context) {
        super(context);
        this.context = context;
        buildViews();
    }

    private void showLoading() {
        // Both the spinner methods do nothing unless the host enabled the spinner. loadingShown
        // skips repeated visibility calls.
        if (!showLoadingEnabled)
            return;
        if (!loadingShown) {
            loadingShown = true;
            loadingBar.setVisibility(VISIBLE);
        }
    }

    private void saveProgress() {
        if (player != null) {
            savedWindow = player.getCurrentMediaItemIndex();
            // Negative player positions are clamped to 0 before they are saved.
            savedPosition = Math.max(0, player.getCurrentPosition());
        }
    }

    private void clearSavedPosition() {
        savedWindow = savedPosition = -1;
    }

    private void fadeOutFirstFrame() {
        if (firstFrameView == null)
            return;

        // Fades the cover out over 30 ms. fillAfter keeps it transparent until the listener hides
        // it and drops its bitmap to free memory.
        Animation anim = new AlphaAnimation(1f, 0f);
        anim.setDuration(30);
        anim.setFillAfter(true);
        firstFrameView.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // release() nulls firstFrameView, so a fade that ends after release must not touch
                // the view.
                if (firstFrameView != null) {
                    firstFrameView.setVisibility(INVISIBLE);
                    firstFrameView.setImageBitmap(null);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    private void hideLoading() {
        if (!showLoadingEnabled)
            return;

        // Unlike showLoading, this does not check loadingShown first.
        loadingShown = false;
        loadingBar.setVisibility(GONE);
    }

    private void hidePlayButton() {
        // Resource 0 clears the icon. Disabling the view keeps the hidden icon inactive.
        playButton.setImageResource(0);
        playButton.setEnabled(false);
    }

    /**
     * Needs a non-null player, so createPlayer calls it right after building one.
     */
    private void attachPlayerListener() {

        player.setCallback(new PlaybackCallback() {
            @Override
            public void onError(ExoPlaybackException error) {
                String message;
                switch (error.type) {
                    case ExoPlaybackException.TYPE_SOURCE:
                        message = "视频源出错";
                        break;
                    case ExoPlaybackException.TYPE_RENDERER:
                        message = "视频渲染失败";
                        break;
                    case ExoPlaybackException.TYPE_UNEXPECTED:
                        message = "发生未知错误";
                        break;
                    default:
                        message = "无法播放该视频";
                }

                // Dropping the saved position makes the next prepare use -1 for both values
                // instead of resuming at the failure point.
                clearSavedPosition();
                hideLoading();
                showPlayButton();
                showErrorDialog(message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

            }

            @Override
            public void onBuffering() {
                showLoading();
            }

            @Override
            public void onComplete() {
                showPlayButton();
                if (callback != null) {
                    callback.onCompleted();
                }
            }

            @Override
            public int getResumePosition() {
                // The player asks the view where to resume, so ranges set silently still take
                // effect here.
                return startPosition;
            }

            @Override
            public void onFirstFrame() {

            }

            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                // The video size is stored on every report, but the layout is sized only on the
                // first one, and only when adaptable.
                videoWidth = width;
                videoHeight = height;

                if (!sizePending) {
                    return;
                }

                sizePending = false;

                if (!adaptable) {
                    return;
                }

                // 判断是否是高视图
                int screenWidth = ScreenUtils.screenWidth;
                // Before the view is laid out, getWidth and getHeight are 0, so the previous
                // viewWidth and viewHeight are kept, starting at 0.
                if (getWidth() != 0 && getHeight() != 0) {
                    viewWidth = getWidth();
                    viewHeight = getHeight();
                }

                if (aspectLayout == null || textureView == null) {
                    return;
                }

                // The ratio is height over width. For example, a 1080x1920 video gives 1.778,
                // which is at least 1.7. In a 1080x2000 view, the container becomes 1125 wide and
                // 2000 high. A 1920x1080 video gives 0.5625, so a 1080-wide view gets a container
                // 607 high.
                float screenAspectRatio = videoHeight * 1.f / videoWidth;
                //过高的视频按高度适配
                if (screenAspectRatio >= 1.7f) {
                    isTall = true;
                    containerHeight = viewHeight;
                    containerWidth = (int) (viewHeight / screenAspectRatio);
                    textureWidth = (int) (viewHeight / screenAspectRatio);
                    textureHeight = viewHeight;
                } else {
                    containerWidth = viewWidth;
                    containerHeight = (int) (viewWidth * screenAspectRatio);
                    textureHeight = (int) (viewWidth * screenAspectRatio);
                    textureWidth = viewWidth;
                }

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textureView
                        .getLayoutParams();
                lp.width = textureWidth;
                lp.height = textureHeight;

                RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) aspectLayout
                        .getLayoutParams();
                lp2.width = containerWidth;
                lp2.height = containerHeight;
                // Only the container is asked to relayout. The texture's new params are applied
                // when it lays out its children.
                aspectLayout.requestLayout();
            }

            @Override
            public void onPlaying() {
                prepared = true;
                // The volume is set to full here, but startPlayback then overrides it from
                // volumeOn.
                player.setVolume(1.f);

                videoStarted = true;
                hideLoading();
                // The cover starts fading 50 ms after playback begins.
                VideoPlayerView.this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fadeOutFirstFrame();
                    }
                }, 50);
                startPlayback();
            }
        });
    }

    /**
     * Shared by onPlaying. The volume always follows volumeOn rather than any value passed to
     * setVolume.
     */
    private void startPlayback() {
        if (player != null) {
            player.play();
            hidePlayButton();
            if (volumeOn)
                player.setVolume(1.f);
            else
                player.setVolume(0);
        }
    }

    private void buildViews() {
        aspectLayout = new AspectRatioRelativeLayout(context);
        aspectLayout.setBackgroundColor(0xFF000000);
        aspectLayout.setOnClickListener(this);
        layoutParams = new RelativeLayout.LayoutParams(matchParentSize, matchParentSize);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(aspectLayout, layoutParams);

        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        layoutParams = new RelativeLayout.LayoutParams(matchParentSize, matchParentSize);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The texture is inserted at index 0, so the cover, spinner and play icon that are added
        // later draw on top of it.
        aspectLayout.addView(textureView, 0, layoutParams);


        firstFrameView = new ImageView(context);
        firstFrameView.setId(R.id.autoplay_firstframe);
        firstFrameView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        layoutParams = new RelativeLayout.LayoutParams(matchParentSize, matchParentSize);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        aspectLayout.addView(firstFrameView, layoutParams);

        loadingBar = new ProgressBar(context, null, android.R.attr.progressBarStyle);
        loadingBar.setVisibility(INVISIBLE);
        loadingBar.setIndeterminate(true);
        Drawable circle = loadingBar.getIndeterminateDrawable();
        if (circle != null) {
            // MULTIPLY with opaque white tints the spinner drawable, which is shared through
            // getIndeterminateDrawable.
            circle.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
        }
        layoutParams = new RelativeLayout.LayoutParams(wrapContentSize, wrapContentSize);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        aspectLayout.addView(loadingBar, layoutParams);
        playButton = new ImageView(context);
        playButton.setEnabled(false);
        layoutParams = new RelativeLayout.LayoutParams(wrapContentSize, wrapContentSize);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        aspectLayout.addView(playButton, layoutParams);
    }

    //判断是否接近结束播放位置
    private boolean isNearEnd() {
        // Only when looping with a positive end point. For example, with endPosition 5000, this
        // returns true from position 4900 onward.
        if (!prepared || !loop || endPosition <= 0)
            return false;
        return player != null && player.getCurrentPosition() >= endPosition - 100;
    }

    private boolean resumeFromSaved() {
        // A player that exists but is not prepared is prepared from the saved index and position.
        // The true result makes the tap handler show the spinner. With no player, it returns
        // false.
        if (player != null && !player.isPrepared()) {
            player.prepare(savedWindow, savedPosition);
            return true;
        }

        return false;
    }

    private void seekToStart() {
        if (prepared)
            player.seekTo(startPosition);
    }

    private void showPlayButton() {
        playButton.setImageResource(R.drawable.video_play_icon);
        playButton.setEnabled(true);
    }

    private void showErrorDialog(String message, DialogInterface.OnClickListener listener) {
        // Any previous dialog is dismissed, so only one error dialog is shown at a time.
        if (errorDialog != null) {
            errorDialog.dismiss();
        }
        errorDialog = new AlertDialog.Builder(getContext())
                .setCancelable(true)
                .setTitle(R.string.tips)
                .setMessage(message)
                .setPositiveButton(R.string.ok, listener)
                .create();
        errorDialog.show();
    }

    //获取当前时间
    public int getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    public int getEndPosition() {
        return endPosition;
    }

    public int getStartPosition() {
        return startPosition;
    }

    @Override
    public void onClick(View v) {
        // A tap pauses while playing. Otherwise it resumes, which also covers building a player
        // when only a surface exists.
        if (v == aspectLayout) {
            if (player != null && player.isPlaying()) {
                userPaused = true;
                pause(false);
                hideLoading();
                showPlayButton();
            } else {
                userPaused = false;
                if (resumeFromSaved())
                    showLoading();
                resume();
                hidePlayButton();
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The host is told about the surface before a player is built for it.
        if (callback != null) {
            callback.onSurfaceReady();
        }

        this.surface = new Surface(surface);

        // While the host has paused, creation is deferred. A later resume() builds the player on
        // the stored surface.
        if (paused)
            return;

        createPlayer(path);
    }

    private void createPlayer(String path) {
        try {
            // Does nothing when a player already exists, so repeated calls never create a second
            // one.
            if (player == null) {
                player = new CachedVideoPlayer(getContext(), path);
                player.setRepeat(loop);
                player.setVideoOutput(this.surface);
                // Passing -1, -1 means nothing was saved.
                player.prepare(savedWindow, savedPosition);
                player.setPlayWhenReady(!userPaused);
                attachPlayerListener();

                if (!userPaused)
                    showLoading();
            }
        } catch (Exception e) {
            // Any failure while building is logged, and the spinner is hidden.
            e.printStackTrace();
            hideLoading();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        this.surface = null;
        try {
            // Progress is saved before the player is released, so a rebuilt player resumes where
            // this one stopped.
            saveProgress();
            prepared = false;
            if (player != null) {
                player.release();
                player = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        // Runs once per rendered frame, so the host gets progress at the frame rate.
        if (callback != null) {
            callback.onProgress(getCurrentPosition());
        }

        if (isNearEnd()) {
            if (callback != null) {
                // In range mode, the host hears of completion here as well as through the player's
                // onComplete.
                callback.onCompleted();
            }

            seekToStart();
        }
    }

    public void release() {
        try {
            if(player != null) {
                player.release();
                player = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if(errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }

        // Clears Glide's whole in-memory cache, not just the cover. After firstFrameView is
        // nulled, setFirstFrame and the fade do nothing.
        Glide.get(getContext()).clearMemory();
        if(firstFrameView != null) {
            firstFrameView.setImageBitmap(null);
            firstFrameView = null;
        }
    }

    /**
     * 暂停播放
     */
    public void pause(boolean pause) {
        try {
            // The flag records the argument, but the player is paused and muted in either case. A
            // tap passes false, so a later surface can still build a player.
            paused = pause;
            if (player != null) {
                player.pause();
                if (player != null)
                    player.setVolume(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 恢复
     */
    public void resume() {
        try {
            // Clears both pause flags. With a player, it plays and restores the volume from
            // volumeOn. Without one, it builds a player if a surface is already available.
            paused = false;
            if (player != null) {
                userPaused = false;
                player.play();
                if (player != null) {
                    if (volumeOn)
                        player.setVolume(1);
                    else
                        player.setVolume(0);
                }
            } else if (surface != null) {
                createPlayer(path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAdaptable(boolean adaptable) {
        this.adaptable = adaptable;
    }

    public void setCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    public void setFirstFrame(String path) {
        if (TextUtils.isEmpty(path))
            return;

        // Loads the cover as a bitmap and caches it on disk.
        Glide.with(context).asBitmap().load(path)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The cover is applied only if playback has not started yet, so a slow
                        // load cannot cover a running video.
                        if (resource != null && firstFrameView != null && !videoStarted) {
                            firstFrameView.setImageBitmap(resource);
                            showLoading();
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }

    public void setIsShowLoading(boolean showLoading) {
        this.showLoadingEnabled = showLoading;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setVolume(float volume) {
        // The volume is not stored. A player built later takes its volume from volumeOn instead.
        if (player != null) {
            player.setVolume(volume);
        }

    }

    //设置开始播放时间
    public void setStartPosition(int startPosition) {
        // Changes smaller than 1000 are ignored. From 5000, a new value of 5600 is dropped, while
        // 6200 is stored and, once prepared, seeked to.
        if (Math.abs(startPosition - this.startPosition) < 1000)
            return;
        this.startPosition = startPosition;
        if (prepared) {
            player.seekTo(startPosition);
        }
    }

    //设置播放区间
    public void setRange(int start, int end) {
        // The check applies only when looping, and end equal to start is allowed.
        if (loop && end < start)
            throw new IllegalArgumentException("end must more than start");
        this.startPosition = start;
        this.endPosition = end;
        if (prepared) {
            player.seekTo(start);
        }
    }

    //只设置播放区间，不跳转
    public void setRangeSilently(int start, int end) {
        // No validation and no seek. The values are used by the next loop wrap or resume lookup.
        this.startPosition = start;
        this.endPosition = end;
    }

    /**
     * Implemented by the host. onProgress fires for every frame, and onCompleted can come both
     * from the player finishing and from a loop wrap in range mode.
     */
    public interface PlayerCallback {
        void onSurfaceReady();

        void onProgress(int time);

        void onCompleted();
    }
}
