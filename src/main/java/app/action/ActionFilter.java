/*
 * Reports that no action is present: hasAction returns false for every id.
 */
package app.action;

public class ActionFilter
{
	public boolean hasAction(int action)
	{
		return false;
	}
}
