package cn.garmevio.camera3;

import android.content.Context;

/**
 * The camera's settings session: one for the app, begun when the camera opens (init, prepare,
 * start), refreshed and applied as the page resumes, hidden, stopped and released as it leaves.
 */
public class CameraSettingHelper
{
	private static CameraSettingHelper instance;

	public static synchronized CameraSettingHelper getInstance()
	{
		if (instance == null)
		{
			instance = new CameraSettingHelper();
		}
		return instance;
	}

	private Context context;
	private boolean prepared;
	private boolean started;
	private boolean shown = true;

	public void init(Context context)
	{
		this.context = context.getApplicationContext();
	}

	public void prepare()
	{
		prepared = true;
	}

	public void start()
	{
		started = prepared;
	}

	public void refresh()
	{
		shown = true;
	}

	public void apply()
	{
		started = prepared;
	}

	public void hide()
	{
		shown = false;
	}

	public void stop()
	{
		started = false;
	}

	public void reset()
	{
		started = false;
		prepared = false;
	}

	public void clear()
	{
		reset();
	}

	public void release()
	{
		reset();
		context = null;
	}
}
