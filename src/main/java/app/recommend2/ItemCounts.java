/*
 * Holds three public int counts, each zero until assigned; no logic.
 */
package app.recommend2;

public class ItemCounts {
	public int firstCount;
	public int secondCount;
	public int thirdCount;
}
