package cn.garmevio.tianutils;

/**
 * The list whose items ListUtils finds by id; only its item type is used.
 */
public class ItemListV5
{
	public static class ItemInfo
	{
		public int id;
	}
}
