/*
 * Receives playback events from CachedVideoPlayer and supplies the position that play() seeks to
 * after playback has ended.
 */
package app.player;

import com.google.android.exoplayer2.ExoPlaybackException;

public interface PlaybackCallback {
  void onError(ExoPlaybackException error);

  void onFirstFrame();

  void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

  void onPlaying();

  void onBuffering();

  int getResumePosition();

  void onComplete();
}
