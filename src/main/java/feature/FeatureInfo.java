package feature;

import cn.garmevio.telderia.model.FeatureType;

/**
 * One switch of the feature list: its type and its state ("yes" when on).
 */
public class FeatureInfo
{
	protected FeatureType type;
	protected String state;

	public FeatureInfo(FeatureType type, String state)
	{
		this.type = type;
		this.state = state;
	}

	public FeatureType getType()
	{
		return type;
	}

	public String getState()
	{
		return state;
	}
}
