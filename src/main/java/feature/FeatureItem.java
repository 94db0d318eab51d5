package feature;

import cn.garmevio.telderia.model.FeatureType;

/**
 * An entry of the feature list that AppFeatureManager hands out.
 */
public class FeatureItem extends FeatureInfo
{
	public FeatureItem(FeatureType type, String state)
	{
		super(type, state);
	}
}
