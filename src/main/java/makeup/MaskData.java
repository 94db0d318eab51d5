package makeup;

/**
 * The mask alpha that FaceBeautifier hands to the native composite: the whole overlay counts.
 */
public class MaskData
{
	public static int maskAlpha = 255;
}
