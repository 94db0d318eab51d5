package videoedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.TextureView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.google.android.exoplayer2.ExoPlaybackException;

import java.util.ArrayList;
import java.util.List;

import app.player.CachedVideoPlayer;
import app.player.PlaybackCallback;

/**
 * The video preview's player: plays the recorded video (the first of its paths) on a TextureView
 * through CachedVideoPlayer, with a thin timeline under it, and reports the play position to its
 * Callback while it plays.
 */
public class VideoPlayerView extends FrameLayout
{
	public interface Callback
	{
		void onPositionChanged(long position);

		void loadThumbnail();

		void onPlayerError(ExoPlaybackException e, String message);

		void onProgress(long position, long duration);

		void onRestart();

		boolean isPaused();

		void onPlaybackStart();
	}

	private static final int TICK_MS = 50;

	private final TextureView textureView;
	private final ProgressBar timeline;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private CachedVideoPlayer player;
	private Callback callback;
	private List<String> paths = new ArrayList<>();
	private long duration;
	private int orientation;
	private int previewWidth;
	private int previewHeight;
	private float aspectRatio;
	private boolean timelineEnabled = true;
	private float volume = 1f;

	private final Runnable tick = new Runnable()
	{
		@Override
		public void run()
		{
			if(player == null) return;
			long position = player.getCurrentPosition();
			if(callback != null && !callback.isPaused())
			{
				callback.onPositionChanged(position);
				callback.onProgress(position, duration);
			}
			if(duration > 0)
			{
				timeline.setProgress((int)(position * 1000 / duration));
			}
			handler.postDelayed(this, TICK_MS);
		}
	};

	public VideoPlayerView(Context context)
	{
		super(context);
		textureView = new TextureView(context);
		addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		timeline = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		timeline.setMax(1000);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, (int)(3 * getResources().getDisplayMetrics().density));
		params.gravity = Gravity.BOTTOM;
		addView(timeline, params);
		setBackgroundColor(Color.BLACK);
	}

	public void setCallback(Callback callback)
	{
		this.callback = callback;
	}

	public void setVideoPath(List<String> paths)
	{
		this.paths = new ArrayList<>(paths);
	}

	public List<String> getVideoPath()
	{
		return paths;
	}

	public void setDuration(long duration)
	{
		this.duration = duration;
	}

	public void setOrientation(int orientation)
	{
		this.orientation = orientation;
	}

	public void setVideoPreviewWidth(int width)
	{
		previewWidth = width;
	}

	public void setVideoPreviewHeight(int height)
	{
		previewHeight = height;
	}

	public void setAspectRatio(float ratio)
	{
		aspectRatio = ratio;
	}

	/** Back to the size the layout gives, with no ratio of its own. */
	public void resetLayout()
	{
		aspectRatio = 0;
	}

	public void setProgressViewShow(boolean show)
	{
		timeline.setVisibility(show ? VISIBLE : GONE);
	}

	public void setTimelineEnabled(boolean enabled)
	{
		timelineEnabled = enabled;
		timeline.setEnabled(enabled);
	}

	/** Dims the timeline while a panel or the export covers the video. */
	public void setProgressAlpha(boolean dim)
	{
		timeline.setAlpha(dim ? 0.3f : 1f);
	}

	public void prepare()
	{
		releasePlayer();
		if(paths.isEmpty()) return;
		try
		{
			player = new CachedVideoPlayer(getContext(), paths.get(0));
		}
		catch(Exception e)
		{
			if(callback != null) callback.onPlayerError(null, e.getMessage());
			return;
		}
		player.setCallback(new PlaybackCallback()
		{
			@Override
			public void onError(ExoPlaybackException error)
			{
				if(callback != null) callback.onPlayerError(error, error.getMessage());
			}

			@Override
			public void onFirstFrame()
			{
				if(callback != null) callback.onPlaybackStart();
			}

			@Override
			public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio)
			{
			}

			@Override
			public void onPlaying()
			{
			}

			@Override
			public void onBuffering()
			{
			}

			@Override
			public int getResumePosition()
			{
				return 0;
			}

			@Override
			public void onComplete()
			{
				if(callback != null) callback.onRestart();
			}
		});
		player.setVideoOutput(textureView);
		player.prepare(-1, 0);
		player.setVolume(volume);
		if(callback != null) callback.loadThumbnail();
	}

	public void start()
	{
		if(player == null) return;
		player.play();
		handler.removeCallbacks(tick);
		handler.post(tick);
	}

	/** From the start again. */
	public void reset()
	{
		seekTo(0);
	}

	public void seekTo(int positionMs)
	{
		if(player != null) player.seekTo(positionMs);
	}

	public void pause()
	{
		handler.removeCallbacks(tick);
		if(player != null) player.pause();
	}

	public void resume()
	{
		start();
	}

	public void setVolume(float volume)
	{
		this.volume = volume;
		if(player != null) player.setVolume(volume);
	}

	/** The frame on screen, or null before the first one. */
	public Bitmap getBitmap()
	{
		return textureView.isAvailable() ? textureView.getBitmap() : null;
	}

	private void releasePlayer()
	{
		handler.removeCallbacks(tick);
		if(player != null)
		{
			player.release();
			player = null;
		}
	}

	public void release()
	{
		releasePlayer();
	}
}
