/*
 * Static helper called by BasePlayer.setVideoScalingSurfaceOwned with the player and its surface
 * owner.
 */
package com.elnenor.beautyplayer;

public final class VideoScalingSurfaceHelper {

    public static void bindSurfaceOwned(IPlayer player, IPlayer.VideoScalingSurfaceOwned surfaceOwned) {
    }
}
