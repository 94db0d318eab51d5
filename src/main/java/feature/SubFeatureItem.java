package feature;

import cn.garmevio.telderia.model.FeatureType;

/**
 * A feature entry nested under another; the feature grid hands its taps to
 * OnItemClickListener.onSubItemClick instead of onItemClick.
 */
public class SubFeatureItem extends FeatureItem
{
	public SubFeatureItem(FeatureType type, String state)
	{
		super(type, state);
	}
}
