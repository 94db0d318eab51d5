/*
 * Holds the ten integer settings of a brush, all set to 60 except threshold at 50 on construction
 * and on resetDefaults; copy builds a new instance and fills it through copyFrom.
 */
package app.makeup2;

public class BrushParams
{
	public int hue;
	public int saturation;
	public int brightness;
	public int contrast;
	public int sharpness;
	public int blur;
	public int smooth;
	public int opacity;
	public int softness;
	public int threshold;

	public BrushParams()
	{
		resetDefaults();
	}

	protected BrushParams copy()
	{
		BrushParams n = new BrushParams();
		n.copyFrom(this);
		return n;
	}

	public void resetDefaults()
	{
		hue = 60;
		saturation = 60;
		brightness = 60;
		contrast = 60;
		sharpness = 60;
		blur = 60;
		smooth = 60;
		opacity = 60;
		softness = 60;
		threshold = 50;
	}

	/**
	 * Copies every field one by one, so after the call this object and other hold equal values but
	 * stay separate objects.
	 */
	public void copyFrom(BrushParams other)
	{
		hue = other.hue;
		saturation = other.saturation;
		brightness = other.brightness;
		contrast = other.contrast;
		sharpness = other.sharpness;
		blur = other.blur;
		smooth = other.smooth;
		opacity = other.opacity;
		softness = other.softness;
		threshold = other.threshold;
	}
}
