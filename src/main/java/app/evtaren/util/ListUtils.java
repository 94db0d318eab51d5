/*
 * Holds two static checks: a test for null or the empty string, and a linear search that matches
 * an id across four item types by testing each element's type in turn.
 */
package app.evtaren.util;

import cn.garmevio.resource.DecorateRes;
import cn.garmevio.tianutils.ItemBoxV3;
import cn.garmevio.tianutils.ItemListV5;
import cn.garmevio.tsv.FastItemList;

import java.util.ArrayList;

public class ListUtils {
	/** 判断对象是否为 null 或等于空字符串（不做 trim） */
	public static boolean isNullOrEmpty(Object value) {
		return value == null || value.equals("");
	}

	/** 按 id 查找 item 在 list 中的索引，找不到返回 -1。支持多种 item 类型。 */
	public static int indexOfItemId(ArrayList<?> list, int itemId) {
		// The first matching position wins, elements of other types are skipped, and a null list
		// throws.
		for (int i = 0, size = list.size(); i < size; i++) {
			Object item = list.get(i);
			if (item instanceof ItemBoxV3.ItemInfo && ((ItemBoxV3.ItemInfo) item).id == itemId) {
				return i;
			}
			if (item instanceof FastItemList.ImageItem && ((FastItemList.ImageItem) item).itemId == itemId) {
				return i;
			}
			if (item instanceof ItemListV5.ItemInfo && ((ItemListV5.ItemInfo) item).id == itemId) {
				return i;
			}
			if (item instanceof DecorateRes && ((DecorateRes) item).m_id == itemId) {
				return i;
			}
		}
		return -1;
	}
}
