/*
 * Defines the player contract: data source, asynchronous prepare, start, pause, stop, reset and
 * release, plus looping, mute, volume, seeking, range and surface output. Playback events reach
 * callers through PlayerListener. PlayerProxyListener forwards every callback to a wrapped
 * listener and ignores a null one. PlayerLogListener builds on it by logging before forwarding,
 * and DefaultPlayerListener passes most callbacks to static PlayerListenerNotifier methods. The
 * State enum gives each lifecycle stage an integer, and ErrorInfo carries an error code, message
 * and optional extra.
 */
package com.elnenor.beautyplayer;

import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 播放器接口
 */
public interface IPlayer {

    /**
     * Each constant carries its own integer from getValue, which is not its ordinal; for example
     * LOADING is declared eleventh but returns 100.
     */
    enum State{
        UNKNOWN(-1),
        IDLE(0),
        INITIALIZED(1),
        PREPARED(2),
        STARTED(3),
        PAUSED(4),
        STOPPED(5),
        COMPLETION(6),
        ERROR(7),

        LOOP_START(0x01f),
        LOADING(100);

        private final int value;
        State(int value){
            this.value = value;
        }
        public int getValue(){
            return this.value;
        }
    }

    /**
     * Code and message are fixed at construction; extra stays null when the two-argument
     * constructor is used.
     */
    class ErrorInfo{
        private final int code;
        private final String msg;
        private Object extra;

        public ErrorInfo(int code,String msg){
            this.code = code;
            this.msg = msg;
        }

        public ErrorInfo(int code,String msg,Object extra){
            this.code = code;
            this.msg = msg;
            this.extra = extra;
        }

        public int getCode() {
            return code;
        }

        public Object getExtra() {
            return extra;
        }

        public String getMsg() {
            return msg;
        }
    }
    interface PlayerListener {
        /**
         * 资源初始化状态
         * @param player
         * @param state
         * @param extra
         */
        void onStateChanged(@NonNull IPlayer player,@NonNull State state,@Nullable Object extra);

        /**
         * 资源获取完成，可以开始播放
         * @param player
         */
        void onPrepared(@NonNull IPlayer player);

        /**
         * seek 完成
         * @param player
         */
        void onSeekComplete(@NonNull IPlayer player);

        /**
         * 进度变化
         * @param currentPosition
         */
        void onPositionChange(int currentPosition);

        /**
         * 视频播放完成
         * @param player
         */
        void onCompletion(@NonNull IPlayer player);

        /**
         * 视频尺寸变化
         * @param player
         * @param width
         * @param height
         */
        void onVideoSizeChanged(@NonNull IPlayer player,int width,int height);

        /**
         * 开始渲染第一帧
         * @param player
         */
        void onRenderedFirstFrame(@NonNull IPlayer player);

        /**
         * 缓冲状态变化
         * @param buffering
         */
        void onBuffering(boolean buffering);
    }

    /**
     * Every method checks the wrapped listener for null, so a null listener turns all callbacks
     * into no-ops; subclasses override to add behavior and call super to forward.
     */
    class PlayerProxyListener implements IPlayer.PlayerListener{

        private final PlayerListener mListener;

        public PlayerProxyListener(PlayerListener listener){
            mListener = listener;
        }

        @Override
        public void onBuffering(boolean buffering) {
            if(mListener != null) mListener.onBuffering(buffering);
        }

        @Override
        public void onCompletion(IPlayer player) {
            if(mListener != null) mListener.onCompletion(player);
        }

        @Override
        public void onPositionChange(int currentPosition) {
            if(mListener != null) mListener.onPositionChange(currentPosition);
        }

        @Override
        public void onPrepared(IPlayer player) {
            if(mListener != null) mListener.onPrepared(player);
        }

        @Override
        public void onRenderedFirstFrame(IPlayer player) {
            if(mListener != null) mListener.onRenderedFirstFrame(player);
        }

        @Override
        public void onSeekComplete(IPlayer player) {
            if(mListener != null) mListener.onSeekComplete(player);
        }

        @Override
        public void onStateChanged(IPlayer player, State state, Object extra) {
            if(mListener != null) mListener.onStateChanged(player,state,extra);
        }

        @Override
        public void onVideoSizeChanged(IPlayer player, int width, int height) {
            if(mListener != null) mListener.onVideoSizeChanged(player,width,height);
        }
    }

    /**
     * Overrides seven callbacks to log first; onBuffering is not overridden, so buffering changes
     * are forwarded without a log line.
     */
    class PlayerLogListener extends PlayerProxyListener{
        private static final String TAG = "PlayerLogListener";

        public PlayerLogListener(PlayerListener listener){
            super(listener);
        }

        @Override
        public void onCompletion(IPlayer player) {
            Log.i(TAG,"onCompletion: "+ player.getClass().getSimpleName());
            super.onCompletion(player);
        }

        @Override
        public void onPositionChange(int currentPosition) {
            Log.i(TAG,"onPositionChange: position="+ currentPosition);
            super.onPositionChange(currentPosition);
        }

        @Override
        public void onPrepared(IPlayer player) {
            Log.i(TAG,"onPrepared: "+ player.getClass().getSimpleName());
            super.onPrepared(player);
        }

        @Override
        public void onRenderedFirstFrame(IPlayer player) {
            Log.i(TAG,"onRenderedFirstFrame: "+ player.getClass().getSimpleName());
            super.onRenderedFirstFrame(player);
        }

        @Override
        public void onSeekComplete(IPlayer player) {
            Log.i(TAG,"onSeekComplete: "+player.getClass().getSimpleName());
            super.onSeekComplete(player);
        }

        @Override
        public void onStateChanged(IPlayer player, State state, Object extra) {
            // state.name() requires state to be non-null, as the listener's annotation states.
            Log.i(TAG,"onStateChanged: "+player.getClass().getSimpleName()+", state="+state.name()+", extra="+extra);
            super.onStateChanged(player, state, extra);
        }

        @Override
        public void onVideoSizeChanged(IPlayer player, int width, int height) {
            Log.i(TAG,"onVideoSizeChanged: "+player.getClass().getSimpleName()+", width="+width+", height="+height);
            super.onVideoSizeChanged(player, width, height);
        }
    }

    /**
     * onStateChanged is left empty, so state changes are dropped. Each other callback goes to a
     * PlayerListenerNotifier method, with this listener passed along as the first argument.
     */
    class DefaultPlayerListener implements PlayerListener{

        /**
         * 资源初始化状态
         *
         * @param player
         * @param state
         * @param extra
         */
        @Override
        public void onStateChanged(@NonNull IPlayer player, @NonNull State state, @Nullable Object extra) {

        }

        /**
         * 资源获取完成，可以开始播放
         * @param player
         */
        @Override
        public void onPrepared(@NonNull IPlayer player) {
            PlayerListenerNotifier.notifyPrepared(this,player);
        }

        @Override
        public void onSeekComplete(@NonNull IPlayer player) {
            PlayerListenerNotifier.notifySeekComplete(this,player);
        }

        /**
         * 进度变化
         *
         * @param currentPosition
         */
        @Override
        public void onPositionChange(int currentPosition) {
            PlayerListenerNotifier.notifyPositionChange(this,currentPosition);
        }

        /**
         * 视频播放完成
         *
         * @param player
         */
        @Override
        public void onCompletion(@NonNull IPlayer player) {
            PlayerListenerNotifier.notifyCompletion(this,player);
        }
        /**
         * 视频尺寸变化
         *
         * @param player
         * @param width
         * @param height
         */
        @Override
        public void onVideoSizeChanged(@NonNull IPlayer player, int width, int height) {
            PlayerListenerNotifier.notifyVideoSizeChanged(this,player,width,height);
        }

        /**
         * 开始渲染第一帧
         *
         * @param player
         */
        @Override
        public void onRenderedFirstFrame(@NonNull IPlayer player) {
            // The first rendered frame is reported through notifyStarted rather than a first-frame
            // method.
            PlayerListenerNotifier.notifyStarted(this,player);
        }

        /**
         * 缓冲状态变化
         *
         * @param buffering
         */
        @Override
        public void onBuffering(boolean buffering) {
            PlayerListenerNotifier.notifyBuffering(this,buffering);
        }
    }
    /**
     * Supplies the TextureView that the player uses for video scaling.
     */
    interface VideoScalingSurfaceOwned {
        TextureView getSurfaceOwned();
    }
    void setPlayerListener(PlayerListener listener);

    /**
     * In BasePlayer a bound of 0 disables that side, and a start beyond a positive end is ignored.
     */
    void setPositionRange(int startPosition,int endPosition);

    void setVideoScalingSurfaceOwned(VideoScalingSurfaceOwned owned);

    void setVideoScalingMode(PlayerConfig.ScalingMode mode);

    void setDataSource(String path) throws Exception;

    void setDataSource(PlayerDataSource source) throws Exception;

    /**
     * 准备资源，该方法是异步方法，当准备好资源时，将会触发 onPrepared 方法的回调
     * @throws IllegalStateException
     */
    void prepareAsync() throws IllegalStateException;

    /**
     * 开始播放
     * @throws IllegalStateException
     */
    void start() throws IllegalStateException;

    /**
     * 停止播放
     * @throws IllegalStateException
     */
    void stop() throws IllegalStateException;

    /**
     * 暂停播放
     * @throws IllegalStateException
     */
    void pause() throws IllegalStateException;

    void reset();

    void release();

    boolean isLooping();

    boolean isPlaying();

    boolean isMute();

    void setMute(boolean mute);

    void setLooping(boolean looping);

    /**
     * 设置播放音量
     * @param volume 音量
     */
    void setVolume(float volume);

    int getDuration();

    int getCurrentPosition();

    /**
     * Position is in milliseconds, the same unit as getDuration and getCurrentPosition.
     */
    void seekTo(int milliseconds) throws IllegalStateException;

    void setSurface(Surface surface);
}
