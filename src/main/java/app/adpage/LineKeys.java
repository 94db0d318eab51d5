/*
 * Holds the params key under which AdLivePage sends its selected page index.
 */
package app.adpage;

public class LineKeys
{
	public static String lineIdKey = "select_line_id";
}
