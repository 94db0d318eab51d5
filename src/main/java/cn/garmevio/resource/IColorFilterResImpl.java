package cn.garmevio.resource;

import com.elnenor.gl.filter.data.filter.IColorFilterRes;

/**
 * A filter the renderers draw: its layers, id, vignette and strength.
 */
public interface IColorFilterResImpl extends IColorFilterRes
{
	FilterRes.FilterData[] getFilterData();

	int getResId();

	boolean hasVignette();

	void setVignette(boolean vignette);

	int getAlpha();

	void setAlpha(int alpha);
}
