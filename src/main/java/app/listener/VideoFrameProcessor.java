/*
 * Drives a texture-backed video player from the render path through the integer held in state.
 * setState and the player's prepared callback move the state forward. drawWith, which needs a
 * RenderFilterManager, advances the state under lock: state 1 prepares the player on the bound
 * texture, 3 starts playback and becomes 5, 7 releases the player, and 5 or 8 draws each new
 * frame. stopRecording and isBusy release the player outside the draw path when the state is 7.
 */
package app.listener;

import android.opengl.GLES20;

import app.camera.RenderFilterManager;
import app.render.RenderHost;
import app.render.Renderer;
import app.video.TextureVideoPlayer;
import app.video.VideoParams;
import app.video.VideoPlayer;

public class VideoFrameProcessor implements RenderHost
{
	private int textureId;
	private TextureVideoPlayer player;
	private int width, height;
	private Object lock = new Object();
	private int state = 0;

	/**
	 * Returns true only when a frame was drawn or when updateFrame threw, and false otherwise.
	 */
	private boolean drawFrame(int textureId, RenderFilterManager render, float[] src3, int cnt, float[] dst)
	{
		if(state == 0)
		{
			return false;
		}
		if(player != null)
		{
			if(state == 1)
			{
				try
				{
					player.setTextureId(textureId);
					if(player.prepare())
					{
						// Rechecked after prepare: if the prepared callback has already set 3, the
						// state is not pulled back to 2.
						if(state == 1)
						{
							state = 2;
						}
					}
				}
				catch(Throwable e)
				{
					e.printStackTrace();
					state = 0;
				}
				// Video size is read after each prepare attempt and replaces the size given to
				// initPlayer.
				width = player.getVideoWidth();
				height = player.getVideoHeight();
			}
			if(state == 3)
			{
				player.start();
				state = 5;
			}
			else if(state == 7)
			{
				player.release();
				state = 0;
				return false;
			}
			if(state == 5 || state == 8)
			{
				if(player.hasNewFrame())
				{
					try
					{
						player.updateFrame();
					}
					catch(Exception e)
					{
						e.printStackTrace();
						// A failed update still reports true and skips finishFrame.
						return true;
					}
					render.setVideoSize(width, height, 0);
					render.setDrawType(true);
					render.transformPoints(src3, cnt, dst);
					GLES20.glFlush();
					player.finishFrame();
					return true;
				}
			}
		}
		return false;
	}

	public void initPlayer(final int width, final int height, final VideoParams para)
	{
		if(player == null)
		{
			this.width = width;
			this.height = height;
			player = new TextureVideoPlayer(new VideoPlayer.PlayerListener()
			{
				@Override
				public void onStopped(VideoPlayer player)
				{

				}

				@Override
				public void onInfo(VideoPlayer player, String info)
				{

				}

				@Override
				public void onCompletion(VideoPlayer player)
				{
					if(player != null)
					{
						player.release();
						player.setCompleted(true);
					}
				}

				@Override
				public void onPrepared(VideoPlayer player)
				{
					setState(3);
				}

				@Override
				public void onStarted(VideoPlayer player)
				{

				}
			}, this.width, this.height);
		}
		if(player != null && para != null)
		{
			player.setParams(para);
		}
	}

	/**
	 * Allows only the listed transitions: 0 from any state, 1 from 0, 3 from 1 or 2, 6 from 5, 4
	 * from 6, and 7 from 5. Any other request, including 2, 5 and 8, is ignored.
	 */
	public void setState(int state)
	{
		switch(state)
		{
			case 0:
				this.state = 0;
				break;
			case 1:
				if(this.state == 0)
				{
					this.state = 1;
				}
				break;
			case 3:
				if(this.state == 1 || this.state == 2)
				{
					this.state = 3;
				}
				break;
			case 4:
				if(this.state == 6)
				{
					this.state = 4;
				}
				break;
			case 6:
				if(this.state == 5)
				{
					this.state = 6;
				}
				break;
			case 7:
				if(this.state == 5)
				{
					this.state = 7;
				}
				break;
		}
	}

	public boolean resume()
	{
		if(player != null)
		{
			if(player.isPlaying())
			{
				return false;
			}
			else
			{
				setState(0);
				return true;
			}
		}
		return false;
	}

	public void stopRecording()
	{
		if(player != null)
		{
			// Takes effect only from state 5. isBusy then releases the player at once and returns
			// the state to 0.
			setState(7);
			isBusy();
		}
	}

	@Override
	public void setRenderMode(int glIndex)
	{
		this.textureId = glIndex;
	}

	@Override
	public void setSize(int width, int height)
	{

	}

	@Override
	public boolean drawWith(Renderer baseRender, float[] src3, int cnt, float[] dst)
	{
		if(baseRender == null)
		{
			return false;
		}
		synchronized(lock)
		{
			// The cast requires a RenderFilterManager; any other Renderer throws
			// ClassCastException.
			return drawFrame(textureId, (RenderFilterManager) baseRender, src3, cnt, dst);
		}
	}

	@Override
	public boolean isBusy()
	{
		if(player != null && state == 7)
		{
			synchronized(lock)
			{
				if(player != null)
				{
					try
					{
						player.release();
					}
					catch(Throwable e)
					{
						e.printStackTrace();
					}
				}
				player = null;
			}
			state = 0;
			return true;
		}
		return false;
	}

	@Override
	public void clearAll()
	{

	}
}
