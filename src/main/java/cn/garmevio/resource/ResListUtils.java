package cn.garmevio.resource;

import java.io.File;
import java.util.ArrayList;

/**
 * ListUtils under the name the resource lists call it by, with the lookups they add.
 */
public class ResListUtils extends ListUtils
{
	public static <T extends BaseRes> T getById(ArrayList<T> res, int id)
	{
		return getResById(res, id);
	}

	public static <T extends BaseRes> T findResById(ArrayList<T> res, int id)
	{
		return getResById(res, id);
	}

	/** Index of the makeup part whose m_id is id, or -1. */
	public static int findIndexById(ArrayList<MakeupRes.MakeupData> datas, int id)
	{
		if(datas != null)
		{
			for(int i = 0; i < datas.size(); i++)
			{
				if(datas.get(i) != null && datas.get(i).m_id == id) return i;
			}
		}
		return -1;
	}

	/** A built-in (drawable id or asset) file counts as there; a path counts when its file is on disk. */
	public static boolean isResExist(Object res)
	{
		if(res instanceof Integer) return true;
		if(res instanceof String)
		{
			String path = (String)res;
			return path.startsWith("file:///android_asset/") || new File(path).exists();
		}
		return false;
	}
}
