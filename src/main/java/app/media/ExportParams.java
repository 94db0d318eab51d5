/*
 * Plain mutable holder for a mode, a speed, a label and two flags, each stored and returned
 * without validation.
 */
package app.media;

public class ExportParams
{
	private int mode;
	private float speed;

	private String label;
	private boolean muted;
	private boolean enabled;

	/**
	 * enabled starts true, while muted starts false and mode and speed start at 0 until their
	 * setters are called.
	 */
	public ExportParams()
	{
		enabled = true;
	}

	public String getLabel()
	{
		return label;
	}

	public int getMode()
	{
		return mode;
	}

	public float getSpeed()
	{
		return speed;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public boolean isMuted()
	{
		return muted;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public void setMuted(boolean muted)
	{
		this.muted = muted;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public void setMode(int mode)
	{
		this.mode = mode;
	}

	public void setSpeed(float speed)
	{
		this.speed = speed;
	}
}
