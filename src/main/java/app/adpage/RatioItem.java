/*
 * Holds a resource item carrying a ratio that defaults to 0.5.
 */
package app.adpage;

import cn.garmevio.makeup.makeup2.Makeup2Page.BaseResource;

public class RatioItem extends BaseResource
{
	public float ratio = 0.5f;
}
