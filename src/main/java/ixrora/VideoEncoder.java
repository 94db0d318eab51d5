/*
 * Encodes H.264 video that is drawn through an EGL window surface wrapping the codec's input
 * surface. prepare builds the format from the config, creates the codec and the surface, and
 * starts the codec. startRecording makes the surface current; renderFrame then stamps, swaps and
 * requests a sync so that the worker drains the output. End of stream is signalled on the surface
 * instead of through a queued buffer, and release also frees the EGL objects.
 */
package ixrora;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.EGL14;
import android.util.Log;

import egl.EglCore;
import egl.EglWindowSurface;

@SuppressLint("NewApi")
public class VideoEncoder extends BaseEncoder {

	public VideoEncoder(MuxerWrapper wrap, EncoderConfig config, EncoderCallback listener) {
		super(wrap, listener);
		// The config is checked after the base constructor, so the worker thread and the wrapper
		// registration already exist when an invalid config throws.
		if(config == null || !config.isValid()) {
			throw new IllegalArgumentException("config is invalid");
		}
		isVideo = true;
		logPrefix = "video ";
		
		width = config.width;
		height = config.height;
		frameRate = config.frameRate;
		iFrameInterval = config.iFrameInterval;
		bitsPerPixel = config.bitsPerPixel;
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}
	
	@Override
	public boolean prepare() throws Exception {
		if(codec != null) return false;
		trackIndex = -1;
		inputEos = false;
		formatReceived = false;
		
		MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);

		format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
		final int bitrate = (int)(bitsPerPixel * frameRate * width * height);
		format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
		format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
		format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);
		
		try {
			codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
			codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			if(eglCore == null) {
				// Shares the EGL context that is current on the calling thread.
				eglCore = new EglCore(EGL14.eglGetCurrentContext(), eglFlags | 1);
			}
			if(eglCore != null) {
				inputSurface = new EglWindowSurface(eglCore, codec.createInputSurface(), true);
			}else {
				throw new Exception("createInputSurface fail");
			}
			codec.start();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("H264Encoder", "Something failed during recorder init: " + e);
			// The codec was never started, so it is released without stop before the error is
			// reported and rethrown.
			releaseCodec(false);
			if(listener != null) {
				listener.onError(this, "init fail:" + e);
			}
			throw new RuntimeException("prepare fail");
		}
		
		final EncoderCallback listener = this.listener;
		if(listener != null) {
			try {
				listener.onPrepared(this);
			} catch (Throwable e) {
				e.printStackTrace();
				Log.e("H264Encoder", "prepare:", e);
			}
			
		}
		return true;
	}
	
	@Override
	protected void release() {
		// The base release stops the codec before the surface and the EGL core are freed.
		super.release();
		if(inputSurface != null) {
			inputSurface.release();
			inputSurface = null;
		}
		if(eglCore != null) {
			eglCore.release();
			eglCore = null;
		}
	}
	
	@Override
	protected void sendEndOfStream() {
		if (codec != null) {
			try {
				codec.signalEndOfInputStream();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			inputEos = true;
		}
	}

	private final int width;
	private final int height;
	private int frameRate = 30;
	private int iFrameInterval = 1;
	private float bitsPerPixel = 0.25f;
	private EglWindowSurface inputSurface;
	private EglCore eglCore;
	private int eglFlags;
	
	public void startRecording() {
		if(inputSurface != null) inputSurface.makeCurrent();
	}

	public void setEglFlags(int flags) {
		eglFlags = flags;
	}

	public void renderFrame() {
		if(codec == null) {
			return;
		}
		
		// Each rendered frame adds one pending request, so the worker drains once per frame.
		requestSyncFrame();
		if(inputSurface != null) {
			inputSurface.setPresentationTime(System.nanoTime());
			inputSurface.swapBuffers();
		}
	}
}
