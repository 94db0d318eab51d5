/*
 * Shows a cover image, a centred play icon, a spinning loading icon and a mute toggle with elapsed
 * time, and plays a looping video into a TextureView that it adds on demand. addTextureView
 * creates the texture only when the view is visible and the device is on Wi-Fi. When the surface
 * becomes available, play() prepares a player asynchronously. onPrepared starts playback, player
 * state changes switch the loading and voice controls on and off, and the first rendered frame
 * starts a timer that hides the cover. Surface destruction, release and clearVideo stop and free
 * the player. The mute choice is stored under "voiceState" and read back on each playback.
 */
package com.velrivex.ctrls.listvideocontrol;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.AudioFocusHelper;
import player.PlayStateListener;

import cn.garmevio.communitylib.R;

import com.elnenor.beautyplayer.IPlayer;
import com.elnenor.beautyplayer.PlayerConfig;
import com.elnenor.beautyplayer.PlayerListenerNotifier;
import com.elnenor.beautyplayer.PlayerManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.text.DecimalFormat;
import java.text.Format;

import app.util2.CommonUtils;
import app.util2.PrefsUtils;
import app.util2.TickTimer;

public class ListVideoView extends RelativeLayout implements TextureView.SurfaceTextureListener {
    private TextureView textureView;
    private LayoutParams layoutParams;
    private ImageView firstFrameView;
    private ImageView loadingIcon;
    private ImageView playIcon;
    private String firstFrame;
    private String path;
    private IPlayer player;
    private Surface surface;
    /**
     * formatTime treats currentPosition and duration as milliseconds.
     */
    private int currentPosition;
    private int duration;
    private PlayerConfig.ScalingMode scalingMode;
    /**
     * This flag keeps showLoading from starting a second animator while one is already spinning.
     */
    private boolean loading;
    private LinearLayout voiceLayout;
    private ImageView voiceIcon;
    private LinearLayout.LayoutParams voiceLayoutParams;
    private TextView timeText;
    private ObjectAnimator rotateAnimator;
    private int matchParentSize = ViewGroup.LayoutParams.MATCH_PARENT;
    private int wrapContentSize = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * Read from preferences at construction and at each beginPlayback, and written back by
     * updateVoiceIcon.
     */
    private boolean voiceOn;
    /**
     * Makes onStart and onCompleted fire once per transition rather than on every STARTED or
     * COMPLETION event.
     */
    private boolean playing;
    private PlayStateListener playStateListener;
    /**
     * play() sets this before preparing, which both blocks repeat calls and lets showLoading run.
     * Pause, stop and the release paths clear it.
     */
    private boolean started = false;
    private Format timeFormat = new DecimalFormat("00");
    private AudioManager audioManager;
    private boolean voiceOnClick;
    /**
     * This flag is true only between onSurfaceTextureAvailable and onSurfaceTextureDestroyed.
     * play() and resetViews check it.
     */
    private boolean surfaceAvailable = false;

    public ListVideoView(Context context) {
        this(context, null);
    }

    public ListVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.scalingMode = PlayerConfig.ScalingMode.SCALE_ASPECT_FIT;
        this.started = false;
        this.surfaceAvailable = false;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The stored value is cast to boolean, with false as the default when nothing has been
        // saved.
        voiceOn = (boolean) PrefsUtils.getUserData(context, "voiceState", false);
        initViews(context);
    }

    private void hideLoading() {
        loading = false;
        loadingIcon.setVisibility(GONE);
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
    }

    private void initViews(Context context) {
        setBackgroundColor(Color.BLACK);
        voiceLayout = new LinearLayout(context);
        voiceLayout.setVisibility(INVISIBLE);
        // layoutParams is reused for each child added to this layout. layoutVoiceControl later
        // reads voiceLayout's params back to change them.
        layoutParams = new LayoutParams(wrapContentSize, wrapContentSize);
        addView(voiceLayout, layoutParams);


        voiceIcon = new ImageView(context);
        voiceIcon.setBackgroundResource(R.drawable.voice_on_icon);
        voiceLayoutParams = new LinearLayout.LayoutParams(wrapContentSize, wrapContentSize);
        voiceLayoutParams.leftMargin = CommonUtils.dpToPx(10);
        voiceLayout.addView(voiceIcon, voiceLayoutParams);

        timeText = new TextView(context);
        timeText.setTextColor(Color.WHITE);
        timeText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        timeText.setShadowLayer(10.0f, 0.0f, 0.0f, 0x70000000);
        // A new params object is made here, so the icon added above keeps its own 10dp margin.
        voiceLayoutParams = new LinearLayout.LayoutParams(wrapContentSize, wrapContentSize);
        voiceLayoutParams.leftMargin = CommonUtils.dpToPx(2);
        voiceLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        voiceLayout.addView(timeText, voiceLayoutParams);


        firstFrameView = new ImageView(context);
        // This id anchors the ALIGN_TOP rule in layoutVoiceControl.
        firstFrameView.setId(R.id.autoplay_firstframe);
        firstFrameView.setScaleType(ImageView.ScaleType.FIT_XY);
        layoutParams = new LayoutParams(matchParentSize, matchParentSize);
        layoutParams.addRule(CENTER_IN_PARENT);
        addView(firstFrameView, layoutParams);


        loadingIcon = new ImageView(context);
        loadingIcon.setVisibility(INVISIBLE);
        loadingIcon.setImageResource(R.drawable.discovery_video_loading_icon);
        //设置loading居左上
        layoutParams = new LayoutParams(wrapContentSize, wrapContentSize);
        layoutParams.topMargin = CommonUtils.dpToPx(20);
        layoutParams.leftMargin = CommonUtils.dpToPx(20);
        addView(loadingIcon, layoutParams);


        playIcon = new ImageView(context);
        playIcon.setImageResource(R.drawable.opus_video_icon);
        playIcon.setOnTouchListener(CommonUtils.getPressAlphaTouchListener());
        layoutParams = new LayoutParams(wrapContentSize, wrapContentSize);
        layoutParams.addRule(CENTER_IN_PARENT, TRUE);
        addView(playIcon, layoutParams);
        // At construction there is no surface yet, so this only hides the play icon and leaves the
        // cover visible.
        resetViews();
    }

    public boolean isVoiceOnClick() {
        return voiceOnClick;
    }

    public void removeTextureView() {
        if (textureView != null) removeView(textureView);
        textureView = null;
    }

    private void loadFirstFrame() {
        // With no cover URL, the view keeps whatever image it already shows.
        if (TextUtils.isEmpty(firstFrame)) return;
        firstFrameView.setBackgroundColor(Color.BLACK);
        // The old bitmap is cleared first so a recycled view does not show the previous cover
        // while Glide loads.
        firstFrameView.setImageBitmap(null);
        playIcon.setVisibility(VISIBLE);
        Glide.with(getContext())
                .load(firstFrame)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(firstFrameView);
    }

    public boolean hasTextureView() {
        return textureView != null;
    }

    private void setPlayerListeners() {
        voiceIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // voiceOnClick only ever becomes true here; setVoiceOnClick is the only way to
                // clear it.
                voiceOnClick = true;
                voiceOn = !voiceOn;
                updateVoiceIcon();
            }
        });
        // Listeners are attached to each new player from preparePlayer, because play() releases
        // any previous player.
        player.setPlayerListener(new IPlayer.PlayerListener() {
            @Override
            public void onBuffering(boolean start) {
                PlayerListenerNotifier.notifyBuffering(this, start);
            }

            @Override
            public void onCompletion(IPlayer player) {
                PlayerListenerNotifier.notifyStarted(this, player);
            }

            @Override
            public void onPositionChange(int position) {
                currentPosition = position;
                updateTimeText(position);
            }

            @Override
            public void onPrepared(@NonNull IPlayer player) {
                // Exceptions from starting playback are printed and swallowed, so a failure leaves
                // the view in its loading state.
                try {
                    beginPlayback();
                    layoutVoiceControl();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRenderedFirstFrame(@NonNull IPlayer player) {
                currentPosition = 0;
                duration = player.getDuration();
                // Each tick hides the cover and, once the surface is available, the play icon.
                // clearVideo stops this timer.
                countDownTimer = new TickTimer(200, 1, new TickTimer.TickListener() {
                    @Override
                    public void onTick(int tick) {
                        if (firstFrameView != null) {
                            firstFrameView.setVisibility(View.GONE);
                        }
                        resetViews();
                    }
                });
                countDownTimer.start();
            }

            @Override
            public void onSeekComplete(IPlayer player) {
                PlayerListenerNotifier.notifySeekComplete(this, player);
            }

            @Override
            public void onStateChanged(@NonNull IPlayer player, @NonNull IPlayer.State state, @Nullable Object extra) {
                // INITIALIZED shows the spinner and hides the controls. STARTED and LOOP_START
                // hide the spinner and show the voice controls again.
                if (state == IPlayer.State.INITIALIZED) {
                    setLoadingState(true);
                } else if (state == IPlayer.State.PREPARED) {
                    playing = false;
                } else if (state == IPlayer.State.STARTED) {
                    // Position and duration are reset because a player can report STARTED again
                    // after a loop.
                    currentPosition = 0;
                    duration = player.getDuration();
                    setLoadingState(false);
                    started = true;
                    if (!playing) {
                        playing = true;
                        if (playStateListener != null) playStateListener.onStart();
                    }
                } else if (state == IPlayer.State.LOOP_START) {
                    setLoadingState(false);
                } else if (IPlayer.State.PAUSED == state) {
                    started = false;
                } else if (IPlayer.State.STOPPED == state) {
                    started = false;
                } else if (IPlayer.State.COMPLETION == state) {
                    if (playing) {
                        playing = false;
                        if (playStateListener != null) playStateListener.onCompleted();
                    }
                }
            }

            @Override
            public void onVideoSizeChanged(IPlayer player, int width, int height) {
                PlayerListenerNotifier.notifyVideoSizeChanged(this, player, width, height);
            }
        });
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public int getDuration() {
        return duration;
    }


    /**
     * The surface and data source are set and listeners attached before prepareAsync, so
     * onPrepared cannot fire before the listener exists. An empty path returns without creating a
     * player.
     */
    private void preparePlayer() {
        try {
            if (TextUtils.isEmpty(path)) return;
            player = PlayerManager.getPlayerInstance(getContext());
            player.setLooping(true);
            player.setSurface(surface);
            player.setDataSource(path);
            if (scalingMode != null) player.setVideoScalingMode(scalingMode);
            setPlayerListeners();
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void beginPlayback() {
        // The stored voice state is read again instead of relying on the field, which
        // onSurfaceTextureDestroyed may have cleared.
        voiceOn = (boolean) PrefsUtils.getUserData(getContext(), "voiceState", false);
        player.start();
        playIcon.setVisibility(GONE);
        updateVoiceIcon();
        duration = player.getDuration();
        formatTime(0);
    }

    /**
     * Example: 125000 ms gives (125.0 % 60) = 5 seconds and 125000 / 60000 = 2 minutes, which
     * formats as "2:05".
     */
    private String formatTime(long time) {
        int newSec = (int) ((time * 1.0f / 1000) % 60);
        long minute = time / 60000;
        // A negative time gives a negative remainder and quotient, so both are clamped to zero.
        if (newSec < 0) {
            newSec = 0;
        }
        if (minute < 0) {
            minute = 0;
        }
        return minute + ":" + timeFormat.format(newSec);
    }

    private void updateTimeText(int position) {
        timeText.setText(formatTime(position));
    }

    private void layoutVoiceControl() {
        voiceLayout.setVisibility(VISIBLE);
        // These are the RelativeLayout params set in initViews; the cast relies on voiceLayout
        // being a direct child of this view.
        layoutParams = (LayoutParams) voiceLayout.getLayoutParams();
        layoutParams.addRule(ALIGN_TOP, R.id.autoplay_firstframe);
        //设置声音图标居左上
        layoutParams.topMargin = CommonUtils.dpToPx(10);
        voiceLayout.setLayoutParams(layoutParams);
    }

    //显示加载框
    private void showLoading() {
        // The spinner appears only after play() has set started, and never twice at once.
        if (loading || !started) return;
        loading = true;
        loadingIcon.setVisibility(VISIBLE);
        rotateAnimator = ObjectAnimator.ofFloat(loadingIcon, "rotation", 0, 360);
        rotateAnimator.setDuration(1000);
        // The rotation repeats without end until hideLoading or stopPlayer cancels it.
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.start();
    }

    private void setLoadingState(boolean show) {
        if (show) {
            showLoading();
            //当状态变为加载时隐藏播放按钮
            playIcon.setVisibility(GONE);
            voiceLayout.setVisibility(INVISIBLE);
        } else {
            playIcon.setVisibility(GONE);
            hideLoading();
            voiceLayout.setVisibility(VISIBLE);
        }
    }

    private void updateVoiceIcon() {
        if (voiceOn) {
            // Audio focus is requested when sound is on and given up when muted. The player's mute
            // state and the stored preference follow the same value.
            AudioFocusHelper.requestFocus(getContext());
            voiceIcon.setBackgroundResource(R.drawable.voice_on_icon);
        } else {//当前没有声音状态
            AudioFocusHelper.abandonFocus(getContext());
            voiceIcon.setBackgroundResource(R.drawable.voice_off_icon);
        }
        setMute(!voiceOn);
        PrefsUtils.putUserData(getContext(), "voiceState", voiceOn);
    }

    private boolean isPlayable() {
        // Both checks must pass, so the video plays only on an available Wi-Fi connection.
        return CommonUtils.isNetworkAvailable(getContext()) && CommonUtils.isWifiNetwork(getContext());
    }

    private void resetViews() {
        playIcon.setVisibility(GONE);
        if (surfaceAvailable) firstFrameView.setVisibility(GONE);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // A new Surface wraps each texture, and playback starts at once; play() ignores the call
        // if already started.
        this.surface = new Surface(texture);
        this.surfaceAvailable = true;
        this.play();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release its SurfaceTexture. voiceOn is cleared in
        // memory only, not in preferences.
        this.surface = null;
        voiceOn = false;
        this.surfaceAvailable = false;
        firstFrameView.setVisibility(VISIBLE);
        playIcon.setVisibility(VISIBLE);
        try {
            stopPlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Unlike stopPlayer, this also removes the texture view, restores the cover and play icon, and
     * gives up audio focus.
     */
    public void release() {
        this.started = false;
        firstFrameView.setVisibility(VISIBLE);
        playIcon.setVisibility(VISIBLE);
        hideLoading();
        removeTextureView();
        AudioFocusHelper.abandonFocus(getContext());
        try {
            if (player != null) {
                player.stop();
                player.release();
                player = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFirstFrame(String firstFrame) {
        this.firstFrame = firstFrame;
        loadFirstFrame();
    }

    public void setLoop(boolean loop) {
        if (player != null) player.setLooping(loop);
    }

    public void setMute(boolean mute) {
        if (player != null) player.setMute(mute);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPlayStateListener(PlayStateListener listener) {
        playStateListener = listener;
    }

    public void setScalingMode(PlayerConfig.ScalingMode mode) {
        this.scalingMode = mode;
    }

    public void setVoiceOnClick(boolean voiceOnClick) {
        this.voiceOnClick = voiceOnClick;
    }

    /**
     * The texture view and the cover stay as they are, so a new surface or play() call can start
     * again.
     */
    public void stopPlayer() {
        this.started = false;
        if (player != null) {
            try {
                player.stop();
                player.release();
                player = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
    }

    public void play() {
        try {
            // Without an available surface there is nothing to render into, so the call waits for
            // onSurfaceTextureAvailable.
            if (started || !surfaceAvailable) return;
            started = true;
            // Any earlier player is stopped and released before a new one is fetched in
            // preparePlayer.
            if (player != null) {
                player.stop();
                player.release();
                player = null;
            }
            showLoading();
            playIcon.setVisibility(View.GONE);
            preparePlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addTextureView() {
        // This does nothing when the view is hidden, already has a texture, or the device is not
        // on Wi-Fi.
        if (getVisibility() != VISIBLE) return;
        if (textureView == null && isPlayable()) {
            textureView = new TextureView(this.getContext());
            textureView.setSurfaceTextureListener(this);
            // Index 0 puts the texture beneath every other child, so the overlays stay on top and
            // the cover hides it until it is set to GONE.
            addView(textureView, 0, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * The timer is created in onRenderedFirstFrame and stays null until the first frame renders.
     */
    private TickTimer countDownTimer;

    /**
     * clearVideo does everything release does except restore the icons and give up focus, and it
     * also clears the cover bitmap and stops the cover timer.
     */
    public void clearVideo() {
        try {
            started = false;
            hideLoading();
            removeTextureView();
            firstFrameView.setImageBitmap(null);
            if (countDownTimer != null) {
                countDownTimer.stop();
            }
            if (player != null) {
                player.stop();
                player.release();
                player = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
