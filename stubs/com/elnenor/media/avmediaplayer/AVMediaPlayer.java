/*
 * Stand-in for the maker's native AVMediaPlayer, which can't be had: it hands playback on to
 * Android's MediaPlayer (the first source; an asset path "asset://x" or "file:///android_asset/x"
 * is opened through the asset manager), keeping the callers' scope, looping and listeners.
 */
package com.elnenor.media.avmediaplayer;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;

import com.elnenor.media.AVInfo;

public class AVMediaPlayer {
    public interface OnPreparedListener {
        void onPrepared(AVMediaPlayer player);
    }

    public interface OnPlayStatusListener {
        void onCompletion(AVMediaPlayer player);

        void onVideoChanged(AVMediaPlayer player, int index, String path, AVInfo avInfo, boolean replay);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(AVMediaPlayer player);
    }

    public interface OnErrorListener {
        void onError(AVMediaPlayer player, int what);
    }

    private MediaPlayer player = new MediaPlayer();
    private AssetManager assets;
    private String source;
    private int scopeStart;
    private int scopeEnd = -1;
    private OnPreparedListener preparedListener;
    private OnPlayStatusListener statusListener;
    private OnSeekCompleteListener seekListener;
    private OnErrorListener errorListener;

    public AVMediaPlayer(boolean video, boolean hardware) {
        player.setOnPreparedListener(mp -> {
            if (preparedListener != null) preparedListener.onPrepared(this);
        });
        player.setOnCompletionListener(mp -> {
            if (statusListener != null) statusListener.onCompletion(this);
        });
        player.setOnSeekCompleteListener(mp -> {
            if (seekListener != null) seekListener.onSeekComplete(this);
        });
        player.setOnErrorListener((mp, what, extra) -> {
            if (errorListener != null) errorListener.onError(this, what);
            return true;
        });
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnPlayStatusListener(OnPlayStatusListener l) {
        statusListener = l;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        seekListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        errorListener = l;
    }

    public void setAssetManager(AssetManager assets) {
        this.assets = assets;
    }

    public void setVideoSource(String[] sources) {
        source = sources != null && sources.length > 0 ? sources[0] : null;
    }

    private static String assetName(String path) {
        if (path.startsWith("file:///android_asset/")) return path.substring(22);
        if (path.startsWith("asset://")) return path.substring(8);
        return null;
    }

    public void prepareAsync() {
        try {
            player.reset();
            String asset = source != null && assets != null ? assetName(source) : null;
            if (asset != null) {
                try (AssetFileDescriptor fd = assets.openFd(asset)) {
                    player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                }
            } else {
                player.setDataSource(source);
            }
            player.prepareAsync();
        } catch (Exception e) {
            if (errorListener != null) errorListener.onError(this, 1);
        }
    }

    public boolean start() {
        try {
            player.start();
            return true;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public void pause() {
        try {
            player.pause();
        } catch (IllegalStateException ignored) {
        }
    }

    public void stop() {
        try {
            player.stop();
        } catch (IllegalStateException ignored) {
        }
    }

    public void release() {
        player.release();
    }

    public boolean isPlaying() {
        try {
            return player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public long getDuration() {
        try {
            int d = player.getDuration();
            return scopeEnd > scopeStart ? Math.min(d, scopeEnd) - scopeStart : d;
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public void seek(long positionMs, boolean exact) {
        try {
            player.seekTo((int) positionMs);
        } catch (IllegalStateException ignored) {
        }
    }

    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    public void setScope(int start, int end, boolean needConfirm) {
        scopeStart = start;
        scopeEnd = end;
    }

    public void setVolume(float volume) {
        player.setVolume(volume, volume);
    }
}
