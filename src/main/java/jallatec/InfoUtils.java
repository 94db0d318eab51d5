package jallatec;

import java.util.List;

/** Finds a beauty or shape preset in a list by its id. */
public class InfoUtils
{
	/** The entry whose id is given, or null. */
	public static InfoBase getById(List<?> list, int id)
	{
		if(list != null)
		{
			for(Object item : list)
			{
				if(item instanceof InfoBase && ((InfoBase)item).id == id)
				{
					return (InfoBase)item;
				}
			}
		}
		return null;
	}
}
