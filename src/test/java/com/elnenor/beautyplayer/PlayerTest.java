package com.elnenor.beautyplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.elnenor.beautyplayer.impl.MediaPlayerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    private static class Events extends IPlayer.PlayerProxyListener {
        Events() {
            super(null);
        }

        final List<IPlayer.State> states = new ArrayList<>();
        final List<Integer> positions = new ArrayList<>();

        @Override
        public void onStateChanged(IPlayer player, IPlayer.State state, Object extra) {
            states.add(state);
        }

        @Override
        public void onPositionChange(int currentPosition) {
            positions.add(currentPosition);
        }
    }

    /** The platform player, as the community video view makes it, prepares, plays from its range start and reports progress. */
    @Test
    public void mediaPlayerPlaysFromTheRangeStart() throws Exception {
        String path = "/sdcard/DCIM/Camera/clip.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(path), null),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        IPlayer player = PlayerManager.getPlayerInstance(context, MediaPlayerImpl.class);
        Events events = new Events();
        player.setPlayerListener(events);
        player.setPositionRange(1000, 3000);
        player.setDataSource(path);
        player.prepareAsync();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.states.contains(IPlayer.State.PREPARED));
        assertEquals(5000, player.getDuration());

        player.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(player.isPlaying());
        assertTrue(events.positions.get(0) >= 1000);
        player.release();
    }

    /** The default player (ExoPlayer) reports an error for a video that isn't there. */
    @Test
    public void exoPlayerReportsAMissingVideo() throws Exception {
        IPlayer player = PlayerManager.getPlayerInstance(context);
        Events events = new Events();
        player.setPlayerListener(events);
        player.setDataSource(context.getCacheDir() + "/missing.mp4");
        player.prepareAsync();
        for (int i = 0; i < 2000 && !events.states.contains(IPlayer.State.ERROR); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        assertTrue(events.states.toString(), events.states.contains(IPlayer.State.ERROR));
        player.release();
    }
}
