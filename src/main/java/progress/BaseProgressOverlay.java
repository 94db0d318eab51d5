package progress;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * A full-screen overlay that counts a task's progress from 0 to 100: one step each interval, held
 * at 99 until the task is told finished, then 100 and onFinish.
 */
public abstract class BaseProgressOverlay extends FrameLayout
{
	public interface Listener
	{
		void onProgress(int progress);

		void onFinish();
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private Listener listener;
	private long intervalMills = 50;
	private int progress;
	private boolean running;
	private boolean finishProgress;

	private final Runnable step = new Runnable()
	{
		@Override
		public void run()
		{
			if(!running) return;
			if(finishProgress)
			{
				progress = 100;
			}
			else if(progress < 99)
			{
				progress++;
			}
			onProgressChanged(progress);
			if(listener != null) listener.onProgress(progress);
			if(progress >= 100)
			{
				running = false;
				if(listener != null) listener.onFinish();
				return;
			}
			handler.postDelayed(this, intervalMills);
		}
	};

	public BaseProgressOverlay(Context context)
	{
		super(context);
	}

	/** Shows the new progress (0 to 100). */
	protected abstract void onProgressChanged(int progress);

	public void setListener(Listener listener)
	{
		this.listener = listener;
	}

	public void setIntervalMills(long intervalMills)
	{
		this.intervalMills = intervalMills;
	}

	public void setFinishProgress(boolean finish)
	{
		finishProgress = finish;
	}

	public boolean isRunning()
	{
		return running;
	}

	public void start()
	{
		progress = 0;
		running = true;
		handler.removeCallbacks(step);
		handler.post(step);
	}

	public void stop()
	{
		running = false;
		handler.removeCallbacks(step);
	}

	public void release()
	{
		stop();
		listener = null;
	}
}
