/*
 * Runs one MediaCodec encoder on a worker thread of its own and moves the encoded output into a
 * shared MuxerWrapper, unless the encoder was built standalone. Control methods called from other
 * threads change volatile flags and the state field under lock and then notifyAll. The run loop
 * wakes, reads those flags and calls drain, which dequeues output, registers the track when the
 * output format arrives, waits for the muxer to start and writes samples with timestamps that
 * always increase. On stop, the worker drains, signals end of stream, drains again, stops the
 * codec and uses the wrapper's ready count to order its release against the other encoder.
 * Subclasses supply prepare, which must create codec, because drain does nothing while codec is
 * null.
 */
package ixrora;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

@SuppressLint("NewApi")
public abstract class BaseEncoder implements Runnable {
	/**
	 * Guards the state changes and is the monitor the worker thread waits on, so every control
	 * method notifies it after changing the flags.
	 */
	protected final Object lock = new Object();
	private final static String TAG = "vv_base_encoder";

	// 编码器状态
	protected static final int STATE_IDLE = 0;
	protected static final int STATE_STARTING = 1;
	/**
	 * PAUSING is also the state that resume and requestResume set; the next drain or feedInput
	 * turns it into RUNNING, or back into PAUSED when a resume request is pending.
	 */
	protected static final int STATE_PAUSING = 2;
	protected static final int STATE_RUNNING = 3;
	protected static final int STATE_PAUSED = 4;
	protected static final int STATE_STOPPED = 5;

	// 传给 onStateChanged 的消息
	protected static final int MSG_START = 1;
	protected static final int MSG_PAUSE = 2;
	protected static final int MSG_RESUME = 3;
	protected static final int MSG_STOPPING = 4;
	protected static final int MSG_ADD_SYNC_FRAME = 5;
	protected static final int MSG_REQUEST_RESUME = 6;
	protected static final int MSG_FINAL = 7;

	/**
	 * Set by start and cleared at end of stream or on release; drain and feedInput loop only while
	 * it is true.
	 */
	protected volatile boolean started;

	protected volatile boolean paused;

	protected volatile boolean stopRequested;

	/**
	 * Set once end of stream has been queued, so that an empty dequeue in drain means the stream
	 * is finishing rather than a reason to retry.
	 */
	protected boolean inputEos;

	/**
	 * Set once the output format is registered with the muxer, or once the muxer is found already
	 * running; a second format change then ends drain, and release tells the wrapper the track
	 * stopped only when this is set.
	 */
	protected boolean formatReceived;

	/**
	 * Index returned by wrapper.addTrack; VideoEncoder.prepare resets it to -1.
	 */
	protected int trackIndex;

	protected MediaCodec codec;

	protected boolean isVideo;

	protected EncoderCallback listener;

	/**
	 * Number of sync-frame requests not yet handled; run takes one per loop pass and drains once
	 * for each.
	 */
	private int pendingRequests;

	/**
	 * Passed as the force argument of writeSampleData for the first sample after a start or
	 * resume, then cleared.
	 */
	private boolean firstSample;

	private MediaCodec.BufferInfo bufferInfo;
	
	/**
	 * Set by pause and by stopEncoder; it is consumed either by a paused branch, which flushes the
	 * muxer track, or by onEndOfStream, which forwards it to setTrackFlags.
	 */
	private volatile boolean flushPending;
	
	/**
	 * Set by requestResume; while it is true feedInput returns 2, and drain applies resumeValue
	 * and then goes back to PAUSED.
	 */
	private volatile boolean resumeRequested;
	
	/**
	 * The skipStop argument of stopEncoder, forwarded once to setTrackFlags at end of stream.
	 */
	private volatile boolean stopDrain;

	/**
	 * While this is false, the paused branches also call codec.flush after flushing the muxer
	 * track.
	 */
	private boolean skipFlush;

	public BaseEncoder(MuxerWrapper wrapper, EncoderCallback listener) {
		this(wrapper, listener, false);
	}
	
	/**
	 * The thread is started while lock is held, so run cannot call notify before this wait begins.
	 * The constructor therefore returns only after run has reset its flags. In non-standalone mode
	 * the wrapper is held only weakly, and addEncoder throws if an encoder of the same kind is
	 * already registered.
	 */
	public BaseEncoder(MuxerWrapper wrapper, EncoderCallback listener, boolean mute) {
		standalone = mute;
		if(standalone) {
			muxerRef = null;
		} else {
			if (wrapper == null) {
				throw new NullPointerException("EncoderWrapper is null");
			}
			muxerRef = new WeakReference<>(wrapper);
			wrapper.addEncoder(this);
		}
		this.listener = listener;
		synchronized (lock) {
			bufferInfo = new MediaCodec.BufferInfo();
			thread = new Thread(this, this.getClass().getSimpleName());
			thread.start();
			try {
				lock.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * True from start until stop, including the short PAUSING step, and false while paused.
	 */
	public boolean isActive() {
		return state == STATE_STARTING || state == STATE_PAUSING
				|| state == STATE_RUNNING;
	}

	protected volatile int state = STATE_IDLE;

	/**
	 * -3 means there is no orientation to apply; requestResume maps any value below -2 to -3, so
	 * -5 becomes -3 while 90 stays 90.
	 */
	private volatile int resumeValue = -3;

	/**
	 * Acts only in the PAUSED state. Drain then passes the value to wrapper.setOrientation and
	 * puts the encoder back into PAUSED, so output does not restart; the run loop stays waiting
	 * unless a sync request arrives.
	 */
	public final void requestResume(int path) {
		synchronized (lock) {
			if (state == STATE_PAUSED) {
				resumeValue = path >= -2 ? path : -3;
				resumeRequested = true;
				paused = false;
				state = STATE_PAUSING;
				onStateChanged(MSG_REQUEST_RESUME);
				lock.notifyAll();
			}
		}
	}

	public abstract boolean prepare() throws Exception;

	/**
	 * The first drain or feedInput after this call promotes STARTING to RUNNING and marks
	 * firstSample. onStarted is called outside the lock so that a listener calling back into the
	 * encoder does not run while the lock is held.
	 */
	public void start() {
		synchronized (lock) {
			started = true;
			paused = false;
			stopRequested = false;
			state = STATE_STARTING;
			onStateChanged(MSG_START);
			lock.notifyAll();
		}

		EncoderCallback listener = this.listener;
		if (listener != null) {
			try {
				listener.onStarted(this);
			} catch (Throwable t) {
				Log.e(TAG, "failed onStarted", t);
			}
		}
	}

	/**
	 * Passes the pending flush and stop-drain flags to the wrapper once, then clears them;
	 * clearing started ends the drain and feedInput loops.
	 */
	private void onEndOfStream(MuxerWrapper wrap) {
		if (wrap != null) {
			wrap.setTrackFlags(trackIndex, flushPending, stopDrain);
			flushPending = false;
			stopDrain = false;
			
		}
		
		started = false;
	}

	protected boolean standalone;

	protected final WeakReference<MuxerWrapper> muxerRef;

	/**
	 * Returns at once when the encoder is not started, codec is null, or the wrapper has been
	 * collected in non-standalone mode. run passes 0 for a normal drain and for the drain before
	 * end of stream, 1 for the drain after sendEndOfStream, and 2 for a sync request; only flag 1
	 * changes behaviour, on a repeated format change.
	 */
	protected void drain(int flag) {
		if ((!started) || (codec == null)) {
			return;
		}
		final WeakReference<MuxerWrapper> muxerRef = this.muxerRef;
		final MuxerWrapper wrapper = muxerRef != null ? muxerRef.get() : null;
		if (!standalone && (wrapper == null)) {
			return;
		}
		
		MediaFormat format;
		// Starts at -1, the value of MediaCodec.INFO_TRY_AGAIN_LATER, and is the dequeue result
		// tested in each pass.
		int count = -1;
		int wait = 0;
		// Counts empty dequeues before input end of stream; on the fourth drain returns, so about
		// 4 × 180 ms of idle time ends a drain. It resets whenever a sample is written.
		int retryCount = 0;
		while (started) {
			// Set only by the paused branch; the worker then blocks on lock until a control method
			// notifies.
			if (wait != 0) {
				synchronized (lock) {
					try {
						lock.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					wait = 0;
				}
			}
			
			if(state == STATE_STARTING) {
				firstSample = true;
				state = STATE_RUNNING;
			} else if(state == STATE_PAUSING) {
				// After a resume request the encoder goes back to PAUSED; the continue re-enters
				// the loop so the paused branch can flush and wait.
				if(resumeRequested) {
					synchronized (lock) {
						resumeRequested = false;
						if(resumeValue > -3) {
							if(wrapper != null) {
								wrapper.setOrientation(trackIndex, resumeValue);
							}
							
							resumeValue = -3;
						}
						paused = true;
						state = STATE_PAUSED;
						continue;
					}
				} else {
					firstSample = true;
					state = STATE_RUNNING;
				}
			}
			
			// A pause leaves flushPending set, so the track is finished in the muxer and the codec
			// is flushed once before the worker waits.
			if(state == STATE_PAUSED) {
				if(flushPending) {
					flushPending = false;
					
					if(wrapper != null) {
						wrapper.flushTrack(trackIndex);
						if(listener != null) {
							listener.onFlushed();
						}
					}
					if (!skipFlush) {
						if (codec != null) {
							try {
								codec.flush();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
				wait = 1;
				continue;
			}
			
			try {
				// The timeout is given in microseconds, 180 * 1000 = 180 ms.
				count = codec.dequeueOutputBuffer(bufferInfo, 180 * 1000L);
			} catch (Throwable t) {
				t.printStackTrace();
			}
			
			// If stop was requested before end of stream, drain leaves so that run can send it.
			// Without a stop, drain retries. With end of stream sent and a stop requested, the
			// track is finished.
			if (count == -1) {// 暂无输出数据
				if (!inputEos && stopRequested) {
					break;
				}
				if (!inputEos) {
					if (++retryCount > 3) {
						break;
					}
				} else if (stopRequested) {
					onEndOfStream(wrapper);
					break;
				}
			} else if (count == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
				// not expected for an encoder
				continue;
			} else if (count == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
				// A second format change on the drain after end of stream, with a stop requested,
				// finishes the track; in every case drain stops here.
				if (formatReceived) {
					if (flag == 1) {
						if (inputEos && stopRequested) {
							onEndOfStream(wrapper);
						}
					}
					break;
				}
				if (!standalone && wrapper == null) {
					Log.w(TAG, logPrefix + "wrap is unexpectedly null");
					break;
				}
				// The muxer already runs without this track: audio disables itself in the wrapper,
				// which lowers the expected track count, and this encoder stops itself.
				if (wrapper != null) {
					synchronized (wrapper) {
						if (wrapper.isMuxerStarted()) {
							if (!isVideo) {
								wrapper.setAudioEnabled(false);
							}
							started = false;
							formatReceived = true;
							state = STATE_STOPPED;
							break;
						}
					}
				}
				format = codec.getOutputFormat();
				if (wrapper != null) {
					trackIndex = wrapper.addTrack(isVideo, format);
				}
				// onTrackStarted returns true only for the call that makes the muxer start.
				// Earlier encoders wait here, polling every 100 ms, and the wrapper's notifyAll
				// can wake them sooner; an interrupt returns from drain.
				if (wrapper == null || wrapper.onTrackStarted()) {
					formatReceived = true;
					continue;
				}
				// 每 100ms 检查一次，直到封装器启动
				synchronized (wrapper) {
					while (!wrapper.isMuxerStarted()) {
						try {
							wrapper.wait(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
							return;
						}
					}
				}
				formatReceived = true;
			} else if (count >= 0) {
				final ByteBuffer buffer = codec.getOutputBuffer(count);
				if (buffer == null) {
					throw new RuntimeException("encoderOutputBuffer " + count + " was null");
				}
				// Codec-config buffers carry setup data, not a sample; a size of 0 skips writing,
				// but the buffer is still released below.
				if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
					bufferInfo.size = 0;
				}
				if (bufferInfo.size != 0) {
					if (!formatReceived) {
						throw new RuntimeException("drain:wrap hasn't started");
					}
					
					if(wrapper != null) {
						// The aligned time is forced to increase: with lastPtsUs 5000, an aligned
						// value of 4990 is written as 5025, while 6000 is written as 6000 and
						// becomes the new lastPtsUs.
						bufferInfo.presentationTimeUs = wrapper.alignTimestamp(isVideo, nextPtsUs());
						if (bufferInfo.presentationTimeUs <= lastPtsUs) {
							lastPtsUs += frameDurationUs;
						} else {
							lastPtsUs = bufferInfo.presentationTimeUs;
						}
						bufferInfo.presentationTimeUs = lastPtsUs;
						wrapper.writeSampleData(trackIndex, buffer, bufferInfo, firstSample);
						if (firstSample) {
							firstSample = false;
						}
						EncoderCallback listener = this.listener;
						if (listener != null) {
							listener.onFlushed();
						}
					}
					retryCount = 0;
				}
				
				try {
					codec.releaseOutputBuffer(count, false);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}

				// The end-of-stream buffer is released first and then ends the track.
				if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
					onEndOfStream(wrapper);
					break;
				}
			}
		}
	}

	/**
	 * Queues one chunk of raw input. It returns 0 when not started and 2 while paused or while a
	 * resume request is pending, dropping the input. It returns -1 after 15 dequeue timeouts of
	 * 300 ms, about 4.5 s, and 1 once the chunk is queued or started is cleared. A size of 0 or
	 * less queues an empty buffer flagged as end of stream.
	 */
	protected int feedInput(ByteBuffer buffer, int size, long pts) {
		if (!started) {
			return 0;
		}

		final long TIMEOUT_USEC = 300000L;
		ByteBuffer inputBuffer;
		int inputBufferIndex;
		int retryCount = 0;
		while (started) {
			if(state == STATE_STARTING) {
				firstSample = true;
				state = STATE_RUNNING;
			} else if(state == STATE_PAUSING) {
				firstSample = true;
				if(!resumeRequested) {
					state = STATE_RUNNING;
				}
			}
			
			if(resumeRequested || state == STATE_PAUSED) {
				return 2;
			}
			
			// An exception leaves -1, so it counts as a retry like a timeout.
			inputBufferIndex = -1;
			try {
				inputBufferIndex = codec.dequeueInputBuffer(TIMEOUT_USEC);
			} catch (RuntimeException e) {
				// 出错时按没有可用缓冲区处理
			}
			if (inputBufferIndex >= 0) {
				inputBuffer = codec.getInputBuffer(inputBufferIndex);
				inputBuffer.clear();
				if (buffer != null) {
					inputBuffer.put(buffer);
				}
				if (size <= 0) {
					inputEos = true;
					codec.queueInputBuffer(inputBufferIndex, 0, 0, pts, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
				} else {
					codec.queueInputBuffer(inputBufferIndex, 0, size, pts, 0);
				}
				break;
			} else if (inputBufferIndex == -1) {// 没有可用缓冲区
				if (++retryCount >= 15) {
					return -1;
				}
			}
		}
		return 1;
	}

	/**
	 * Counts the request and wakes run, which drains with flag 2 once per request; returns false
	 * before start and after a stop request.
	 */
	public boolean requestSyncFrame() {
		synchronized (lock) {
			if (started && !stopRequested) {
				pendingRequests++;
				onStateChanged(MSG_ADD_SYNC_FRAME);
				lock.notifyAll();
				return true;
			}

			return false;
		}
	}

	/**
	 * Step added to a timestamp that would not advance past lastPtsUs.
	 */
	protected long frameDurationUs = 25;

	protected long lastPtsUs = 0;

	protected String logPrefix = "";

	/**
	 * Monotonic clock in microseconds, pushed past lastPtsUs; with the clock at 1000 and lastPtsUs
	 * at 1000 it returns 1025.
	 */
	protected long nextPtsUs() {
		long p = System.nanoTime() / 1000L;
		return p <= lastPtsUs ? lastPtsUs + frameDurationUs : p;
	}

	/**
	 * Stops and releases the codec. Only if this track registered with the muxer does it lower the
	 * wrapper's started-track count. It then calls the onStopped hook, reports onReleased once and
	 * drops the listener so that no further callbacks reach it.
	 */
	protected void release() {
		started = false;
		stopCodec();
		if (formatReceived) {
			MuxerWrapper wrapper = null;
			final WeakReference<MuxerWrapper> muxerRef = this.muxerRef;
			if (muxerRef != null) {
				wrapper = muxerRef.get();
			}
			if (wrapper != null) {
				try {
					wrapper.onTrackStopped();
				} catch (Throwable e) {
					e.printStackTrace();
					Log.e(TAG, "failed stopping wrap", e);
				}
			}

		}
		onStopped();
		bufferInfo = null;
		final EncoderCallback callback = listener;
		if (callback != null) {
			try {
				callback.onReleased(this);
			} catch (final Throwable e) {
				Log.e(TAG, "failed onReleased", e);
			}
			listener = null;
		}
	}

	protected void stopCodec() {
		releaseCodec(true);
	}
	
	/**
	 * prepare's failure path passes false because the codec was never started; codec is set to
	 * null only when release succeeds.
	 */
	public void releaseCodec(boolean stop) {
		if(codec != null) {
			try {
				if(stop) {
					codec.stop();
				}
				codec.release();
				codec = null;
			} catch (Throwable e) {
				Log.e(TAG, "failed releasing MediaCodec", e);
			}
		}
	}

	protected void onStopped() {

	}

	/**
	 * 当前线程
	 */
	protected Thread thread;

	/**
	 * 暂停
	 */
	public void pause() {
		// Works only from RUNNING and goes straight to PAUSED; flushPending makes the worker
		// finish the muxer track on its next pass.
		synchronized (lock) {
			if(state != STATE_RUNNING) return;
			paused = true;
			flushPending = true;
			state = STATE_PAUSED;
			onStateChanged(MSG_PAUSE);
			lock.notifyAll();
		}
		EncoderCallback listener = this.listener;
		if (listener != null) {
			try {
				listener.onPaused(this);
			} catch (Throwable t) {
				Log.e(TAG, "failed onPaused", t);
			}
		}
	}

	/**
	 * Only from PAUSED; the worker turns PAUSING into RUNNING and marks firstSample without
	 * changing orientation.
	 */
	public void resume() {
		synchronized (lock) {
			if(state != STATE_PAUSED) {
				return;
			}
			
			paused = false;
			state = STATE_PAUSING;
			onStateChanged(MSG_RESUME);
			lock.notifyAll();
		}
		final EncoderCallback listener = this.listener;
		if (listener != null) {
			try {
				listener.onResumed(this);
			} catch (final Throwable e) {
				Log.e(TAG, "failed onResumed", e);
			}
		}
	}

	/**
	 * Queues an empty buffer flagged as end of stream; VideoEncoder overrides this.
	 */
	protected void sendEndOfStream() {
		feedInput(null, 0, nextPtsUs());
	}

	/**
	 * Stops with a pending track flush and without the stop-drain flag; both reach the wrapper
	 * through setTrackFlags.
	 */
	public void stop() {
		stopEncoder(true, false);
	}

	/**
	 * When the encoder is not started, for example never started or its stream already ended, this
	 * only marks it stopped and wakes the worker if a codec exists, without calling onStopped.
	 * Repeat calls after the first return without effect; otherwise the two flags are kept for
	 * onEndOfStream.
	 */
	public void stopEncoder(boolean skipFlush, boolean skipStop) {
		synchronized (lock) {
			if (!started) {
				this.stopRequested = true;
				state = STATE_STOPPED;
				if(codec != null) {
					onStateChanged(MSG_STOPPING);
					lock.notifyAll();
				}
				return;
			}
			if (stopRequested) {
				return;
			}
			stopRequested = true;
			
			flushPending = skipFlush;
			this.stopDrain = skipStop;
			
			state = STATE_STOPPED;
			onStateChanged(MSG_STOPPING);
			lock.notifyAll();
		}
		final EncoderCallback listener = this.listener;
		if (listener != null) {
			try {
				listener.onStopped(this);
			} catch (final Throwable e) {
				Log.e(TAG, "failed onStopped", e);
			}
		}
	}

	@Override
	public void run() {
		synchronized (lock) {
			paused = false;
			stopRequested = false;
			pendingRequests = 0;
			firstSample = true;
			this.resumeValue = -3;
			resumeRequested = false;
			lock.notify();
		}
		LOOP: while (true) {
			boolean paused = false;
			boolean stopRequested = false;
			boolean requestSync = false;
			synchronized (lock) {
				paused = this.paused;// 是否暂停
				stopRequested = this.stopRequested;// 是否结束
				requestSync = pendingRequests > 0;
				if (requestSync) {
					pendingRequests--;
				}
			}
			// firstSample is cleared so that the final samples are not forced.
			if (stopRequested) {
				firstSample = false;
				drain(0);// 输出剩余数据，发送结束标志后再输出一次
				sendEndOfStream();
				drain(1);
				stopCodec();
				final WeakReference<MuxerWrapper> muxerRef = this.muxerRef;
				final MuxerWrapper wrapper = muxerRef != null ? muxerRef.get() : null;
				
				// isReadyToStop for video needs every expected track counted, while audio also
				// needs stopReady, which video sets after it releases. Audio therefore polls at
				// most 2 × 10 ms and then releases anyway.
				if (wrapper != null) {
					wrapper.addReadyCount(1);
					boolean done = wrapper.isReadyToStop(isVideo);
					if(done) {
						release();
						if(isVideo) {
							wrapper.setStopReady(true);
						}
					}
					
					if (!done) {
						try {
							final WeakReference<MuxerWrapper> muxerRef2 = this.muxerRef;
							final MuxerWrapper wrapper2 = muxerRef2 != null ? muxerRef2.get() : null;
							if (wrapper2 != null) {
								int time = 0;
								final int MAX_TIME = 2;
								final int TIME = 10;
								while (!wrapper2.isReadyToStop(isVideo) && time < MAX_TIME) {
									time++;
									try {
										Thread.sleep(TIME);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
								release();
								
								if(isVideo) {
									wrapper2.setStopReady(true);
								}
							} else {
								release();
							}
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}// if done
				} else {
					release();
				}

				break LOOP;
			}
			if (paused) {
				if(flushPending) {
					flushPending = false;
					
					MuxerWrapper wrapper = null;
					final WeakReference<MuxerWrapper> muxerRef = this.muxerRef;
					if (muxerRef != null) {
						wrapper = muxerRef.get();
					}
					
					if(wrapper != null) {
						wrapper.flushTrack(trackIndex);
						if(listener != null) {
							listener.onFlushed();
						}
					}
					
					if (!skipFlush) {
						if (codec != null) {
							try {
								codec.flush();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
			// Checking again under lock catches a notify that arrived between the snapshot and the
			// wait; any exception ends the loop.
			if (!stopRequested && (paused || !requestSync)) {
				synchronized (lock) {
					try {
						if (!this.stopRequested && (this.paused || pendingRequests <= 0)) {
							lock.wait();
						}
					} catch (Throwable t) {
						break LOOP;// 异常直接退出
					}
				}
			} else {
				// Reached only when not paused and with a sync request pending, so the flag here
				// is 2.
				drain(requestSync ? 2 : 0);// 否则直接输出
			}
		}// end of while
		// Marks the encoder stopped so that later control calls do little or nothing.
		synchronized (lock) {
			stopRequested = true;
			started = false;
			state = STATE_STOPPED;
		}
	}

	/**
	 * Hook that receives the MSG_ values at each transition while lock is held; it is empty here.
	 */
	protected void onStateChanged(int msg) {

	}

	@Override
	protected void finalize() throws Throwable {
		try {
			if (!this.stopRequested) {
				synchronized (lock) {
					onStateChanged(MSG_FINAL);
					lock.notifyAll();
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			super.finalize();
		}
	}
}
