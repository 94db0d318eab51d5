package special;

import com.elnenor.zaldeZo.R;

/**
 * The sponsored makeup materials the makeup page treats apart: theme groups whose choice is
 * reported to the sponsor's tracking link, sponsored (YSL) groups and lips, whose lip shows the
 * sponsor's tip before saving. None of the built-in materials is one; ids are listed here as
 * materials come to be.
 */
public class SpecialRes
{
	public static final int[] YSL_GROUPS = {};
	public static final int[] YSL_LIPS = {};
	public static final int[] TRACKED_GROUPS = {};

	protected static boolean contains(int[] ids, int id)
	{
		for(int i : ids)
		{
			if(i == id) return true;
		}
		return false;
	}

	public static boolean isYslGroup(int id)
	{
		return contains(YSL_GROUPS, id);
	}

	public static boolean isYslLip(int id)
	{
		return contains(YSL_LIPS, id);
	}

	public static boolean isTrackedGroup(int id)
	{
		return contains(TRACKED_GROUPS, id);
	}

	/** The tip picture shown for a sponsored lip. */
	public static int getTipImage(int lipId)
	{
		return R.drawable.makeup_lip_tip;
	}
}
