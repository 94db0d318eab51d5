package jallatec;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number helpers of the beauty settings. The shape types whose strength range has a mid (chin,
 * mouth, forehead, eye corner, eye distance, nose wings, nose and mouth height, nose tip, mouth
 * thickness and width, nose ridge) go both ways from the mid: their UI runs -100..100 and their
 * values map through the mid.
 */
public class MathUtil
{
	private static final int[] TWO_WAY_TYPES = {5, 6, 7, 9, 10, 11, 12, 13, 21, 23, 24, 25};

	public static boolean isBidirectional(int shapeType)
	{
		for (int type : TWO_WAY_TYPES)
		{
			if (type == shapeType) return true;
		}
		return false;
	}

	public static boolean isSegmented(int shapeType)
	{
		return isBidirectional(shapeType);
	}

	/**
	 * An effect's 0..100 strength as the smoothing level of the clear effect, whose full strength
	 * is its default level 60: 50 gives 30.
	 */
	public static float levelToRatio(int level)
	{
		return level * 0.6f;
	}

	/**
	 * Rounds half up to the given number of decimals, e.g. round(12.345f, 1) is 12.3.
	 */
	public static float round(float value, int decimals)
	{
		if (Float.isNaN(value) || Float.isInfinite(value)) return value;
		return new BigDecimal(Float.toString(value)).setScale(decimals, RoundingMode.HALF_UP).floatValue();
	}
}
