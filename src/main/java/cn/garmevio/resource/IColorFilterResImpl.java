package cn.garmevio.resource;

/**
 * A filter the renderers draw: its layers, id, vignette and strength.
 */
public interface IColorFilterResImpl
{
	FilterRes.FilterData[] getFilterData();

	int getResId();

	boolean hasVignette();

	void setVignette(boolean vignette);

	int getAlpha();
}
