/*
 * Adapts a media3 ExoPlayer to the BasePlayer/IPlayer contract: calls such as start, seekTo and
 * setDataSource go to ExoPlayer, and exoListener turns ExoPlayer callbacks into IPlayer states
 * reported to mPlayerListener. Position is pushed by progressHandler on the main looper, which
 * re-posts itself every 50 ms while playing. The inherited mStateFlag bits record initialized,
 * prepared, started and completion-reported so that each transition is reported once, and
 * prepareAsync or an error clears them. Optional range start and end positions clamp seeks and
 * starts. MediaSourceBuilder picks an HLS or progressive source and an HTTP, default or cached
 * data source from each URI.
 */
package com.elnenor.exoplayerimpl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.DeviceInfo;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.common.text.Cue;
import androidx.media3.common.text.CueGroup;
import androidx.media3.common.util.Clock;
import androidx.media3.common.util.Size;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.cache.Cache;
import androidx.media3.datasource.cache.CacheDataSource;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;
import androidx.media3.extractor.DefaultExtractorsFactory;
import androidx.media3.extractor.ExtractorsFactory;

import com.elnenor.beautyplayer.BasePlayer;
import com.elnenor.beautyplayer.IPlayer;
import com.elnenor.beautyplayer.PlayerConfig;
import com.elnenor.beautyplayer.PlayerDataSource;

import java.util.List;
import java.util.Map;

/**
 * Lets the class use media3 APIs that require opt-in without lint errors.
 */
@SuppressLint("UnsafeOptInUsageError")
public class ExoPlayerImpl extends BasePlayer {
    /**
     * Bit flags OR-ed into the inherited mStateFlag; INITIALIZED and PREPARED are set on the first
     * buffering state after the flags were cleared.
     */
    private static final int STATUS_INIT_BIT_INITIALIZED = 0x01;
    private static final int STATUS_INIT_BIT_PREPARED = 0x02;
    /**
     * Set by handleStarted and cleared when the player goes idle, so STOPPED is reported only
     * after a start.
     */
    private static final int STATUS_RUNNING_BIT_STARTED = 0x04;
    /**
     * Set by handleCompletion so COMPLETION fires once per playthrough; handleStarted clears it
     * and, if it was set, may report LOOP_START instead of STARTED.
     */
    private static final int STATUS_RUNNING_BIT_LOOPING = 0x40;

    private final ExoPlayer exoPlayer;
    /**
     * Main-looper handler driving position reports; every message posted to it uses what = 1.
     */
    private final Handler progressHandler;
    /**
     * True from start() until pause, stop or prepareAsync; lets STATE_READY report a start when
     * start() ran before the player was ready.
     */
    private boolean startRequested;
    private final int startState = STATUS_INIT_BIT_INITIALIZED;
    private final int bufferSizeLimit = 50;  //50ms 用在对跳转position判断,是否落在开始结束区间,误差
    private PlayerConfig playerConfig;
    private MediaSourceBuilder mediaSourceFactory;
    /**
     * Supplies the TextureView whose transform is recomputed on video or surface size changes;
     * while null, no transform is applied.
     */
    private IPlayer.VideoScalingSurfaceOwned surfaceOwner;
    private DefaultLoadControl loadControl;

    public ExoPlayerImpl(Context context, PlayerConfig playerConfig) {
        super(context, playerConfig);
        this.playerConfig = playerConfig;
        // Buffer thresholds come from the config; prioritizing time over size lets the duration
        // limits decide buffering even once the byte target is reached.
        loadControl = new DefaultLoadControl.Builder().setBufferDurationsMs(
                        playerConfig.getMinBufferMs(),
                        playerConfig.getMaxBufferMs(),
                        playerConfig.getBufferForPlaybackMs(),
                        playerConfig.getBufferForPlaybackAfterRebufferMs())
                .setPrioritizeTimeOverSizeThresholds(true)
                .build();
        // Builds the player from explicit default components so that the custom load control can
        // be passed in; the bandwidth meter is the process-wide singleton shared with other
        // players.
        exoPlayer = new ExoPlayer.Builder(context,
                new DefaultRenderersFactory(context), new DefaultMediaSourceFactory(context),
                new DefaultTrackSelector(context), loadControl,
                DefaultBandwidthMeter.getSingletonInstance(context),
                new DefaultAnalyticsCollector(Clock.DEFAULT))
                .build();
        // Initial scaling mode; it reaches ExoPlayer only once the prepared bit is set.
        mScalingMode = playerConfig.getScalingMode();
        mediaSourceFactory = new ExoPlayerImpl.MediaSourceBuilder(context, this.playerConfig);
        // Each tick runs on the main thread: it reads the position, lets
        // seekToRangeStartPositionIfNeed replace it when the item is seekable, reports it, and
        // re-posts itself 50 ms later unless the message is a one-shot tick.
        progressHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                int currentPosition = getCurrentPosition();
                if (exoPlayer.isCurrentMediaItemSeekable()) {
                    currentPosition = seekToRangeStartPositionIfNeed(currentPosition);
                }
                if (null != mPlayerListener) {
                    mPlayerListener.onPositionChange(currentPosition);
                }
                // STATE_ENDED posts arg1 = 1 and a completed seek posts arg2 = 1; both give one
                // last report without re-arming the loop, e.g. a seek while paused updates the
                // position once.
                boolean breakLoop = (1 == msg.arg1) || (1 == msg.arg2);
                if (!breakLoop) {
                    progressHandler.sendEmptyMessageDelayed(1, 50);
                }
                return true;
            }
        });
        initListeners();
    }

    @Override
    public int getCurrentPosition() {
        // ExoPlayer's long milliseconds are narrowed to int, which holds positions up to about
        // 24.8 days.
        return (int) exoPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return (int) exoPlayer.getDuration();
    }

    @Override
    protected void initListeners() {
        exoPlayer.addListener(exoListener);
    }

    @Override
    public boolean isLooping() {
        // Looping means repeat-all; setLooping maps onto the same two repeat modes.
        return Player.REPEAT_MODE_ALL == exoPlayer.getRepeatMode();
    }

    @Override
    public boolean isMute() {
        // Only an exact zero volume counts as muted, so setVolume(0) also reads as muted.
        return 0.0f == exoPlayer.getVolume();
    }

    @Override
    public boolean isPlaying() {
        return exoPlayer.isPlaying();
    }

    @Override
    public void pause() throws IllegalStateException {
        // Clearing startRequested keeps a later STATE_READY from reporting a start;
        // play-when-ready turning false makes exoListener report PAUSED, and removing messages
        // halts the progress loop.
        startRequested = false;
        exoPlayer.setPlayWhenReady(false);
        exoPlayer.pause();
        progressHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        // Zeroing the flags lets the next buffering state report INITIALIZED and PREPARED again
        // and apply the scaling mode; a start requested before this call is dropped. Readiness
        // then arrives through onPlaybackStateChanged.
        mStateFlag = 0;
        startRequested = false;
        exoPlayer.prepare();
    }

    @Override
    public void release() {
        // The listener, pending ticks and surface owner are dropped as well, so no further states,
        // positions or transforms are delivered.
        exoPlayer.release();
        exoPlayer.clearVideoSurface();
        exoPlayer.removeListener(exoListener);
        mStateFlag = 0;
        progressHandler.removeCallbacksAndMessages(null);
        surfaceOwner = null;
    }

    @Override
    public void reset() {

    }

    @Override
    public void seekTo(int msec) throws IllegalStateException {
        // Clamps the target into the configured range, where a bound of 0 or less means unset.
        // With a range of 1000 to 5000, seekTo(200) seeks to 1000 and seekTo(7000) seeks to 5000.
        if ((mRangeStartPosition > 0) && (msec < mRangeStartPosition)) {
            msec = mRangeStartPosition;
        } else if ((mRangeEndPosition > 0) && (msec > mRangeEndPosition)) {
            msec = mRangeEndPosition;
        }
        exoPlayer.seekTo(msec);
    }

    @Override
    public void setDataSource(String path) throws Exception {
        // Wraps the path in a PlayerDataSource so that it goes through the same source-building
        // path as other sources.
        setDataSource(new PlayerDataSource(path));
    }

    @Override
    public void setLooping(boolean looping) {
        exoPlayer.setRepeatMode(looping ? Player.REPEAT_MODE_ALL : Player.REPEAT_MODE_OFF);
    }

    @Override
    public void setMute(boolean mute) {
        // Unmuting restores mVolume, the last value stored through setVolume, rather than full
        // volume.
        exoPlayer.setVolume(mute ? 0.0f : mVolume);
    }

    @Override
    public void setSurface(Surface surface) {
        exoPlayer.setVideoSurface(surface);
    }

    @Override
    public void setVideoScalingMode(PlayerConfig.ScalingMode mode) {
        // Always stored, but pushed to ExoPlayer only after PREPARED, because the first buffering
        // state applies the stored mode anyway.
        mScalingMode = mode;
        if (0 != (mStateFlag & STATUS_INIT_BIT_PREPARED)) {
            exoPlayer.setVideoScalingMode(getScalingMode(mode));
        }
    }

    @Override
    public void setVideoScalingSurfaceOwned(IPlayer.VideoScalingSurfaceOwned surfaceOwner) {
        // Takes effect at the next video or surface size change; no transform is computed here.
        this.surfaceOwner = surfaceOwner;
    }

    @Override
    public void setVolume(float volume) {
        // The base class stores the value in mVolume first, so that setMute(false) can restore it
        // later.
        super.setVolume(volume);
        exoPlayer.setVolume(mVolume);
    }

    @Override
    public void start() throws IllegalStateException {
        //判断是否需要seek到设置的start位置
        long position = exoPlayer.getCurrentPosition();
        // Moves to the range start first when playback sits before it, e.g. position 0 with a
        // range start of 3000 seeks to 3000.
        if ((mRangeStartPosition > 0) && (position < mRangeStartPosition)) {
            exoPlayer.seekTo(mRangeStartPosition);
        }
        // When play-when-ready was false, ExoPlayer reports this as a user-request change, on
        // which exoListener starts the progress loop and reports STARTED.
        exoPlayer.setPlayWhenReady(true);
        startRequested = true;
    }

    @Override
    public void stop() throws IllegalStateException {
        startRequested = false;
        // ExoPlayer returns to STATE_IDLE, where STOPPED is reported if playback had started.
        exoPlayer.stop();
        progressHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setDataSource(PlayerDataSource source) throws Exception {
        // The builder chooses the source type and data source from the URI and headers; setting
        // the source does not prepare it, so prepareAsync must follow.
        MediaSource mediaSource = mediaSourceFactory.createMediaSource(source);
        exoPlayer.setMediaSource(mediaSource);
    }

    /**
     * Both fill modes map to cropping, and every other mode scales to fit.
     */
    private int getScalingMode(PlayerConfig.ScalingMode scalingMode) {
        if (PlayerConfig.ScalingMode.SCALE_ASPECT_FILL == scalingMode) {
            return C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING;
        }
        if (PlayerConfig.ScalingMode.SCALE_TO_FILL == scalingMode) {
            return C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING;
        }
        return C.VIDEO_SCALING_MODE_SCALE_TO_FIT;
    }

    @Nullable
    private Matrix computeTransformMatrix(@NonNull TextureView view) {
        // Only the two aspect modes get a matrix; for any other mode, null is returned and passed
        // straight to setTransform.
        if ((PlayerConfig.ScalingMode.SCALE_ASPECT_FIT != mScalingMode)
                && (PlayerConfig.ScalingMode.SCALE_ASPECT_FILL != mScalingMode)) {
            return null;
        }
        VideoSize videoSize = exoPlayer.getVideoSize();
        Size surfaceSize = exoPlayer.getSurfaceSize();
        int width = surfaceSize.getWidth();
        int height = surfaceSize.getHeight();
        // Falls back to the view's laid-out size while ExoPlayer reports no surface size.
        if ((width <= 0) || (height <= 0)) {
            width = view.getWidth();
            height = view.getHeight();
        }
        // No matrix is built until both the video and the target have positive sizes, which also
        // keeps the ratios free of division by zero.
        if ((videoSize.width <= 0) || (videoSize.height <= 0) || (width <= 0) || (height <= 0)) {
            return null;
        }
        final float tex_width = videoSize.width * 1.0f;
        final float tex_height = videoSize.height * 1.0f;
        final float view_width = width;
        final float view_height = height;
        final float tex_rate = tex_width / tex_height;
        final float view_rate = view_width / view_height;
        final float center_x = view_width / 2.0f;
        final float center_y = view_height / 2.0f;
        // The texture is stretched to the view, so scaling one axis about the centre restores the
        // video's aspect ratio. Example: a 1920x1080 video (rate 1.78) in a 1080x1080 view (rate
        // 1.0) under FIT scales y by 1.0/1.78 = 0.5625, leaving a 1080x607 band; under FILL it
        // scales x by 1.78, giving an image 1920 wide cropped at the sides.
        final Matrix matrix = new Matrix();
        {
            //默认在View的中心进行矩阵变换, FIT_CENTER
            if (PlayerConfig.ScalingMode.SCALE_ASPECT_FIT == mScalingMode) {
                if (tex_rate > view_rate) {
                    matrix.preScale(1.0f, view_rate / tex_rate, center_x, center_y);
                } else {
                    matrix.preScale(tex_rate / view_rate, 1.0f, center_x, center_y);
                }
            } else {
                // Fill enlarges the other axis instead, so the view is covered and the excess is
                // clipped.
                if (tex_rate > view_rate) {
                    matrix.preScale(tex_rate / view_rate, 1.0f, center_x, center_y);
                } else {
                    matrix.preScale(1.0f, view_rate / tex_rate, center_x, center_y);
                }
            }
        }
        return matrix;
    }

    /**
     * Translates ExoPlayer events into IPlayer states; most overrides only forward to the default
     * methods and report nothing.
     */
    private final Player.Listener exoListener = new Player.Listener() {
        private final int limit = bufferSizeLimit;

        // True when the position is no more than limit ms past the range start (if a start or end
        // is set) or past zero. With a range start of 1000, 1040 gives true and 1100 gives false.
        private boolean isWithinSeekRange(int position) {
            return ((mRangeStartPosition > 0) && (position <= (mRangeStartPosition + limit)))
                    || ((mRangeEndPosition > 0) && (position <= (mRangeStartPosition + limit)))
                    || (position <= limit);
        }

        // Reports COMPLETION and then onCompletion, once; the completion bit blocks repeats until
        // handleStarted clears it.
        private void handleCompletion(int from) {
            boolean playCompletion = (mStateFlag & STATUS_RUNNING_BIT_LOOPING) == 0;
            if (playCompletion) {
                mStateFlag |= STATUS_RUNNING_BIT_LOOPING;
                if (null != mPlayerListener) {
                    mPlayerListener.onStateChanged(ExoPlayerImpl.this, IPlayer.State.COMPLETION, null);
                }
                if (null != mPlayerListener) {
                    mPlayerListener.onCompletion(ExoPlayerImpl.this);
                }
            }
        }

        // Marks playback started and restarts the progress loop from a single pending tick. After
        // a completion, a position within the tolerance of the start reports LOOP_START and any
        // other position reports STARTED; e.g. a repeat landing at 0 ms reports LOOP_START.
        private void handleStarted(int from) {
            int currentPosition = getCurrentPosition();
            boolean loopStart = ((mStateFlag & STATUS_RUNNING_BIT_LOOPING) != 0);
            mStateFlag &= ~STATUS_RUNNING_BIT_LOOPING;
            mStateFlag |= STATUS_RUNNING_BIT_STARTED;
            progressHandler.removeMessages(1);
            progressHandler.sendEmptyMessageDelayed(1, 50);
            if (mPlayerListener != null) {
                //循环自动播放
                if (loopStart && isWithinSeekRange(currentPosition)) {
                    mPlayerListener.onStateChanged(ExoPlayerImpl.this, IPlayer.State.LOOP_START, null);
                } else {
                    //播放自动播放
                    mPlayerListener.onStateChanged(ExoPlayerImpl.this, IPlayer.State.STARTED, null);
                }
            }
        }

        @Override
        public void onAudioAttributesChanged(AudioAttributes audioAttributes) {
            Player.Listener.super.onAudioAttributesChanged(audioAttributes);
        }

        @Override
        public void onAudioSessionIdChanged(int audioSessionId) {
            Player.Listener.super.onAudioSessionIdChanged(audioSessionId);
        }

        @Override
        public void onAvailableCommandsChanged(Player.Commands availableCommands) {
            Player.Listener.super.onAvailableCommandsChanged(availableCommands);
        }

        @Override
        public void onCues(CueGroup cueGroup) {
            Player.Listener.super.onCues(cueGroup);
        }

        @Override
        public void onDeviceInfoChanged(DeviceInfo deviceInfo) {
            Player.Listener.super.onDeviceInfoChanged(deviceInfo);
        }

        @Override
        public void onDeviceVolumeChanged(int volume, boolean muted) {
            Player.Listener.super.onDeviceVolumeChanged(volume, muted);
        }

        @Override
        public void onEvents(Player player, Player.Events events) {
            Player.Listener.super.onEvents(player, events);
        }

        @Override
        public void onIsLoadingChanged(boolean isLoading) {
            Player.Listener.super.onIsLoadingChanged(isLoading);
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            Player.Listener.super.onIsPlayingChanged(isPlaying);
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            Player.Listener.super.onLoadingChanged(isLoading);
        }

        @Override
        public void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {
            Player.Listener.super.onMaxSeekToPreviousPositionChanged(maxSeekToPreviousPositionMs);
        }

        @Override
        public void onMediaItemTransition(@Nullable MediaItem mediaItem, int reason) {
            Player.Listener.super.onMediaItemTransition(mediaItem, reason);
        }

        @Override
        public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
            Player.Listener.super.onMediaMetadataChanged(mediaMetadata);
        }

        @Override
        public void onMetadata(Metadata metadata) {
            Player.Listener.super.onMetadata(metadata);
        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            // Only a user request reports a start here, and other reasons for turning
            // play-when-ready on report nothing in this method; turning it off reports PAUSED
            // together with ExoPlayer's reason code.
            if (playWhenReady) {
                if (Player.PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST == reason) {
                    handleStarted(0);
                }
            } else {
                if (null != mPlayerListener) {
                    mPlayerListener.onStateChanged(ExoPlayerImpl.this, IPlayer.State.PAUSED, reason);
                }
            }
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            Player.Listener.super.onPlaybackParametersChanged(playbackParameters);
        }

        @Override
        public void onPlaybackStateChanged(int readyState) {
            // Idle follows a stop or an error; STOPPED is reported only if the started bit is
            // still set.
            if (Player.STATE_IDLE == readyState) {
                if ((mStateFlag & STATUS_RUNNING_BIT_STARTED) != 0) {
                    mStateFlag &= ~STATUS_RUNNING_BIT_STARTED;
                    if (mPlayerListener != null) {
                        mPlayerListener.onStateChanged(ExoPlayerImpl.this, IPlayer.State.STOPPED, null);
                    }
                }
            } else if (Player.STATE_BUFFERING == readyState) {
                // Initialization and preparation are both reported on the first buffering state
                // after the flags were cleared, not on READY; the bits keep re-buffering during
                // playback from reporting them again.
                if (0 == (mStateFlag & STATUS_INIT_BIT_INITIALIZED)) {
                    mStateFlag |= STATUS_INIT_BIT_INITIALIZED;
                    if (null != mPlayerListener) {
                        mPlayerListener.onStateChanged(ExoPlayerImpl.this, IPlayer.State.INITIALIZED, null);
                    }
                }
                if (0 == (mStateFlag & STATUS_INIT_BIT_PREPARED)) {
                    mStateFlag |= STATUS_INIT_BIT_PREPARED;
                    // The stored scaling mode is applied here because setVideoScalingMode holds it
                    // back until this bit is set.
                    exoPlayer.setVideoScalingMode(getScalingMode(mScalingMode));
                    if (mPlayerListener != null) {
                        mPlayerListener.onStateChanged(ExoPlayerImpl.this, IPlayer.State.PREPARED, null);
                    }
                    if (mPlayerListener != null) {
                        mPlayerListener.onPrepared(ExoPlayerImpl.this);
                    }
                }
            } else if (Player.STATE_READY == readyState) {
                // Deferred start: start() ran before the player was ready. The STARTED bit stops a
                // second report after handleStarted has already run, unless completion was reported.
                if (startRequested && ((0 == (mStateFlag & STATUS_RUNNING_BIT_STARTED))
                        || (0 != (mStateFlag & STATUS_RUNNING_BIT_LOOPING)))) {
                    // Clearing the completion bit before handleStarted means that a start after
                    // completion reports STARTED, not LOOP_START.
                    mStateFlag &= ~STATUS_RUNNING_BIT_LOOPING;
                    if (exoPlayer.isCurrentMediaItemSeekable()) {
                        seekToRangeStartPositionIfNeed(0);
                    }
                    handleStarted(2);
                }
            } else if (Player.STATE_ENDED == readyState) {
                // Reports completion, then cancels pending ticks and posts one final one-shot tick
                // with arg1 = 1, so the end position is reported without re-arming the loop.
                handleCompletion(0);
                progressHandler.removeMessages(1);
                progressHandler.sendMessage(progressHandler.obtainMessage(1, 1, 0));
            }
        }

        @Override
        public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
            Player.Listener.super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason);
        }

        @Override
        public void onPlayerError(@NonNull PlaybackException ex) {
            // With all bits clear, a later prepare reports INITIALIZED and PREPARED again.
            mStateFlag = 0x00;
            if (mPlayerListener != null) {
                mPlayerListener.onStateChanged(ExoPlayerImpl.this, IPlayer.State.ERROR, ex);
            }
        }

        @Override
        public void onPlayerErrorChanged(@Nullable PlaybackException error) {
            Player.Listener.super.onPlayerErrorChanged(error);
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int readyState) {
            Player.Listener.super.onPlayerStateChanged(playWhenReady, readyState);
        }

        @Override
        public void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {
            Player.Listener.super.onPlaylistMetadataChanged(mediaMetadata);
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            Player.Listener.super.onPositionDiscontinuity(reason);
        }

        @Override
        public void onRenderedFirstFrame() {
            if (mPlayerListener != null) {
                mPlayerListener.onRenderedFirstFrame(ExoPlayerImpl.this);
            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            Player.Listener.super.onRepeatModeChanged(repeatMode);
        }

        @Override
        public void onSeekBackIncrementChanged(long seekBackIncrementMs) {
            Player.Listener.super.onSeekBackIncrementChanged(seekBackIncrementMs);
        }

        @Override
        public void onSeekForwardIncrementChanged(long seekForwardIncrementMs) {
            Player.Listener.super.onSeekForwardIncrementChanged(seekForwardIncrementMs);
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            Player.Listener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
        }

        @Override
        public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
            Player.Listener.super.onSkipSilenceEnabledChanged(skipSilenceEnabled);
        }

        @Override
        public void onSurfaceSizeChanged(int width, int height) {
            // The matrix depends on both the surface size and the video size, so a surface change
            // recomputes it too.
            if (null != surfaceOwner) {
                TextureView view = surfaceOwner.getSurfaceOwned();
                if (null != view) {
                    Matrix matrix = computeTransformMatrix(view);
                    view.setTransform(matrix);
                }
            }
        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
            Player.Listener.super.onTimelineChanged(timeline, reason);
        }

        @Override
        public void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {
            Player.Listener.super.onTrackSelectionParametersChanged(parameters);
        }

        @Override
        public void onTracksChanged(Tracks tracks) {
            Player.Listener.super.onTracksChanged(tracks);
        }

        @Override
        public void onVideoSizeChanged(@NonNull VideoSize videoSize) {
            if (null != surfaceOwner) {
                TextureView view = surfaceOwner.getSurfaceOwned();
                if (null != view) {
                    // Same transform update as for surface changes; the new video size is
                    // forwarded afterwards.
                    Matrix matrix = computeTransformMatrix(view);
                    view.setTransform(matrix);
                }
            }
            if (mPlayerListener != null) {
                mPlayerListener.onVideoSizeChanged(ExoPlayerImpl.this, videoSize.width, videoSize.height);
            }
        }

        @Override
        public void onVolumeChanged(float volume) {
            Player.Listener.super.onVolumeChanged(volume);
        }

        @Override
        public void onCues(List<Cue> cues) {
            Player.Listener.super.onCues(cues);
        }

        /**
         * 特殊处理循环播放
         */
        @Override
        public void onPositionDiscontinuity(@NonNull Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
            {
                // 视频结束后自动循环回到开头
                if ((0 == newPosition.positionMs) && (oldPosition.positionMs == getDuration()) && (Player.DISCONTINUITY_REASON_AUTO_TRANSITION == reason)
                        && (Player.REPEAT_MODE_OFF != exoPlayer.getRepeatMode())) {
                    // Repeat wrapped from the end back to 0: completion is reported first, then
                    // handleStarted sees the completion bit at a position near 0 and reports
                    // LOOP_START.
                    handleCompletion(1);
                    handleStarted(1);
                    return;
                }
            }
            {
                // seek 引起的位置变化
                if ((newPosition.positionMs != oldPosition.positionMs) && (Player.DISCONTINUITY_REASON_SEEK == reason)) {
                    // Only seeks that moved the position notify onSeekComplete; the delayed
                    // one-shot tick (arg2 = 1) reports the new position without starting the loop.
                    if (mPlayerListener != null) {
                        mPlayerListener.onSeekComplete(ExoPlayerImpl.this);
                    }
                    progressHandler.sendMessageDelayed(progressHandler.obtainMessage(1, 0, 1), 50);
                    return;
                }
            }
        }
    };

    /**
     * Builds a media3 MediaSource for a PlayerDataSource; createMediaSource is the entry point
     * that setDataSource uses.
     */
    static class MediaSourceBuilder {
        private Context context;
        private PlayerConfig config;

        public MediaSourceBuilder(Context context, PlayerConfig config) {
            this.context = context;
            this.config = config;
        }

        /**
         * Non-empty headers on an HTTP URI get a plain HTTP factory carrying them, with no cache.
         * Otherwise the default factory is used, wrapped in a cache when caching is enabled and a
         * cache directory is set; e.g. an HTTP URI without headers and with caching on reads
         * through the cache.
         */
        private DataSource.Factory createDataSourceFactory(boolean isHttp, Map<String, String> headers) {
            if (isHttp && (headers != null) && !headers.isEmpty()) {
                DefaultHttpDataSource.Factory factory = new DefaultHttpDataSource.Factory();
                factory.setDefaultRequestProperties(headers);
                return factory;
            }
            DataSource.Factory delegate = new DefaultDataSource.Factory(context);
            if (config.isCacheEnable() && !TextUtils.isEmpty(config.getCacheDir())) {
                // CacheHelper supplies the cache for this directory and size limit; reads missing
                // from the cache go to the default factory as upstream.
                Cache cache = CacheHelper.createCache(config.getCacheDir(), config.getCacheMaxSizeInBytes());
                CacheDataSource.Factory factory = new CacheDataSource.Factory();
                factory.setCache(cache);
                factory.setUpstreamDataSourceFactory(delegate);
                return factory;
            }
            return delegate;
        }

        // 对恒定码率文件始终启用 seek
        private ExtractorsFactory createExtractorsFactory() {
            final DefaultExtractorsFactory factory = new DefaultExtractorsFactory();
            factory.setConstantBitrateSeekingEnabled(true);
            factory.setConstantBitrateSeekingAlwaysEnabled(true);
            return factory;
        }

        public MediaSource.Factory createMediaSourceFactory(PlayerDataSource dataSource) {
            // HTTP is inferred from the text alone: a .m3u8 suffix or an http prefix, which also
            // matches https.
            final boolean isHttp = dataSource.getUri().endsWith(".m3u8") || dataSource.getUri().startsWith("http");
            final DataSource.Factory dataSourceFactory = createDataSourceFactory(isHttp, dataSource.getHeaders());
            final MediaSource.Factory sourceFactory;
            // The suffix test alone picks HLS; every other URI is played as a progressive file
            // through the extractors.
            if (dataSource.getUri().endsWith(".m3u8")) {
                sourceFactory = new HlsMediaSource.Factory(dataSourceFactory);
            } else {
                ExtractorsFactory extractorsFactory = createExtractorsFactory();
                sourceFactory = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory);
            }
            return sourceFactory;
        }

        public MediaSource createMediaSource(PlayerDataSource dataSource) {
            final MediaSource.Factory factory = createMediaSourceFactory(dataSource);
            // A new factory, and with it a new data source stack, is built each time a data source
            // is set.
            return factory.createMediaSource(MediaItem.fromUri(dataSource.getUri()));
        }
    }
}
