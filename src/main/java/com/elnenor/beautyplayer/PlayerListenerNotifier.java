/*
 * Static hooks, one for each kind of IPlayer.PlayerListener callback, each taking the listener and
 * that callback's arguments. Every body is empty, so a call to any of them has no effect and
 * leaves the listener untouched.
 */
package com.elnenor.beautyplayer;

import androidx.annotation.NonNull;

/**
 * Empty default handlers for {@link IPlayer.PlayerListener} callbacks.
 */
public final class PlayerListenerNotifier {

    /**
     * Buffering, mute and position hooks carry only a value and no player, unlike the lifecycle
     * hooks below.
     */
    public static void notifyBuffering(IPlayer.PlayerListener listener, boolean buffering) {
    }

    public static void notifyCompletion(IPlayer.PlayerListener listener, @NonNull IPlayer player) {
    }

    public static void notifyMuteChanged(IPlayer.PlayerListener listener, boolean isMute) {
    }

    public static void notifyPositionChange(IPlayer.PlayerListener listener, int position) {
    }

    public static void notifyPrepared(IPlayer.PlayerListener listener, @NonNull IPlayer player) {
    }

    public static void notifySeekComplete(IPlayer.PlayerListener listener, @NonNull IPlayer player) {
    }

    public static void notifyStarted(IPlayer.PlayerListener listener, @NonNull IPlayer player) {
    }

    public static void notifyVideoSizeChanged(IPlayer.PlayerListener listener, @NonNull IPlayer player, int width, int height) {
    }

}
