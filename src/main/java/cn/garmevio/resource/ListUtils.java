/*
 * Keeps ordered lists of resource ids in step with lists of BaseRes objects, and converts between
 * comma-separated strings, int arrays and Integer lists. An id list acts as an ordering: mergeIds,
 * removeMissingIds and collectResByIds reconcile it with the resources that exist, and saveOrder
 * writes it out as JSON. Lookups match each resource's m_id by linear scan, so the first match
 * wins and cost grows with list length. Many methods change the lists passed in rather than
 * returning copies, and null arguments usually make them do nothing.
 */
package cn.garmevio.resource;

import android.util.SparseArray;

import androidx.annotation.Nullable;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListUtils
{
	//======================== ResId

	public static <T extends BaseRes> boolean mergeIds(ArrayList<T> res1, ArrayList<T> res2, ArrayList<Integer> ids)
	{
		// Duplicates are removed first so the membership checks below see each id once; a change
		// from this step alone already makes the result true.
		boolean reValue = false;

		//处理重复id
		reValue = removeDuplicateIds(ids);

		//将res1的id添加到ids最小id位前
		if(res1 != null && ids != null)
		{
			// Walking res1 backwards while inserting at index 0 keeps res1's own order at the
			// head: res1 ids [3,4] missing from [9] give [4,9], then [3,4,9].
			for(int i = res1.size() - 1; i >= 0; i--)
			{
				T res = res1.get(i);
				if(indexOfId(ids, res.m_id) < 0)
				{
					ids.add(0, res.m_id);
					reValue = true;
				}
			}
		}

		//将res2的id添加到ids最小id位后
		if(res2 != null && ids != null)
		{
			// Walking res2 backwards while appending puts its missing ids at the tail in reverse
			// order: res2 ids [7,8] missing from [9] give [9,8,7].
			for(int i = res2.size() - 1; i >= 0; i--)
			{
				T res = res2.get(i);
				if(indexOfId(ids, res.m_id) < 0)
				{
					ids.add(res.m_id);
					reValue = true;
				}
			}
		}

		return reValue;
	}

	public static boolean hasAnyValue(Object... ids)
	{
		boolean reValue = false;

		if(ids != null)
		{
			for(Object id : ids)
			{
				// Any non-null argument other than the empty string counts, so an Integer 0 or a
				// blank " " makes the result true.
				if(id != null && !id.equals(""))
				{
					reValue = true;
					break;
				}
			}
		}

		return reValue;
	}

	public static void parseIdList(ArrayList<Integer> ids, String value)
	{
		if(ids != null && value != null)
		{
			// The list is cleared before parsing, so an empty value leaves it empty rather than
			// unchanged, and a malformed number throws NumberFormatException after the clear.
			ids.clear();
			int[] ids1 = parseIntsWithRadix(value, 10);
			if(ids1 != null)
			{
				for(int i = 0; i < ids1.length; i++)
				{
					ids.add(ids1[i]);
				}
			}
		}
	}

	//移除丢失的id
	public static void removeMissingIds(ArrayList<? extends BaseRes> res, ArrayList<Integer> ids)
	{
		if(res != null && ids != null)
		{
			for(int i = 0, size = ids.size(); i < size; i++)
			{
				int id = ids.get(i);
				if(ListUtils.indexOfResId(res, id) < 0)
				{
					// After a removal the index and the cached size both step back, so the element
					// shifted into slot i is checked next.
					ids.remove(i);
					i--;
					size--;
				}
			}
		}
	}

	//移动某个id到指定位置
	public static void moveId(ArrayList<Integer> ids, int srcIndex, int dstIndex)
	{
		// Both indices must be valid for the current size; because the id is removed first,
		// dstIndex counts positions after the removal, e.g. [a,b,c] moving 0 to 2 gives [b,c,a].
		if(ids != null && ids.size() > srcIndex && ids.size() > dstIndex && srcIndex >= 0 && dstIndex >= 0)
		{
			int srcId = ids.remove(srcIndex);
			ids.add(dstIndex, srcId);
		}
	}

	//移除id
	public static boolean removeId(ArrayList<Integer> ids, int id)
	{
		boolean reValue = false;

		if(ids != null)
		{
			for(int i = 0, size = ids.size(); i < size; i++)
			{
				// Every occurrence is removed, not just the first, with the same index and size
				// step-back as in removeMissingIds.
				if(ids.get(i) == id)
				{
					ids.remove(i);
					i--;
					size--;
					reValue = true;
				}
			}
		}

		return reValue;
	}

	public static boolean removeIds(ArrayList<Integer> ids, int... idsToRemove)
	{
		boolean reValue = false;

		if(ids != null && idsToRemove != null)
		{
			for(int i = idsToRemove.length - 1; i >= 0; i--)
			{
				if(removeId(ids, idsToRemove[i]))
				{
					reValue = true;
				}
			}
		}

		return reValue;
	}

	/**
	 * Writes {"ver":ver,"order":[ids]} to path, replacing any existing file; any failure is
	 * printed and swallowed, so callers get no sign that the save failed.
	 */
	public static void saveOrder(String path, int ver, ArrayList<Integer> ids)
	{
		if(path != null && ids != null)
		{
			FileOutputStream fos = null;
			try
			{
				JSONObject json = new JSONObject();
				json.put("ver", ver);

				JSONArray array = new JSONArray();
				for(int i = 0, size = ids.size(); i < size; i++)
				{
					array.put(ids.get(i));
				}
				json.put("order", array);

				fos = new FileOutputStream(path);
				// getBytes uses the platform default charset.
				fos.write(json.toString().getBytes());
				fos.flush();
			}
			catch(Throwable t)
			{
				t.printStackTrace();
			}
			finally
			{
				if(fos != null)
				{
					try
					{
						fos.close();
					}
					catch(Throwable t)
					{
						t.printStackTrace();
					}
				}
			}
		}
	}

	public static boolean addMissingIds(ArrayList<Integer> ids1, int... ids2)
	{
		boolean reValue = false;

		if(ids1 != null && ids2 != null)
		{
			// Backward iteration with insertion at 0 puts the missing ids at the front in their
			// ids2 order: [5,6] into [1] gives [5,6,1].
			for(int i = ids2.length - 1; i >= 0; i--)
			{
				int id2 = ids2[i];
				if(indexOfId(ids1, id2) < 0)
				{
					ids1.add(0, id2);
					reValue = true;
				}
			}
		}

		return reValue;
	}

	/**
	 * Returns resources in the order of ids. Each match is taken out of a combined copy, so a
	 * resource is returned at most once, repeated ids add nothing, and when both lists hold the
	 * same id the res1 entry wins because it comes first. Resources whose id is not listed are
	 * left out, and res1 and res2 themselves are not modified.
	 */
	public static <T extends BaseRes> ArrayList<T> collectResByIds(ArrayList<T> res1, ArrayList<T> res2, ArrayList<Integer> ids)
	{
		ArrayList<T> reValue = new ArrayList<T>();

		ArrayList<T> resCollection = new ArrayList<T>();
		if(res1 != null) resCollection.addAll(res1);
		if(res2 != null) resCollection.addAll(res2);

		if(ids != null)
		{
			for(int i = 0, size = ids.size(); i < size; i++)
			{
				int id = ids.get(i);
				T res = ListUtils.removeResById(resCollection, id);
				if(res != null)
				{
					reValue.add(res);
				}
			}
		}

		return reValue;
	}

	//======================== Res

	public static <T extends BaseRes> T removeResById(ArrayList<T> res, int id)
	{
		T reValue = null;

		int index = indexOfResId(res, id);
		if(index >= 0)
		{
			reValue = res.remove(index);
		}

		return reValue;
	}

	public static <T extends BaseRes> ArrayList<T> removeResFromSparse(SparseArray<T> res, int... ids)
	{
		ArrayList<T> reValue = new ArrayList<T>();

		if(res != null && ids != null)
		{
			for(int id : ids)
			{
				// Read before removal so the removed value can still be returned; ids absent from
				// the array are skipped.
				T res2 = res.get(id);
				res.remove(id);
				if(res2 != null)
				{
					reValue.add(res2);
				}
			}
		}

		return reValue;
	}

	public static <T extends BaseRes> ArrayList<T> removeResByIds(ArrayList<T> res, int... ids)
	{
		ArrayList<T> reValue = new ArrayList<T>();

		if(res != null && ids != null)
		{
			for(int i = 0; i < ids.length; i++)
			{
				// Each occurrence in ids removes only the first resource with that id, so listing
				// an id twice can remove two resources sharing it.
				T res_item = removeResById(res, ids[i]);
				if(res_item != null)
				{
					reValue.add(res_item);
				}
			}
		}

		return reValue;
	}

	//移除重复的id
	public static boolean removeDuplicateIds(ArrayList<Integer> ids)
	{
		boolean reValue = false;

		if(ids != null)
		{
			for(int i = 0, size = ids.size(); i < size; i++)
			{
				Integer id1 = ids.get(i);

				// The first occurrence is kept and later equal ones are removed; null entries stay
				// in place and are never matched.
				if(id1 != null)
				{
					for(int j = i + 1; j < size; j++)
					{
						Integer id2 = ids.get(j);

						if(id2 != null && id1.intValue() == id2.intValue())
						{
							ids.remove(j);
							// Shrinking size and stepping j back makes the element shifted into
							// slot j the next one compared.
							size--;
							j--;
							reValue = true;
						}
					}
				}
			}
		}

		return reValue;
	}

	public static <T extends BaseRes> T getResById(ArrayList<T> res, int id)
	{
		T reValue = null;

		int index = indexOfResId(res, id);
		if(index >= 0)
		{
			reValue = res.get(index);
		}

		return reValue;
	}

	public static <T extends BaseRes> ArrayList<T> getResFromSparse(SparseArray<T> res, int... ids)
	{
		ArrayList<T> reValue = new ArrayList<T>();

		if(res != null && ids != null)
		{
			for(int id : ids)
			{
				T res2 = res.get(id);
				if(res2 != null)
				{
					reValue.add(res2);
				}
			}
		}

		return reValue;
	}

	public static <T extends BaseRes> ArrayList<T> getResListByIds(ArrayList<T> res, int... ids)
	{
		ArrayList<T> reValue = new ArrayList<T>();

		if(res != null && ids != null)
		{
			for(int i = 0; i < ids.length; i++)
			{
				T res_item = getResById(res, ids[i]);
				if(res_item != null)
				{
					reValue.add(res_item);
				}
			}
		}

		return reValue;
	}

	//======================== 通用

	public static <T extends BaseRes> int maxSparseId(SparseArray<T> array)
	{
		// 0 is the floor, so a null or empty collection, or one whose ids are all negative, yields
		// 0; maxId and maxMapId behave the same.
		int reValue = 0;

		if(array != null)
		{
			for(int i = 0, size = array.size(); i < size; i++)
			{
				T res = array.valueAt(i);
				if(res.m_id > reValue)
				{
					reValue = res.m_id;
				}
			}
		}

		return reValue;
	}

	public static <T extends BaseRes> int maxId(ArrayList<T> array)
	{
		int reValue = 0;

		if(array != null)
		{
			for(int i = 0, size = array.size(); i < size; i++)
			{
				T res = array.get(i);
				if(res.m_id > reValue)
				{
					reValue = res.m_id;
				}
			}
		}

		return reValue;
	}

	public static <T extends BaseRes> int maxMapId(HashMap<Integer, T> array)
	{
		int reValue = 0;

		if(array != null)
		{
			Set<Map.Entry<Integer, T>>entries = array.entrySet();
			for (Iterator<Map.Entry<Integer, T>>iter = entries.iterator();iter.hasNext();) {
				Map.Entry<Integer, T> entry = iter.next();
				// The map keys are compared here, not the values' m_id.
				int id = entry.getKey();
				if(id > reValue)
				{
					reValue = id;
				}
			}
		}

		return reValue;
	}

	public static <T extends BaseRes> int indexOfResId(ArrayList<T> res, int id)
	{
		int reValue = -1;

		if(res != null)
		{
			for(int i = 0, size = res.size(); i < size; i++)
			{
				T res2 = res.get(i);
				// The first resource with a matching id wins, even if later entries share it.
				if(res2.m_id == id)
				{
					reValue = i;
					break;
				}
			}
		}

		return reValue;
	}

	public static int indexOfId(ArrayList<Integer> ids, int id)
	{
		int reValue = -1;

		if(ids != null)
		{
			for(int i = 0, size = ids.size(); i < size; i++)
			{
				if(ids.get(i) == id)
				{
					reValue = i;
					break;
				}
			}
		}

		return reValue;
	}

	public static String floatsToString(float[] floats)
	{
		String reValue = "";

		if(floats != null)
		{
			for(int i = 0, size = floats.length; i < size; i++)
			{
				if(i != 0)
				{
					// Each float is truncated toward zero by the int cast, so {1.9f, -2.7f}
					// becomes "1,-2".
					reValue += "," + (int)floats[i];
				}
				else
				{
					reValue += (int)floats[i];
				}
			}
		}

		return reValue;
	}

	public static String intsToString(int[] ints, int radix)
	{
		String reValue = "";

		if(ints != null)
		{
			for(int i = 0; i < ints.length; i++)
			{
				if(i != 0)
				{
					// The radix applies to every element, so {255, 16} with radix 16 gives
					// "ff,10".
					reValue += "," + Integer.toString(ints[i], radix);
				}
				else
				{
					reValue += Integer.toString(ints[i], radix);
				}
			}
		}

		return reValue;
	}

	public static int[] parseColors(String str)
	{
		int[] reValue = null;

		// An empty or null string returns null rather than an empty array; split also drops
		// trailing empty entries, so "1,2," yields two values, the same in the three parsers
		// below.
		if(str != null && str.length() > 0)
		{
			String[] colorStrings = str.split(",");
			reValue = new int[colorStrings.length];
			for(int i = 0; i < colorStrings.length; i++)
			{
				String colorString = colorStrings[i];
				long color;
				if(colorString != null)
				{
					// "#" is stripped and whitespace trimmed before hex parsing, then ORing
					// 0xff000000 forces full alpha, so "#00ff00" becomes 0xff00ff00 and any alpha
					// digits given become ff.
					color = Long.parseLong(colorString.replace("#", "").trim(), 16);
					color |= 0xff000000;
					reValue[i] = (int)color;
				}
			}
		}

		return reValue;
	}

	public static float[] parseFloats(String str)
	{
		float[] reValue = null;

		if(str != null && str.length() > 0)
		{
			String[] floatStrings = str.split(",");
			reValue = new float[floatStrings.length];
			for(int i = 0; i < floatStrings.length; i++)
			{
				String floatString = floatStrings[i];
				float num = Float.parseFloat(floatString);
				reValue[i] = num;
			}
		}

		return reValue;
	}

	public static int[] parseIntsWithRadix(String str, int radix)
	{
		int[] reValue = null;

		if(str != null && str.length() > 0)
		{
			String[] intStrings = str.split(",");
			reValue = new int[intStrings.length];
			for(int i = 0; i < intStrings.length; i++)
			{
				String intString = intStrings[i];
				// Parsed as long and then narrowed, so 32-bit unsigned values wrap: "ffffffff" in
				// radix 16 becomes -1.
				long num = Long.parseLong(intString, radix);
				reValue[i] = (int)num;
			}
		}

		return reValue;
	}

	public static int[] parseInts(String str)
	{
		int[] reValue = null;

		if(str != null && str.length() > 0)
		{
			String[] intStrings = str.split(",");
			reValue = new int[intStrings.length];
			for(int i = 0; i < intStrings.length; i++)
			{
				String intString = intStrings[i];
				// Integer.parseInt throws on values outside the int range instead of wrapping as
				// parseIntsWithRadix does.
				int num = Integer.parseInt(intString);
				reValue[i] = num;
			}
		}

		return reValue;
	}

	@Nullable
	public static ArrayList<Integer> toIntegerList(int... values)
	{
		// Empty input returns null, not an empty list, so callers must check for null.
		if(values != null && values.length != 0)
		{
			ArrayList<Integer> reValue = new ArrayList<Integer>();
			for(int value : values)
			{
				reValue.add(value);
			}
			return reValue;
		}
		else
		{
			return null;
		}
	}

	@Nullable
	public static int[] toIntArray(ArrayList<Integer> integers)
	{
		// An empty list returns null rather than a zero-length array.
		if(integers != null && integers.size() > 0)
		{
			int[] reValue = new int[integers.size()];
			for(int i = 0, size = integers.size(); i < size; i++)
			{
				reValue[i] = integers.get(i);
			}
			return reValue;
		}
		else
		{
			return null;
		}
	}

}
