package feature;

import cn.garmevio.telderia.model.FeatureType;

/**
 * An entry of the feature list that AppFeatureManager hands out. As a cell of the feature grid
 * (telderia.view.FeatureSectionView) it shows an icon, a title, a description and a badge, and a
 * tap runs its click action; an item without a type is an empty cell.
 */
public class FeatureItem extends FeatureInfo
{
	/** The badge shows until the cell is tapped once. */
	public boolean showBadge;
	protected int iconRes;
	protected String title;
	protected String description;
	protected int languageId = -1;
	protected ClickAction clickAction;

	public FeatureItem(FeatureType type, String state)
	{
		super(type, state);
	}

	public boolean isEmpty()
	{
		return type == null;
	}

	public int getIconRes()
	{
		return iconRes;
	}

	public String getTitle()
	{
		return title;
	}

	public String getDescription()
	{
		return description;
	}

	public void setLanguageId(int languageId)
	{
		this.languageId = languageId;
	}

	public ClickAction getClickAction()
	{
		return clickAction;
	}

	/**
	 * What a tap on the item does, given the signed-in user's token (empty when signed out);
	 * badgeText is the badge's label. Its kind (new, hot, tip) picks the badge's look.
	 */
	public static abstract class ClickAction
	{
		public String badgeText;

		public abstract void execute(String token);
	}

	public static abstract class NewAction extends ClickAction
	{
	}

	public static abstract class HotAction extends ClickAction
	{
	}

	public static abstract class TipAction extends ClickAction
	{
	}
}
