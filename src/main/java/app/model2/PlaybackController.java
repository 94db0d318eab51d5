/*
 * Wraps one ExoPlayer so a list of URLs or local paths plays back to back as a single concatenated
 * source, with duration and position reported across the whole list. The expected order is:
 * construct (which builds the player), setPlaylist to build the sources, prepare to hand them to
 * the player, then play, pause, resume, seekTo and rewind, and finally release. An int state field
 * gates these calls: -1 before any playlist, 1 after setPlaylist, prepare, rewind, end or error, 2
 * while playing, and 3 after pause. The inner listener forwards player callbacks to the
 * EventListener and restarts updateProgress, which reposts itself on a main-thread handler while
 * playback is active.
 */
package app.model2;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.TextureView;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoSize;

import cn.garmevio.resource.AppConfig;
import app.util3.FileUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class PlaybackController {

    public interface ProgressListener {
        /**
         * Both values cover the whole concatenated playlist rather than the current item, and
         * updateProgress supplies them in milliseconds.
         */
        void onProgress(long durationMs, long positionMs);
    }

    public interface EventListener extends ProgressListener {
        void onPlaylistEmpty();

        void onRenderedFirstFrame();

        /**
         * exoError is null when the player reports a PlaybackException that is not an
         * ExoPlaybackException, and message stays null for renderer errors other than decoder
         * initialization failures.
         */
        void onError(ExoPlaybackException exoError, String message);

        /**
         * The values passed here are raw codes, not the state field: 8 on every play-when-ready
         * change and 0 when buffering while not set to play.
         */
        void onStateChanged(int state);

        void onPlaybackEnded();

        void onVideoSize(int videoWidth, int videoHeight, int unAppliedRotationDegrees, float pixelWidthHeightRatio);

        void onControlsUpdate();
    }

    private PlayerListener listener;
    private Context context;
    private Handler handler;
    private ExoPlayer player;
    private String userAgent;
    private Timeline.Window window;
    private ConcatenatingMediaSource mediaSource;
    /**
     * 512 * 1024 * 1024 is 536,870,912 bytes, which still fits in an int; it is the size limit for
     * the least-recently-used evictor of the disk cache.
     */
    private final int cacheSize = 512 * 1024 * 1024;
    /**
     * Taken from AppConfig in the constructor; if it is empty, createCacheFactory skips caching
     * entirely.
     */
    private String cacheDir;
    private SimpleCache simpleCache;
    private EventListener eventListener;
    /**
     * Starts at -1 so that updateProgress does nothing until setPlaylist has run.
     */
    private int state = -1;
    /**
     * 合并所有播放列表时间
     */
    private long durationMs = C.TIME_UNSET;
    /**
     * Together with windowPosition, this is the resume point saved by pause; C.INDEX_UNSET means
     * resume has nothing to restore.
     */
    private int windowIndex;
    private long windowPosition;
    private int errorCount;
    private boolean seeking;
    private volatile long lastSeekMs = 0;
    private SurfaceView surfaceView;
    private TextureView textureView;

    /**
     * A single Runnable instance is kept so that removeCallbacks can cancel the pending progress
     * tick before a new one is posted.
     */
    private Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    /**
     * Caches playWhenReady because onPlaybackStateChanged needs it to decide whether buffering or
     * ending should be reported.
     */
    private final class PlayerListener implements Player.Listener {
        private boolean playWhenReady;
        private int playbackState;

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
            updateProgress();
        }

        @Override
        public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
            updateProgress();
        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, @Player.PlayWhenReadyChangeReason int reason) {
            this.playWhenReady = playWhenReady;
            if (eventListener != null) {
                eventListener.onStateChanged(8);
                eventListener.onControlsUpdate();
            }
        }

        @Override
        public void onPlaybackStateChanged(@Player.State int newState) {
            playbackState = newState;
            if (handler != null) {
                // Posting on every state change restarts the progress loop, since updateProgress
                // stops rescheduling itself in the idle and ended states.
                handler.post(progressTask);
            }
            if (playbackState == Player.STATE_BUFFERING) {
                if (!playWhenReady && eventListener != null) {
                    eventListener.onStateChanged(0);
                }
            } else if (playbackState == Player.STATE_ENDED && playWhenReady) {
                state = 1;
                if (eventListener != null) {
                    eventListener.onPlaybackEnded();
                }
            }
        }

        @Override
        public void onPlayerError(@NonNull PlaybackException error) {
            state = 1;
            // errorCount is not reset anywhere in this class, so only the controller's very first
            // error can trigger the local-file retry below.
            errorCount++;
            String text = null;
            ExoPlaybackException exoError = null;
            if (error instanceof ExoPlaybackException) {
                exoError = (ExoPlaybackException) error;
                switch (exoError.type) {
                    case ExoPlaybackException.TYPE_SOURCE:
                        exoError.getSourceException().printStackTrace();
                        text = "type source exception";
                        break;

                    case ExoPlaybackException.TYPE_RENDERER:
                        // Other renderer failures leave text null, so onError receives no message
                        // for them.
                        if (exoError.getRendererException() instanceof MediaCodecRenderer.DecoderInitializationException) {
                            // Special case for decoder initialization failures.
                            MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                                    (MediaCodecRenderer.DecoderInitializationException) exoError.getRendererException();
                            MediaCodecInfo codecInfo = decoderInitializationException.codecInfo;
                            if (codecInfo != null && codecInfo.name != null) {
                                text = "Unable to instantiate decoder: " + decoderInitializationException.codecInfo.name;
                            } else if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                                text = "Unable to query device decoders";
                            } else if (decoderInitializationException.secureDecoderRequired) {
                                text = "This device does not provide a secure decoder for: " + decoderInitializationException.mimeType;
                            } else {
                                text = "This device does not provide a decoder for: " + decoderInitializationException.mimeType;
                            }
                        }
                        break;

                    case ExoPlaybackException.TYPE_UNEXPECTED:
                        exoError.getUnexpectedException().printStackTrace();
                        text = "type unexpected exception";
                        break;
                }
                // Retry once when a local file failed to load.
                if (exoError.type == ExoPlaybackException.TYPE_SOURCE) {
                    if (exoError.getSourceException() instanceof FileDataSource.FileDataSourceException) {
                        if (errorCount == 1) {
                            // The retry re-prepares the same mediaSource; play() then acts because
                            // state was just set to 1, and the listener is not told about this
                            // error.
                            prepare();
                            play();
                            return;
                        }
                    }
                }
            }
            if (null != eventListener) {
                eventListener.onError(exoError, text);
            }
        }

        @Override
        public void onRenderedFirstFrame() {
            if (null != eventListener) {
                eventListener.onRenderedFirstFrame();
            }
        }

        @Override
        public void onVideoSizeChanged(@NonNull VideoSize videoSize) {
            if (null != eventListener && videoSize != null) {
                eventListener.onVideoSize(videoSize.width, videoSize.height,
                        videoSize.unappliedRotationDegrees, videoSize.pixelWidthHeightRatio);
            }
        }
    }

    public PlaybackController(@NonNull Context context) {
        this.context = context;
        // The cache directory comes from the application config before initPlayer runs, so every
        // cached source uses this one folder.
        cacheDir = AppConfig.getInstance(context).tempDir;
        initPlayer();
    }

    /**
     * Returns true only for a non-empty, non-http path that exists on disk, so a missing file path
     * is treated as remote and goes through the cache; the "http" prefix test already matches
     * "https".
     */
    private boolean isLocalPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.startsWith("http")
                || url.startsWith("https")) {
            return false;
        }
        return FileUtils2.fileExists(url);
    }

    private void clearMediaSource() {
        if (null != mediaSource) {
            mediaSource.clear();
            mediaSource = null;
        }
    }

    private void resetWindow() {
        windowIndex = C.INDEX_UNSET;
        windowPosition = C.TIME_UNSET;
    }

    /**
     * Wraps originFactory in a CacheDataSource factory backed by one SimpleCache that is created
     * lazily and then reused, since SimpleCache rejects a second instance on the same folder.
     */
    private DataSource.Factory createCacheFactory(@NonNull DataSource.Factory originFactory, String cacheDir) {
        if (TextUtils.isEmpty(cacheDir)) {
            return originFactory;
        }
        FileUtils2.makeDirs(cacheDir);
        if (simpleCache == null) {
            simpleCache = new SimpleCache(new File(cacheDir), new LeastRecentlyUsedCacheEvictor(cacheSize), null);
        }
        CacheDataSource.Factory cacheFactory = new CacheDataSource.Factory();
        cacheFactory.setCache(simpleCache);
        cacheFactory.setUpstreamDataSourceFactory(originFactory);
        return cacheFactory;
    }

    /**
     * The handler uses the main looper, so progress ticks and listener callbacks from
     * updateProgress run on the main thread; repeat mode is off so the player reaches STATE_ENDED
     * after the last item.
     */
    private void initPlayer() {
        resetWindow();
        listener = new PlayerListener();
        handler = new Handler(Looper.getMainLooper());
        userAgent = Util.getUserAgent(context, context.getApplicationContext().getPackageName());
        window = new Timeline.Window();
        player = new ExoPlayer.Builder(context).build();
        player.setRepeatMode(Player.REPEAT_MODE_OFF);
        player.addListener(listener);
    }

    /**
     * Sums window durations up to the first unknown one and adds the start of the current window
     * to the in-item position. For windows of 10 s, 20 s and 15 s, current index 1 and position
     * 5000 ms, it gives a total of 45000 ms and a position of 15000 ms. If an earlier window's
     * duration is unset, the loop breaks before reaching the current window and its start stays 0.
     */
    private void updateProgress() {
        if (state == -1) {
            return;
        }
        if (null == player) {
            return;
        }
        Timeline timeline = player.getCurrentTimeline();
        long totalDurationUs = 0;
        long currentWindowStartUs = 0;
        if (!timeline.isEmpty()) {
            int currentWindowIndex = player.getCurrentMediaItemIndex();
            // 加上前边时间
            int lastWindowIndex = timeline.getWindowCount() - 1;
            for (int i = 0; i <= lastWindowIndex; i++) {
                if (i == currentWindowIndex) {
                    currentWindowStartUs = totalDurationUs;
                }
                timeline.getWindow(i, window);
                long windowDuration = window.durationUs;
                if (windowDuration == C.TIME_UNSET) {
                    break;
                }
                totalDurationUs += windowDuration;
            }
        }
        durationMs = Util.usToMs(totalDurationUs);

        long currentPositionMs = Util.usToMs(currentWindowStartUs);
        currentPositionMs += player.getCurrentPosition();

        if (null != eventListener) {
            eventListener.onProgress(durationMs, currentPositionMs);
        }

        seeking = false;

        if (null != handler) {
            // Removing before reposting keeps at most one pending tick, even though progress
            // updates come from callbacks, resume and the tick itself.
            handler.removeCallbacks(progressTask);
        }

        int playbackState;
        if (player == null) {
            playbackState = Player.STATE_IDLE;
        } else {
            playbackState = player.getPlaybackState();
        }
        if (playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED) {
            long delayMs;
            // While playing, the delay is 70 - (position % 20), or 80 - that remainder if the
            // first result is below 60, so it always lands between 60 and 70 ms. For example,
            // 12345 ms gives 65, and 12359 ms gives 51, which becomes 61. When paused or
            // buffering, it polls every 50 ms.
            if (player.getPlayWhenReady() && playbackState == Player.STATE_READY) {
                long mod = currentPositionMs % 20;
                delayMs = 70 - mod;
                if (delayMs < 60) {
                    delayMs = 80 - mod;
                }
            } else {
                delayMs = 50;
            }
            if (null != handler) {
                handler.postDelayed(progressTask, delayMs);
            }
        }
    }

    private void saveWindowPosition() {
        windowIndex = player.getCurrentMediaItemIndex();
        // Uses the content position clamped to zero so that a negative position is never stored as
        // the resume point.
        windowPosition = Math.max(0, player.getContentPosition());
    }

    public void pause() {
        // Only acts while playing (state 2); the resume point is saved first so that resume can
        // seek back to it.
        if (state == 2) {
            saveWindowPosition();
            state = 3;
            if (null != player) {
                player.setPlayWhenReady(false);
            }
            handler.removeCallbacks(progressTask);
        }
    }

    /**
     * Does nothing until setPlaylist has built a source; it loads the media but does not start
     * playback, which play or resume must do.
     */
    public void prepare() {
        if (mediaSource != null) {
            state = 1;
            if (player != null) {
                player.setMediaSource(mediaSource);
                player.prepare();
            }
        }
    }

    /**
     * The listener is removed before release so that no callback touches fields that are nulled
     * below; releasing the SimpleCache frees its folder for a later instance.
     */
    public void release() {
        player.stop();
        player.removeListener(listener);
        player.clearVideoSurfaceView(surfaceView);
        player.clearVideoTextureView(textureView);
        player.release();
        clearMediaSource();
        if (simpleCache != null) {
            simpleCache.release();
            simpleCache = null;
        }
        handler.removeCallbacks(progressTask);
        // This removes only messages posted with the context as token, while the line above
        // cancels the progress task.
        handler.removeCallbacksAndMessages(context);
        userAgent = null;
        player = null;
        mediaSource = null;
        progressTask = null;
        surfaceView = null;
        textureView = null;
        handler = null;
    }

    /**
     * Clears any saved resume point and jumps to the start of the first item; it does not change
     * play-when-ready, so playback continues if it was running.
     */
    public void rewind() {
        state = 1;
        if (player != null) {
            resetWindow();
            player.seekTo(0, 0);
        }
    }

    public void resume() {
        // When a resume point exists, it seeks to the index and position saved by pause before
        // starting; calling updateProgress afterwards restarts the tick loop.
        if (state == 1 || state == 3) {
            if (windowIndex != C.INDEX_UNSET) {
                if (player != null) {
                    player.seekTo(windowIndex, windowPosition);
                }
            }
            resetWindow();
            state = 2;
            if (player != null) {
                player.setPlayWhenReady(true);
            }
            updateProgress();
        }
    }

    /**
     * Converts a playlist-wide time into an item index and an offset by subtracting item
     * durations. With items of 10000, 20000 and 15000 ms, 25000 becomes item 1 at 15000. 50000
     * passes item 0 and item 1 and reaches the last item with 20000 left, so it is clamped to item
     * 2 at 15000.
     */
    public void seekTo(long timeMs) {
        if (mediaSource == null) {
            return;
        }
        if (player == null) {
            return;
        }
        if (timeMs == 0) {
            player.seekTo(0, timeMs);
            return;
        }
        int windowIndex;
        Timeline timeline = player.getCurrentTimeline();
        if (!timeline.isEmpty()) {
            windowIndex = 0;
            int windowCount = timeline.getWindowCount();
            while (true) {
                long windowDurationMs = timeline.getWindow(windowIndex, window).getDurationMs();
                if (timeMs < windowDurationMs) {
                    break;
                } else if (windowIndex == windowCount - 1) {
                    // Seeking past the end of the last window should seek to the end of the timeline.
                    timeMs = windowDurationMs;
                    break;
                }
                timeMs -= windowDurationMs;
                windowIndex++;
            }
        } else {
            // With an empty timeline, timeMs is used as an offset within the current item.
            windowIndex = player.getCurrentMediaItemIndex();
        }
        seeking = true;
        player.seekTo(windowIndex, timeMs);
    }

    /**
     * A null or empty list returns without touching the current source; otherwise the old source
     * is cleared and each URL gets its own data source chain.
     */
    public void setPlaylist(ArrayList<String> urls) {
        if (null == urls) {
            return;
        }
        if (urls.size() <= 0) {
            return;
        }
        clearMediaSource();
        ArrayList<MediaSource> mediaSources = new ArrayList<>();
        MediaSource mediaSource;
        String url;
        for (Iterator<String> iterator = urls.iterator(); iterator.hasNext(); ) {
            url = iterator.next();
            Uri uri = Uri.parse(url);
            DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory().setUserAgent(userAgent);
            // DefaultDataSource handles file and content URIs itself and hands http(s) URIs to the
            // user-agent HTTP factory above.
            DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(context, httpDataSourceFactory);
            DataSource.Factory finalDataSourceFactory;
            // 点播缓存
            if (!isLocalPath(url)) {
                finalDataSourceFactory = createCacheFactory(dataSourceFactory, cacheDir);
            } else {
                finalDataSourceFactory = dataSourceFactory;
            }
            // The cache key is only the URI path, so URLs that differ in host or query but share a
            // path, such as /x.mp4, share cache entries.
            MediaItem mediaItem = new MediaItem.Builder()
                    .setCustomCacheKey(uri.getPath())
                    .setUri(uri).build();
            mediaSource = new ProgressiveMediaSource.Factory(finalDataSourceFactory)
                    .setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy(5))
                    .createMediaSource(mediaItem);
            mediaSources.add(mediaSource);
        }
        if (mediaSources.size() > 0) {
            this.mediaSource = new ConcatenatingMediaSource();
            this.mediaSource.addMediaSources(mediaSources);
        } else {
            if (eventListener != null) {
                eventListener.onPlaylistEmpty();
            }
        }
        // State 1 lets play or resume run, but prepare must still be called for the player to
        // receive the new source.
        state = 1;
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Despite the parameter name, this takes a TextureView; null is ignored and keeps the previous
     * view.
     */
    public void setTextureView(TextureView surfaceView) {
        if (surfaceView == null) {
            return;
        }
        this.textureView = surfaceView;
        if (null != player) {
            player.setVideoTextureView(this.textureView);
        }
    }

    /**
     * The volume is passed straight to the player and is expected to lie between 0 and 1, as the
     * annotation states.
     */
    public void setVolume(@FloatRange(from = 0, to = 1) float volume) {
        if (null != player) {
            player.setVolume(volume);
        }
    }

    public void play() {
        // Unlike resume, this discards any resume point saved by pause and continues from the
        // player's current position.
        if (state == 1 || state == 3) {
            resetWindow();
            state = 2;
            if (player != null) {
                player.setPlayWhenReady(true);
            }
        }
    }
}
