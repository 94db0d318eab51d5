package com.elnenor.beautyplayer;

import android.content.Context;

import com.elnenor.exoplayerimpl.ExoPlayerImpl;

/**
 * Makes players with the default config: ExoPlayer unless a player class is named.
 */
public final class PlayerManager {
    private PlayerManager() {
    }

    public static IPlayer getPlayerInstance(Context context) {
        return new ExoPlayerImpl(context, PlayerConfig.DEFAULT_CONFIG);
    }

    /** The class needs a (Context, PlayerConfig) constructor, as the players here have. */
    public static IPlayer getPlayerInstance(Context context, Class<? extends IPlayer> playerClass) {
        try {
            return playerClass.getConstructor(Context.class, PlayerConfig.class)
                    .newInstance(context, PlayerConfig.DEFAULT_CONFIG);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create player " + playerClass, e);
        }
    }
}
