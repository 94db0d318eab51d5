package app.video;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;

/**
 * Plays a clip into a GL texture (an external OES texture through a SurfaceTexture): prepare binds
 * the texture and prepares the clip, and on the GL thread each new frame is taken in by
 * updateFrame and handed back by finishFrame.
 */
public class TextureVideoPlayer extends VideoPlayer
{
	private final int width, height;
	private int textureId;
	private VideoParams params;
	private MediaPlayer mediaPlayer;
	private SurfaceTexture surfaceTexture;
	private Surface surface;
	private volatile boolean newFrame;

	public TextureVideoPlayer(PlayerListener listener, int width, int height)
	{
		super(listener);
		this.width = width;
		this.height = height;
	}

	public void setTextureId(int textureId)
	{
		this.textureId = textureId;
	}

	public void setParams(VideoParams params)
	{
		this.params = params;
	}

	/** Returns false when there is no clip to play; a clip that can't be read throws. */
	public boolean prepare() throws Exception
	{
		if(params == null || params.path == null)
		{
			return false;
		}
		surfaceTexture = new SurfaceTexture(textureId);
		surfaceTexture.setDefaultBufferSize(width, height);
		surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener()
		{
			@Override
			public void onFrameAvailable(SurfaceTexture texture)
			{
				newFrame = true;
			}
		});
		surface = new Surface(surfaceTexture);
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setSurface(surface);
		mediaPlayer.setLooping(params.loop);
		mediaPlayer.setDataSource(params.path);
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				listener.onCompletion(TextureVideoPlayer.this);
			}
		});
		mediaPlayer.prepare();
		listener.onPrepared(this);
		return true;
	}

	public int getVideoWidth()
	{
		return mediaPlayer != null ? mediaPlayer.getVideoWidth() : width;
	}

	public int getVideoHeight()
	{
		return mediaPlayer != null ? mediaPlayer.getVideoHeight() : height;
	}

	public void start()
	{
		if(mediaPlayer != null)
		{
			mediaPlayer.start();
			listener.onStarted(this);
		}
	}

	public boolean isPlaying()
	{
		return mediaPlayer != null && mediaPlayer.isPlaying();
	}

	public boolean hasNewFrame()
	{
		return newFrame;
	}

	/** Takes the newest frame into the texture; call on the GL thread. */
	public void updateFrame()
	{
		surfaceTexture.updateTexImage();
	}

	public void finishFrame()
	{
		newFrame = false;
	}

	@Override
	public void release()
	{
		if(mediaPlayer != null)
		{
			mediaPlayer.release();
			mediaPlayer = null;
			listener.onStopped(this);
		}
		if(surface != null)
		{
			surface.release();
			surface = null;
		}
		if(surfaceTexture != null)
		{
			surfaceTexture.release();
			surfaceTexture = null;
		}
	}
}
