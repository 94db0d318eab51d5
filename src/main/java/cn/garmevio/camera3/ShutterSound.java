package cn.garmevio.camera3;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;

/**
 * The camera page's sounds: the voice guide's beeps (start: count beeps over duration ms) and the
 * preview-start tick (update, given up after timeout ms).
 */
public class ShutterSound
{
	public int duration = 3000;
	public int timeout = 10000;

	private ToneGenerator tone;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public synchronized void load(Context context)
	{
		if (tone == null)
		{
			tone = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
		}
	}

	public synchronized boolean isLoaded()
	{
		return tone != null;
	}

	public void start(int from, int count)
	{
		stop();
		int step = count > 0 ? duration / count : duration;
		for (int i = from; i < count; i++)
		{
			handler.postDelayed(this::beep, (long) (i - from) * step);
		}
	}

	public void update(int from, int count)
	{
		stop();
		handler.postDelayed(this::stop, timeout);
		start(from, count);
	}

	private synchronized void beep()
	{
		if (tone != null)
		{
			tone.startTone(ToneGenerator.TONE_PROP_BEEP, 100);
		}
	}

	public synchronized void stop()
	{
		handler.removeCallbacksAndMessages(null);
		if (tone != null)
		{
			tone.stopTone();
		}
	}

	public synchronized void clear()
	{
		stop();
		if (tone != null)
		{
			tone.release();
			tone = null;
		}
	}
}
