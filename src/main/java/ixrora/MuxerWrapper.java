/*
 * Shares one segment muxer between at most one video BaseEncoder and one audio BaseEncoder.
 * Encoders register on construction, which sets expectedTracks. Each encoder's worker calls
 * addTrack and then onTrackStarted, and the muxer starts only when the started tracks equal the
 * expected tracks, with notifyAll waking encoders that wait on this object. Sample, flush,
 * orientation and flag calls are forwarded only while a track has started, and muxer exceptions
 * are printed, not thrown. On stop, readyCount and stopReady make audio release after video.
 */
package ixrora;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;

import cn.garmevio.video.encoder2.SegmentFiles;
import cn.garmevio.video.encoder2.SegmentMuxer;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * 封装器,负责音视频封装
 * 视频和音频编码器在创建时被加入到封装器中（使用{@link #addEncoder})
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class MuxerWrapper {
	private boolean prepared;

	private BaseEncoder videoEncoder;

	private BaseEncoder audioEncoder;

	private final SegmentMuxer muxer;


	/**
	 * Raised by each encoder's worker after its final drain; isReadyToStop compares it with
	 * expectedTracks.
	 */
	private int readyCount;

	/**
	 * Set by the video encoder after its release; the audio encoder's isReadyToStop check needs
	 * it.
	 */
	private boolean stopReady;

	/**
	 * 期望的轨道数
	 */
	private volatile int expectedTracks;

	/**
	 * 开始的轨道数
	 */
	private volatile int startedTracks;

	/**
	 * Lets onAudioDisabled retry starting the muxer only once video has added its track.
	 */
	private volatile boolean videoFormatAdded;

	private String outputPath;

	private volatile boolean muxerStarted;

	private long startTimeMs;

	private boolean audioEnabled = true;

	private boolean baseIsVideo;
	/**
	 * Zero means no base has been taken yet; see alignTimestamp.
	 */
	private long baseTimeUs;

	/**
	 * Creates the output directory and throws if it cannot be written.
	 */
	public MuxerWrapper(SegmentFiles params) {
		if (params == null || TextUtils.isEmpty(params.getSourcePath())) {
			throw new NullPointerException("param is null");
		}
		File d = new File(params.getSourcePath());
		d.mkdirs();
		if (!d.canWrite()) {
			throw new RuntimeException("This app has no permission of writing external storage");
		}
		this.outputPath = params.getSourcePath();
		muxer = new SegmentMuxer(params);
		startedTracks = 0;
		expectedTracks = 0;
		readyCount = 0;
		muxerStarted = false;
		videoFormatAdded = false;
	}

	public BaseEncoder getAudioEncoder() {
		return audioEncoder;
	}

	public SegmentFiles getSegmentFiles() {
		if (muxer != null) {
			return muxer.buildFiles();
		}
		return null;
	}

	public BaseEncoder getVideoEncoder() {
		return videoEncoder;
	}

	public synchronized boolean isMuxerStarted() {
		return muxerStarted;
	}

	public synchronized boolean isPrepared() {
		return prepared;
	}

	/**
	 * Requires prepared and every enabled encoder to be active; disabled audio is ignored.
	 */
	public synchronized boolean isReady() {
		boolean ok = prepared;
		if (audioEncoder != null && audioEnabled) {
			ok = ok && audioEncoder.isActive();
		}
		if (videoEncoder != null) {
			ok = ok && videoEncoder.isActive();
		}
		return ok;
	}

	/**
	 * With two tracks and readyCount 2, video gets true at once, while audio gets true only after
	 * stopReady is set.
	 */
	public synchronized boolean isReadyToStop(boolean isVideo) {
		return (readyCount == expectedTracks) && (isVideo || (stopReady));
	}

	public void pauseAll() {
		if (audioEncoder != null && audioEnabled) {
			audioEncoder.pause();
		}
		if (videoEncoder != null) {
			videoEncoder.pause();
		}
	}

	/**
	 * With no encoders present, prepared keeps its earlier value.
	 */
	public boolean prepare() throws Exception {
		if (audioEncoder != null && audioEnabled) {
			prepared = audioEncoder.prepare();
		}
		if (videoEncoder != null) {
			prepared = videoEncoder.prepare();// 如果音频先准备好，视频后准备好，将由视频设置prepared状态
		}
		startTimeMs = 0;
		return prepared;
	}

	public void releaseAudio() {
		if (audioEncoder != null) {
			audioEncoder.onStopped();
		}
	}

	public void renderVideoFrame() {
		if (videoEncoder != null) {
			((VideoEncoder) videoEncoder).renderFrame();
		}
	}

	public void resumeAll() {
		if (videoEncoder != null) {
			videoEncoder.resume();
		}
		if (audioEncoder != null && audioEnabled) {
			audioEncoder.resume();
		}
	}

	/**
	 * Changes expectedTracks by one only on a real change, and does nothing without an audio
	 * encoder; BaseEncoder calls it while holding this object's monitor.
	 */
	public void setAudioEnabled(boolean enabled) {
		if (audioEncoder != null) {
			if (enabled && (!audioEnabled)) {// 从停用恢复到启用
				expectedTracks++;
			} else if (!enabled && audioEnabled) {// 从启用到停用
				expectedTracks--;
			} else {
				return;
			}
			audioEnabled = enabled;
		}
	}

	public synchronized void setPrepared(boolean prepared) {
		this.prepared = prepared;
	}

	public synchronized void setStopReady(boolean stopReady) {
		this.stopReady = stopReady;
	}

	public void setFileIndex(int index) {
		if (muxer != null) {
			muxer.setMode(index);
		}
	}

	/**
	 * 开始循环
	 */
	public void start() {
		// Throws unless prepared, and starts video before audio; startTimeMs is set only on the
		// first start after prepare.
		if (!prepared) {
			throw new IllegalStateException("not prepare");
		}
		if (videoEncoder != null) {
			videoEncoder.start();
		}
		if (audioEncoder != null && audioEnabled) {
			audioEncoder.start();
		}
		if (startTimeMs <= 0) {
			startTimeMs = System.currentTimeMillis();
		}
	}

	public void startVideo() {
		if (videoEncoder != null) {
			((VideoEncoder) videoEncoder).startRecording();
		}
	}

	public void stop() {
		stopAndFlush(false);
	}

	public void stopAndFlush(boolean toSegments) {
		stopEncoders(true, toSegments);
	}

	/**
	 * The two flags become each encoder's skipFlush and skipStop. The encoder references are
	 * dropped, so pauseAll, resumeAll and later stops do nothing afterwards.
	 */
	public void stopEncoders(boolean needFlush, boolean stopMuxer) {
		BaseEncoder encoder = audioEncoder;
		if (encoder != null) {
			if (audioEnabled) {
				encoder.stopEncoder(needFlush, stopMuxer);
			}
			if (stopMuxer) {
				encoder.onStopped();
			}
			audioEncoder = null;
		}
		encoder = videoEncoder;
		if (encoder != null) {
			encoder.stopEncoder(needFlush, stopMuxer);
			videoEncoder = null;
		}
	}

	synchronized void onTrackStopped() {
		startedTracks--;
		// When the last started track stops, reset and start are called on the muxer and
		// muxerStarted is cleared.
		if (expectedTracks > 0 && startedTracks <= 0) {// 所有轨道都已停止
			try {
				muxer.reset();
				muxer.start();
				muxerStarted = false;

			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * With two expected tracks, the first call raises startedTracks to 1 and returns false; the
	 * second raises it to 2, starts the muxer, notifies waiting encoders and returns true.
	 */
	synchronized boolean onTrackStarted() {
		startedTracks++;
		if (expectedTracks > 0 && startedTracks == expectedTracks) {// 封装器启动
			try {
				muxer.start();
				muxerStarted = true;
				notifyAll();
			} catch (Throwable e) {
				e.printStackTrace();
			}

		}
		return muxerStarted;
	}

	public synchronized void addReadyCount(int count) {
		readyCount += count;
	}

	/**
	 * 添加轨道
	 */
	synchronized int addTrack(boolean isVideo, MediaFormat format) {
		// Every track must be added before the muxer starts.
		if (muxerStarted) {
			throw new IllegalStateException("muxer already started:" + format.getString(MediaFormat.KEY_MIME));
		}
		final int track = muxer.addTrack(format);
		if(isVideo) {
			videoFormatAdded = true;
		}

		return track;
	}

	/**
	 * 写入帧数据
	 */
    synchronized void writeSampleData(int trackIndex, ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo, boolean force) {
        // Samples are dropped while no track has started.
        if(startedTracks > 0) {
			try {
				muxer.writeSample(trackIndex, byteBuf, bufferInfo, force);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Chooses the slot by runtime type, VideoEncoder or IxroRa, and recomputes expectedTracks from
	 * the filled slots.
	 */
	void addEncoder(BaseEncoder encoder) {
		if (encoder instanceof VideoEncoder) {
			if (videoEncoder != null) {
				throw new IllegalArgumentException("Video encoder already added.");
			}
			videoEncoder = encoder;
		} else if (encoder instanceof IxroRa) {
			if (audioEncoder != null) {
				throw new IllegalArgumentException("Audio encoder already added.");
			}
			audioEncoder = encoder;
		} else {
			throw new IllegalArgumentException("unsupported encoder");
		}
		expectedTracks = (videoEncoder != null ? 1 : 0) + (audioEncoder != null ? 1 : 0);
	}

	/**
	 * 刷新
	 */
	synchronized void flushTrack(int trackIndex) {
		if (startedTracks > 0) {
			try {
				muxer.stopTrack(trackIndex);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * When audio was disabled before the muxer started, one started track is removed and
	 * onTrackStarted runs again. With expected 1 and started 1, started becomes 0 and then 1,
	 * which matches, so the muxer starts with video alone.
	 */
	synchronized void onAudioDisabled() {
		if (!muxerStarted && expectedTracks >= 1) {
			if (!audioEnabled) {
				if (startedTracks == expectedTracks) {
					startedTracks--;
					if(videoFormatAdded) {
						onTrackStarted();
					}
				}
			}
		}
	}

	synchronized void setOrientation(int trackIndex, int degrees) {
		if (startedTracks > 0) {
			try {
				muxer.setTrackMode(trackIndex, degrees);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
	
	public void requestResumeAll(int degrees) {
		if(videoEncoder != null) {
			videoEncoder.requestResume(degrees);
		}
		if(audioEncoder != null && audioEnabled) {
			audioEncoder.requestResume(degrees);
		}
	}
	
	synchronized void setTrackFlags(int trackIndex, boolean flushPending, boolean stopDrain) {
		if (startedTracks > 0) {
			try {
				muxer.setTrackFlags(trackIndex, flushPending, stopDrain);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The first caller sets the base, later video calls replace it, and audio calls get the latest
	 * video value: video 1000 gives 1000, audio 1200 gives 1000, and video 1300 gives 1300.
	 */
	synchronized long alignTimestamp(boolean isVideo, long us) {
		if(baseTimeUs == 0) {
			baseIsVideo = isVideo;
			baseTimeUs = us;
			return baseTimeUs;
		}
		
		if(isVideo) {
			baseTimeUs = us;
		}
		return baseTimeUs;
	}
}
