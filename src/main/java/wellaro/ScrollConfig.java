package wellaro;

/**
 * How far a theme row of the filter manager may be scrolled sideways, as a share of its width.
 */
public class ScrollConfig
{
	public static final float MAX_SCROLL = 1.0f;
}
