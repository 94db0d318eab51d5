/*
 * Plays one media URL or local file path through an ExoPlayer, reading remote media through an
 * on-disk LRU cache. The constructor builds the media source once. prepare creates the player on
 * its first call, attaches the output stored by setVideoOutput and loads that source. An inner
 * listener turns player events into PlaybackCallback calls and keeps the playing, prepared and
 * seekPending flags. play uses seekPending to restart after an end, and release shuts down the
 * player, a Surface output and the cache, so setVideoOutput must come before the first prepare.
 */
package app.player;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.database.DatabaseProvider;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheSpan;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoSize;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.NavigableSet;

import cn.garmevio.resource.AppConfig;
import app.util2.CommonUtils;

public class CachedVideoPlayer {
  private Context context;
  private String packageName;
  private DataSource.Factory dataSourceFactory;
  private MediaSource mediaSource;
  /**
   * 512 * 1024 * 1024 = 536,870,912 bytes, which still fits in an int; it is the byte cap given to
   * the LRU evictor, which drops the least recently used spans once the cache grows past it.
   */
  private final int cacheSize = 512 * 1024 * 1024;
  private SimpleCache cache;

  private ExoPlayer player;
  private PlayerListenerBase listener;
  /**
   * Holds a TextureView, SurfaceView or Surface; prepare attaches it only when it builds the
   * player, and an object of any other type is silently not attached.
   */
  private Object videoOutput;
  private TrackSelector trackSelector;
  private boolean playing = false;
  private PlaybackCallback callback;
  private boolean repeat = false;
  private String url;
  /**
   * Set when playback reaches STATE_ENDED, so that the next play() seeks to the callback's resume
   * position, or 0 without a callback, instead of staying at the end.
   */
  private boolean seekPending = false;
  /**
   * Becomes true on STATE_READY and false on a player error or in release.
   */
  private boolean prepared = false;
  private boolean initialized = false;

  /**
   * Uses the video directory from AppConfig as the cache directory.
   */
  public CachedVideoPlayer(@NonNull Context context, String url) throws FileNotFoundException {
    this(context, url, AppConfig.getInstance(context).videoDir);
  }

  /**
   * Throws FileNotFoundException when url is empty, or when it does not start with http and names
   * no existing file.
   */
  public CachedVideoPlayer(@NonNull Context context, String url, String cacheDir) throws FileNotFoundException {
    this.context = context;
    this.packageName = context.getApplicationContext().getApplicationInfo().packageName;
    this.url = url;
    AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
    trackSelector = new DefaultTrackSelector(this.context, videoTrackSelectionFactory);
    dataSourceFactory = new DefaultDataSource.Factory(this.context,
        new DefaultHttpDataSource.Factory().setUserAgent(Util.getUserAgent(this.context, this.packageName)));
    MediaItem mediaItem;
    MediaItem.Builder builder = new MediaItem.Builder();

    DataSource.Factory cacheDataSourceFactory;
    // Remote media goes through CacheDataSource, which serves bytes already in the cache and pulls
    // the rest from the HTTP-capable upstream factory.
    if (!isLocalFile(url)) {
      initCache(cacheDir);
      cacheDataSourceFactory = new CacheDataSource.Factory()
          .setCache(cache)
          .setUpstreamDataSourceFactory(dataSourceFactory);

      // The cache key drops everything from the last '?', so "a/v.mp4?time=5" and "a/v.mp4?time=9"
      // share the cached data under "a/v.mp4".
      if (url != null && url.contains("?time=")) {
        try {
          builder.setCustomCacheKey(url.substring(0, url.lastIndexOf("?")));
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    } else {
      // Local files are read directly with no cache, so cache stays null and release skips the
      // cache cleanup.
      cacheDataSourceFactory = dataSourceFactory;
    }
    mediaItem = builder.setUri(Uri.parse(url)).build();
    mediaSource = new ProgressiveMediaSource.Factory(cacheDataSourceFactory).createMediaSource(mediaItem);
  }

  private void initCache(String cacheDir) {
    // SimpleCache allows only one open instance per directory, so the earlier instance on the same
    // directory must be released first.
    cache = new SimpleCache(new File(cacheDir), new LeastRecentlyUsedCacheEvictor(cacheSize), (DatabaseProvider) null);
  }

  /**
   * Returns false for any path starting with http without checking that it can be reached; returns
   * true only for a file that exists.
   */
  private boolean isLocalFile(String path) throws FileNotFoundException {
    if (TextUtils.isEmpty(path)) {
      throw new FileNotFoundException("path is null");
    }
    if (path.startsWith("http") || path.startsWith("https")) {
      return false;
    }
    File file = new File(path);
    if (!file.exists()) {
      throw new FileNotFoundException("media is not found");
    }
    return true;
  }

  private boolean hasVideoOutput(Object obj) {
    return obj != null;
  }

  /**
   * The long millisecond value from the player is cast to int; before prepare and after release
   * this returns 0.
   */
  public int getBufferedPosition() {
    if (player != null) {
      return (int) player.getBufferedPosition();
    }
    return 0;
  }

  public int getCurrentPosition() {
    if (player != null) {
      return (int) player.getCurrentPosition();
    }
    return 0;
  }


  public int getCurrentMediaItemIndex() {
    if (player != null) {
      return player.getCurrentMediaItemIndex();
    }
    return 0;
  }

  /**
   * Reports this wrapper's own flag, not the player's state; play, pause, onPlayerStateChanged,
   * the end of playback and errors all change it.
   */
  public boolean isPlaying() {
    return playing;
  }

  public boolean isPrepared() {
    return prepared;
  }

  public boolean isPlayerNull() {
    return player == null;
  }

  public void pause() {
    if (player != null) {
      playing = false;
      player.setPlayWhenReady(false);
    }
  }

  /**
   * After an end, this seeks before resuming: if the callback returns 15000, playback restarts at
   * 15 s.
   */
  public void play() {
    if (player != null) {
      if (seekPending) {
        int currentPosition = 0;
        if (callback != null) {
          currentPosition = callback.getResumePosition();
        }
        player.seekTo(currentPosition);
        seekPending = false;
      }
      playing = true;
      player.setPlayWhenReady(true);
    }
  }

  /**
   * A windowIndex of -1 means setMediaSource resets to the default start; otherwise the seek comes
   * first and resetPosition is false, which keeps that position, so prepare(0, 30000) starts at 30
   * s. Later calls reuse the existing player and listener.
   */
  public void prepare(int windowIndex, int positionMs) {
    if (player == null) {
      listener = new PlayerListenerBase() {
        @Override
        public void onPlaybackStateChanged(int state) {
          if (state == Player.STATE_READY) {
            prepared = true;
          } else if (state == Player.STATE_BUFFERING) {
            // onBuffering fires only while this wrapper considers itself playing, so loading
            // before play() does not report buffering.
            if (player == null || !playing || callback == null) {
              return;
            }
            callback.onBuffering();
          } else if (state == Player.STATE_ENDED) {
            playing = false;
            // With repeat set, onComplete runs first and then play() consumes seekPending, seeking
            // to the resume position before restarting.
            seekPending = true;
            if (callback != null) {
              callback.onComplete();
            }
            if (repeat) {
              play();
            }
          }
        }

        @Override
        public void onPlayerError(PlaybackException error) {
          prepared = false;
          playing = false;
          // Only ExoPlaybackException reaches the callback; other PlaybackException types just
          // clear the flags.
          if (callback != null && error instanceof ExoPlaybackException) {
            callback.onError((ExoPlaybackException) error);
          }
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int state) {
          // playing and onPlaying are set only when the player is ready and playWhenReady is true.
          if (Player.STATE_READY == state && playWhenReady) {
            playing = true;
            if (callback != null) {
              callback.onPlaying();
            }
          }
        }

        @Override
        public void onRenderedFirstFrame() {
          // 第一帧在此回调回来
          if (callback != null) {
            callback.onFirstFrame();
          }
        }

        @Override
        public void onVideoSizeChanged(VideoSize videoSize) {
          if (callback != null && videoSize != null) {
            callback.onVideoSizeChanged(videoSize.width, videoSize.height, videoSize.unappliedRotationDegrees, videoSize.pixelWidthHeightRatio);
          }
        }
      };
      // The adaptive track selector from the constructor is used for this player.
      player = new ExoPlayer.Builder(context).setTrackSelector(trackSelector).build();
      player.addListener(listener);
      if (hasVideoOutput(videoOutput)) {
        if (videoOutput instanceof TextureView) {
          player.setVideoTextureView((TextureView) videoOutput);
        } else if (videoOutput instanceof SurfaceView) {
          player.setVideoSurfaceView((SurfaceView) videoOutput);
        } else if (videoOutput instanceof Surface) {
          player.setVideoSurface((Surface) videoOutput);
        }
      }
    }
    boolean useTime = windowIndex != -1;
    if (useTime) {
      player.seekTo(windowIndex, positionMs);
    }
    player.setMediaSource(mediaSource, !useTime);
    player.prepare();
  }

  /**
   * Stops and releases the player, releases a Surface output and clears the cache. The instance
   * also gives up its context, so further playback needs a new instance.
   */
  public void release() {
    if (player != null) {
      player.stop();
      player.release();
      player.removeListener(listener);
      player = null;
    }

    if (videoOutput instanceof Surface) {
      ((Surface) videoOutput).release();
      videoOutput = null;
    }

    if (cache != null) {
      try {
        // Cached spans are looked up under CommonUtils.md5(url). A span that fails to remove is
        // ignored so that the other spans are still tried, and any other failure is printed before
        // the cache is released.
        NavigableSet<CacheSpan> cachedSpans = cache.getCachedSpans(CommonUtils.md5(url));
        for (CacheSpan cacheSpan : cachedSpans) {
          try {
            cache.removeSpan(cacheSpan);
          } catch (Exception e) {
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      cache.release();
      cache = null;
    }

    playing = false;
    prepared = false;
    context = null;
  }

  /**
   * Seeks within the current item; it does nothing before prepare or after release.
   */
  public void seekTo(int positionMs) {
    if (player != null) {
      player.seekTo(positionMs);
    }
  }

  public void setRepeat(boolean repeat) {
    this.repeat = repeat;
  }

  public void setCallback(PlaybackCallback callback) {
    this.callback = callback;
  }

  /**
   * Goes straight to the player without updating the playing flag, unlike play and pause.
   */
  public void setPlayWhenReady(boolean playWhenReady) {
    if (player != null) {
      player.setPlayWhenReady(playWhenReady);
    }
  }

  /**
   * This is read only when prepare builds the player.
   */
  public void setVideoOutput(Object videoOutput) {
    this.videoOutput = videoOutput;
  }

  public void setVolume(float volume) {
    if (player != null) {
      player.setVolume(volume);
    }
  }

}
