/*
 * Adapts android.media.MediaPlayer to BasePlayer by forwarding each IPlayer call to one wrapped
 * MediaPlayer and turning its callbacks into PlayerListener state and event calls. A main-looper
 * Handler polls the position every 50 ms after start(), passes it through
 * seekToRangeStartPositionIfNeed and reports it; pause, stop, reset and release cancel the
 * polling. Completion sets bit 0x40 of the shared mStateFlag, which the next poll consumes to
 * report LOOP_START. mHasDataSource gates when the stored scaling mode can be pushed, and a data
 * source must be set before prepareAsync and start.
 */
package com.elnenor.beautyplayer.impl;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.elnenor.beautyplayer.BasePlayer;
import com.elnenor.beautyplayer.IPlayer;
import com.elnenor.beautyplayer.PlayerConfig;
import com.elnenor.beautyplayer.PlayerDataSource;

import java.io.FileDescriptor;

public class MediaPlayerImpl extends BasePlayer {

    /**
     * Created in the constructor and released in release(); no call is valid on it afterwards.
     */
    private final MediaPlayer mPlayer;
    /**
     * Kept here because mute is modelled as volume 0, while mVolume keeps the level to restore.
     */
    private boolean mIsMute;
    /**
     * True after a successful setDataSource; reset() and onError clear it.
     */
    private boolean mHasDataSource;

    private final Handler mHandler;
    /**
     * The what code for the poll message, so removeMessages can drop pending ticks without
     * touching others.
     */
    private final int MSG_POSITION_UPDATE = 1;
    private final int MSG_POSITION_UPDATE_INTERVAL_MS = 50;

    public MediaPlayerImpl(Context context, PlayerConfig config) {
        super(context, config);
        this.mPlayer = new MediaPlayer();
        // This backend has no cache, so an enabled cache is only logged when logging is on.
        if (config.isCacheEnable() && !TextUtils.isEmpty(config.getCacheDir())) {
            if (config.isLogEnable()) {
                Log.w("MediaPlayerImpl", "unsupported cache");
            }
        }
        mScalingMode = config.getScalingMode();
        // Runs on the main looper, so position and LOOP_START callbacks arrive on the main thread
        // whatever thread called start().
        mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            private final int POSITION_OFFSET = 50;

            // Example: with a range start of 2000, position 2030 is near (2030 <= 2050). With no
            // range, any position up to 50 counts, as does one up to 50 when only an end is set.
            private boolean isNearStartPosition(int position) {
                if (mRangeStartPosition > 0 && position <= (mRangeStartPosition + POSITION_OFFSET)) {
                    return true;
                }
                if (mRangeEndPosition > 0 && position <= (mRangeStartPosition + POSITION_OFFSET)) {
                    return true;
                }
                return position <= POSITION_OFFSET;
            }

            @Override
            public boolean handleMessage(@NonNull Message msg) {
                // The reported position is the value returned by seekToRangeStartPositionIfNeed,
                // not the raw one.
                int position = seekToRangeStartPositionIfNeed(getCurrentPosition());

                // 0x40: completion flag, 4: playing flag
                boolean isCompletion = (mStateFlag & 0x40) != 0;
                // Clearing the completion bit on every tick means LOOP_START is reported at most
                // once per completion.
                mStateFlag &= ~0x40;
                mStateFlag |= 4;

                // A tick that follows completion and finds the position back near the start means
                // playback wrapped around.
                if (mPlayerListener != null && isCompletion && isNearStartPosition(position)) {
                    mPlayerListener.onStateChanged(MediaPlayerImpl.this, State.LOOP_START, null);
                }
                if (mPlayerListener != null) {
                    mPlayerListener.onPositionChange(position);
                }
                // Delayed empty messages carry arg1 = 0 and keep the chain going; the final tick
                // sent from onCompletion carries arg1 = 1 and does not reschedule.
                if (msg.arg1 != 1 && msg.arg2 != 1) {
                    mHandler.sendEmptyMessageDelayed(MSG_POSITION_UPDATE, MSG_POSITION_UPDATE_INTERVAL_MS);
                }
                return true;
            }
        });
        initListeners();
    }

    /**
     * Only SCALE_ASPECT_FILL crops; every other value, including null, maps to fit.
     */
    private int getScalingMode(PlayerConfig.ScalingMode mode) {
        if (PlayerConfig.ScalingMode.SCALE_ASPECT_FILL == mode) {
            return MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING;
        }
        return MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT;
    }

    @Override
    public int getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return mPlayer.getDuration();
    }

    @Override
    protected void initListeners() {
        mPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                if (mPlayerListener != null) {
                    // The first rendered frame gets its own callback; every other info code is
                    // reported as UNKNOWN with what and extra as text.
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        mPlayerListener.onRenderedFirstFrame(MediaPlayerImpl.this);
                    } else {
                        mPlayerListener.onStateChanged(MediaPlayerImpl.this, State.UNKNOWN, "what=" + what + ", extra=" + extra);
                    }
                }
                return false;
            }
        });
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Moves to the range start, if one is configured, before listeners hear of
                // readiness.
                seekToRangeStartPositionIfNeed(0);
                if (mPlayerListener != null) {
                    // INITIALIZED and PREPARED are both fired here, in that order, before
                    // onPrepared.
                    mPlayerListener.onStateChanged(MediaPlayerImpl.this, State.INITIALIZED, null);
                    mPlayerListener.onStateChanged(MediaPlayerImpl.this, State.PREPARED, null);

                    mPlayerListener.onPrepared(MediaPlayerImpl.this);
                }
            }
        });
        mPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mediaPlayer, int i, int i1) {
                if (mPlayerListener != null) {
                    mPlayerListener.onVideoSizeChanged(MediaPlayerImpl.this, i, i1);
                }
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Set before the listeners run, so the next poll tick sees the completion.
                mStateFlag |= 0x40;
                if (mPlayerListener != null) {
                    mPlayerListener.onStateChanged(MediaPlayerImpl.this, State.COMPLETION, null);
                    mPlayerListener.onCompletion(MediaPlayerImpl.this);
                }
                // When looping, polling continues and detects the wrap. Otherwise pending ticks
                // are dropped and one final tick is sent at once to report the end position.
                if (!mediaPlayer.isLooping()) {
                    mHandler.removeMessages(MSG_POSITION_UPDATE);
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_POSITION_UPDATE, 1, 0));
                }
            }
        });
        mPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mediaPlayer) {
                if (mPlayerListener != null) {
                    mPlayerListener.onSeekComplete(MediaPlayerImpl.this);
                }
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                // After an error the scaling mode is only stored until a new source is set.
                // Returning false lets MediaPlayer go on to call the completion listener.
                mHasDataSource = false;
                if (mPlayerListener != null) {
                    mPlayerListener.onStateChanged(MediaPlayerImpl.this, State.ERROR, "what=" + what + ", extra=" + extra);
                }
                return false;
            }
        });
    }

    @Override
    public boolean isLooping() {
        return mPlayer.isLooping();
    }

    @Override
    public boolean isMute() {
        return mIsMute;
    }

    @Override
    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    @Override
    public void pause() throws IllegalStateException {
        mPlayer.pause();
        // Passing null removes every pending tick, which stops the polling.
        mHandler.removeCallbacksAndMessages(null);
        if (mPlayerListener != null) {
            mPlayerListener.onStateChanged(MediaPlayerImpl.this, State.PAUSED, null);
        }
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        mPlayer.prepareAsync();
    }

    @Override
    public void release() {
        mPlayer.setOnInfoListener(null);
        mPlayer.setOnPreparedListener(null);
        mPlayer.setOnCompletionListener(null);
        mPlayer.setOnSeekCompleteListener(null);
        mPlayer.setOnErrorListener(null);
        mPlayer.release();
        // Clears completion and playing bits so no stale flag survives release.
        mStateFlag = 0;
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void reset() {
        mPlayer.reset();
        mHasDataSource = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void seekTo(int position) throws IllegalStateException {
        // Example: with range 1000–5000, seekTo(200) becomes 1000 and seekTo(9000) becomes 5000; a
        // bound of 0 disables that side.
        if (mRangeStartPosition > 0 && position < mRangeStartPosition) {
            position = mRangeStartPosition;
        } else if (mRangeEndPosition > 0 && position > mRangeEndPosition) {
            position = mRangeEndPosition;
        }
        mPlayer.seekTo(position);
    }

    @Override
    public void setDataSource(String path) throws Exception {
        setDataSource(new PlayerDataSource(path));
    }

    @Override
    public void setLooping(boolean looping) {
        mPlayer.setLooping(looping);
    }

    @Override
    public void setMute(boolean isMute) {
        this.mIsMute = isMute;
        if (mIsMute) {
            // mVolume is left unchanged, so unmuting restores the previous level.
            mPlayer.setVolume(0, 0);
        } else {
            mPlayer.setVolume(mVolume, mVolume);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        mPlayer.setSurface(surface);
    }

    @Override
    public void setVideoScalingMode(PlayerConfig.ScalingMode mode) {
        this.mScalingMode = mode;
        // Before a data source is set, the mode is only stored and is applied in setDataSource.
        if (mHasDataSource) {
            mPlayer.setVideoScalingMode(getScalingMode(mode));
        }
    }

    @Override
    public void setVolume(float leftVolume) {
        // MediaPlayer receives mVolume as it stands after super.setVolume, not leftVolume
        // directly. While muted nothing is applied until setMute(false).
        super.setVolume(leftVolume);
        if (!mIsMute) {
            mPlayer.setVolume(mVolume, mVolume);
        }
    }

    @Override
    public void start() throws IllegalStateException {
        mPlayer.start();
        if (mPlayerListener != null) {
            mPlayerListener.onStateChanged(MediaPlayerImpl.this, State.STARTED, null);
        }
        // Removing first keeps repeated start() calls from running two polling chains at once.
        mHandler.removeMessages(MSG_POSITION_UPDATE);
        mHandler.sendEmptyMessageDelayed(MSG_POSITION_UPDATE, MSG_POSITION_UPDATE_INTERVAL_MS);
    }

    @Override
    public void stop() throws IllegalStateException {
        mPlayer.stop();
        mHandler.removeCallbacksAndMessages(null);
        if (mPlayerListener != null) {
            mPlayerListener.onStateChanged(MediaPlayerImpl.this, State.STOPPED, null);
        }
    }

    @Override
    public void setDataSource(PlayerDataSource dataSource) throws Exception {
        // The string URI is parsed and its headers are passed along with the request.
        mPlayer.setDataSource(mContext, Uri.parse(dataSource.getUri()), dataSource.getHeaders());
        mHasDataSource = true;
        // MediaPlayer accepts a scaling mode only once a data source is set, so the stored mode is
        // applied here.
        mPlayer.setVideoScalingMode(getScalingMode(mScalingMode));
    }

    public void setDataSource(FileDescriptor fd, long offset, long length) throws Exception {
        // Plays the bytes of fd from offset for length bytes.
        mPlayer.setDataSource(fd, offset, length);
        mHasDataSource = true;
    }

}
