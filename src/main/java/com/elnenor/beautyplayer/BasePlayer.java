/*
 * Holds state common to concrete players: the listener, scaling mode, playback range, volume and a
 * state flag word. The constructor validates its arguments and keeps the application context.
 * Subclasses implement initListeners and the remaining IPlayer methods, and call
 * seekToRangeStartPositionIfNeed with the current position to keep playback inside the range. When
 * the config enables logging, setPlayerListener wraps the listener so each callback is logged
 * before it is forwarded.
 */
package com.elnenor.beautyplayer;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

/**
 * player 基类
 */
public abstract class BasePlayer implements IPlayer{
    protected Context mContext;
    protected PlayerListener mPlayerListener;
    protected PlayerConfig.ScalingMode mScalingMode = PlayerConfig.ScalingMode.SCALE_ASPECT_FIT;
    protected int mRangeStartPosition = 0; // 开始位置
    /**
     * Zero on either bound means that side of the range is not enforced.
     */
    protected int mRangeEndPosition = 0; // 结束位置
    protected float mVolume = 1.0f;

    /**
     * Separate bits, so several states can be ORed into mStateFlag; IDLE is the empty set.
     */
    protected static final int STATE_FLAG_IDLE = 0x000;
    protected static final int STATE_FLAG_INITIALIZED = 0x001;
    protected static final int STATE_FLAG_PREPARED = 0x002;
    protected static final int STATE_FLAG_START = 0x004;
    protected static final int STATE_FLAG_COMPLETE = 0x040;

    protected int mStateFlag = STATE_FLAG_IDLE;

    private boolean mDebugLogEnable = false;

    /**
     * Being private, it is unusable by subclasses, so every subclass must pass through the
     * validating constructor.
     */
    private BasePlayer(){

    }

    public BasePlayer(Context context, PlayerConfig config){
        if(context == null || config == null){
            throw new IllegalArgumentException("context or config is null");
        }
        // Stores the application context instead of the one passed in.
        mContext = context.getApplicationContext();
        mDebugLogEnable = config.isLogEnable();

        // An enabled cache with an empty directory is only logged, and only when logging is on;
        // construction still succeeds.
        if(config.isCacheEnable() && TextUtils.isEmpty(config.getCacheDir())){
            if(config.isLogEnable()) Log.e("BasePlayer","cache dir is invalid");
        }
    }

    protected abstract void initListeners();

    /**
     * Seeks to the range start and returns it when the position lies outside the range, otherwise
     * returns the position. Example with range 5000..20000: 3000 seeks to 5000 and returns 5000;
     * 25000 also seeks back to 5000; 10000 is returned unchanged.
     */
    protected int seekToRangeStartPositionIfNeed(int position){
        if(mRangeStartPosition > 0 && position < mRangeStartPosition){
            seekTo(mRangeStartPosition);
            return mRangeStartPosition;
        }else if(mRangeEndPosition > 0 && position > mRangeEndPosition){
            seekTo(mRangeStartPosition);
            return mRangeStartPosition;
        }

        return position;
    }

    @Override
    public void setPlayerListener(PlayerListener playerListener) {
        // The choice uses the log flag read at construction and applies only to the listener set
        // by this call.
        if(mDebugLogEnable){
            mPlayerListener = new PlayerLogListener(playerListener);
        }else{
            mPlayerListener = playerListener;
        }
    }

    /**
     * 设置进度位置
     * @param startPosition
     * @param endPosition
     */
    @Override
    public void setPositionRange(int startPosition, int endPosition) {
        // Rejects the pair only when both bounds are set and start exceeds end. For example (5000,
        // 0) is accepted with no upper bound, while (5000, 3000) is ignored and keeps the old
        // range.
        if(startPosition > endPosition && endPosition > 0){
            return;
        }
        mRangeStartPosition = startPosition;
        mRangeEndPosition = endPosition;
    }

    @Override
    public void setVideoScalingSurfaceOwned(VideoScalingSurfaceOwned surfaceOwned) {
        VideoScalingSurfaceHelper.bindSurfaceOwned(this,surfaceOwned);
    }

    @Override
    public void setVolume(float volume) {
        // Clamps to 0..1, for example 1.5 becomes 1 and -0.2 becomes 0; this only stores the
        // value.
        mVolume = Math.max(Math.min(volume,1),0);
    }
}
