package cn.garmevio.camera3;

import java.util.ArrayList;

/** The bottom panel's quick filter list: the place of a filter id in it. */
public class PanelHelper
{
	public final FilterManager filterManager = new FilterManager();

	public static class FilterManager
	{
		private int currentIndex = -1;
		private final ArrayList<Integer> ids = new ArrayList<>();

		public int[] findItem(int id)
		{
			int i = ids.indexOf(id);
			return i < 0 ? null : new int[]{0, i};
		}

		public void reset()
		{
			ids.clear();
		}

		public void setCurrentIndex(int index)
		{
			currentIndex = index;
		}
	}
}
