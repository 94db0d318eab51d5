/*
 * Captures mono 16-bit PCM at 44100 Hz and feeds it to an AAC MediaCodec encoder. prepare builds
 * and starts the codec once, and start launches a single AudioThread. onStateChanged, onStopped,
 * release and finalize steer that thread: state 4 or a stop asks it to end, and any other state
 * wakes it from a pause. The thread holds the encoder only weakly and tries the audio sources in
 * list order until one initializes. When no source works, or when recording cannot start or the
 * codec refuses input, audio is disabled on the muxer.
 */
package ixrora;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.os.Process;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

@SuppressLint("NewApi")
public class IxroRa extends BaseEncoder
{
	private static final int SAMPLE_RATE = 44100;

	/**
	 * AudioThread tries these in order and keeps the first whose AudioRecord reaches
	 * STATE_INITIALIZED, so REMOTE_SUBMIX is preferred over the microphone.
	 */
	private static final int[] audioSources = {
		MediaRecorder.AudioSource.REMOTE_SUBMIX,
		MediaRecorder.AudioSource.MIC,
		MediaRecorder.AudioSource.DEFAULT,
		MediaRecorder.AudioSource.CAMCORDER,
		MediaRecorder.AudioSource.VOICE_COMMUNICATION,
		MediaRecorder.AudioSource.VOICE_RECOGNITION,
	};

	static int[] getAudioSources()
	{
		return audioSources;
	}

	private AudioThread recordThread = null;

	public IxroRa(MuxerWrapper muxer, EncoderCallback listener)
	{
		super(muxer, listener);
		logPrefix = "audio ";
	}

	@Override
	protected void finalize() throws Throwable
	{
		// A collected encoder still asks its capture thread to stop; errors are only printed so
		// the superclass finalize always runs.
		try
		{
			onStopped();
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		finally
		{
			super.finalize();
		}
	}

	@Override
	public boolean prepare() throws Exception
	{
		// Once a codec exists, repeat calls return at once without reconfiguring or notifying the
		// listener again.
		if(codec != null)
		{
			return true;
		}

		trackIndex = -1;
		inputEos = false;
		formatReceived = false;

		// prepare MediaCodec for AAC encoding of audio data from the mic.
		final MediaFormat audioFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, SAMPLE_RATE, 1);
		audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, 2);
		audioFormat.setInteger(MediaFormat.KEY_CHANNEL_MASK, 16);
		audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, 128000);

		codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
		codec.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		codec.start();

		// Listener failures are logged and swallowed, so prepare still reports success.
		if(listener != null)
		{
			try
			{
				listener.onPrepared(this);
			}
			catch(final Exception e)
			{
				e.printStackTrace();
				Log.e("vv_aac_encoder", "prepare:", e);
			}
		}

		return true;
	}

	@Override
	protected void release()
	{
		// The capture thread is told to stop before the superclass release runs.
		onStopped();

		super.release();
	}

	@Override
	protected synchronized void onStopped()
	{
		// Dropping the reference lets a later start create a fresh capture thread.
		final AudioThread thread = recordThread;

		if(null != thread)
		{
			recordThread.requestStop();
			recordThread = null;
		}
	}

	@Override
	public void start()
	{
		super.start();

		// At most one capture thread per encoder; repeated start calls reuse the running one.
		if(null == recordThread)
		{
			recordThread = new AudioThread("AacEncodeThread", this);
			recordThread.start();
		}
	}

	@Override
	protected synchronized void onStateChanged(int newState)
	{
		final AudioThread thread = recordThread;
		if(null != thread)
		{
			// Only state 4 ends capture; any other state just wakes a thread parked in a pause,
			// which then restarts recording unless a stop was requested.
			if(newState == 4)
			{
				recordThread.requestStop();
			}
			else
			{
				recordThread.notifyWaiter();
			}
		}
	}

	/**
	 * Thread to capture audio data from the mic as uncompressed 16bit signed PCM data
	 * and feed it to the encoder.
	 */
	private static class AudioThread extends Thread
	{
		private AudioRecord recorder;
		private WeakReference<IxroRa> encoderRef;

		/**
		 * True only while the thread is parked in wait(); notifyWaiter checks it before and after
		 * taking the lock, so wakeups go only to a parked thread.
		 */
		private volatile boolean waiting;
		private volatile boolean stopRequested;

		public AudioThread(String name, IxroRa encoder)
		{
			super(name);
			this.encoderRef = new WeakReference<>(encoder);
		}

		protected void notifyWaiter()
		{
			if(null != encoderRef)
			{
				if(waiting)
				{
					final WeakReference<IxroRa> ref = encoderRef;
					// notifyAll needs the monitor of the same WeakReference object the capture
					// loop waits on.
					synchronized(ref)
					{
						try
						{
							if(waiting)
							{
								encoderRef.notifyAll();
							}
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
				}
			}
		}

		protected void requestStop()
		{
			stopRequested = true;
			notifyWaiter();
		}

		@Override
		protected void finalize() throws Throwable
		{
			try
			{
				requestStop();
			}
			catch(Throwable e)
			{
				e.printStackTrace();
			}
			finally
			{
				super.finalize();
			}
		}

		@Override
		public void run()
		{
			// This strong local keeps the encoder reachable for the whole run even though the
			// field is weak.
			final IxroRa encoder = encoderRef.get();
			Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
			try
			{
				final int min_buffer_size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
				// If the minimum were 30000 bytes, the size would become (29+1)*1024*2 = 61440,
				// twice the minimum rounded up to whole KiB.
				int buffer_size = 25600;
				if(buffer_size < min_buffer_size)
				{
					buffer_size = ((min_buffer_size / 1024) + 1) * 1024 * 2;
				}

				final int[] audioSources = IxroRa.getAudioSources();
				recorder = null;
				// This resets only the thread's own flag; the loop also checks the encoder's
				// stopRequested and inputEos.
				stopRequested = false;
				for(int source : audioSources)
				{
					try
					{
						recorder = new AudioRecord(source, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, buffer_size);
						if(recorder.getState() != AudioRecord.STATE_INITIALIZED)
						{
							recorder.release();
							recorder = null;
						}
					}
					catch(final Exception e)
					{
						e.printStackTrace();
						recorder = null;
					}
					if(null != recorder)
					{
						break;
					}
				}
				if(null != recorder)
				{
					int exitCode = 0;
					try
					{
						if(encoder.started)
						{
							// Each read fills at most 1024 bytes, which is 512 mono 16-bit samples
							// per feedInput call.
							final ByteBuffer buf = ByteBuffer.allocateDirect(1024);
							recorder.startRecording();
							if(recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING)
							{
								exitCode = -1;
								throw new RuntimeException("encode error:RECORDSTATE_STOPPED");
							}

							int readBytes;
							if(!encoder.stopRequested && !encoder.inputEos)
							{
								boolean isPause = false;
								for(; encoder.started;)
								{
									if(encoder.stopRequested || encoder.inputEos)
									{
										break;
									}
									if(isPause)
									{
										// stop recording and wait until notified
										WeakReference<IxroRa> encoderRef = this.encoderRef;
										if(null != encoderRef)
										{
											synchronized(encoderRef)
											{
												try
												{
													// waiting is set under the same lock that
													// notifyWaiter takes, and wait() releases it, so a
													// notify cannot be lost between the flag and the
													// wait.
													waiting = true;
													recorder.stop();
													this.encoderRef.wait();
												}
												catch(Exception e)
												{
													e.printStackTrace();
												}
												finally
												{
													waiting = false;
													if(!stopRequested && recorder.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED)
													{
														recorder.startRecording();
													}
												}
											}
										}
										isPause = false;
									}
									if(!stopRequested)
									{
										// read audio data from the recorder
										buf.clear();
										readBytes = recorder.read(buf, 1024);
										if(readBytes > 0)
										{
											// set audio data to encoder
											buf.position(readBytes);
											buf.flip();
											final long pts = encoder.nextPtsUs();
											// Timestamps only ever increase: with frameDurationUs
											// of 100, a clock value of 990 after 1000 yields 1100.
											if(pts <= encoder.lastPtsUs)
											{
												encoder.lastPtsUs += encoder.frameDurationUs;
											}
											else
											{
												encoder.lastPtsUs = pts;
											}
											int inputBufferIndex = encoder.feedInput(buf, readBytes, encoder.lastPtsUs);
											// TRY_AGAIN_LATER is fatal because exitCode -1 makes
											// the finally block disable audio; a return of 2
											// pauses capture on the next pass.
											if(inputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER)
											{
												exitCode = -1;
												throw new RuntimeException("encode error:MediaCodec.dequeueInputBuffer inputBufferIndex is -1");
											}
											else if(inputBufferIndex == 2)
											{
												isPause = true;
											}
										}
										encoder.requestSyncFrame();
									}
									else
									{
										break;
									}
								}
							}
							encoder.requestSyncFrame();
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					finally
					{
						// If an error occurs
						if(exitCode == -1)
						{
							final MuxerWrapper muxer = (encoder.muxerRef != null ? encoder.muxerRef.get() : null);
							if(null != muxer)
							{
								muxer.setAudioEnabled(false);
								muxer.onAudioDisabled();
							}
						}
						// The recorder is stopped and released on every exit, and encoderRef is
						// cleared so later notifyWaiter calls do nothing.
						stopRequested = false;
						if(null != recorder)
						{
							try
							{
								if(recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING)
								{
									recorder.stop();
								}
								recorder.release();
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
							recorder = null;
						}
						this.encoderRef = null;
					}
				}
				else
				{
					// no usable audio source
					final MuxerWrapper muxer = (encoder.muxerRef != null ? encoder.muxerRef.get() : null);
					if(null != muxer)
					{
						muxer.setAudioEnabled(false);
						muxer.onAudioDisabled();
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				Log.e("vv_aac_encoder", "AudioThread#run", e);
			}
		}
	}
}
