/*
 * Builds the row list for a FilterAdapter from the filter groups held by FilterResManager and from
 * the recommendation cache, and finds a filter again inside such a list. Rows start with a fixed
 * section: an optional head row, the download counter, the original filter and an optional
 * recommendation row. One row per filter group follows. Rows for business groups are held back and
 * inserted directly after the fixed section. With H5 support on, each group is trimmed in place to
 * its camera-flagged filters, and groups left empty are dropped.
 */
package app.filter.list;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.config.PropertyStorage;
import cn.garmevio.resource.BaseRecommendCache;
import cn.garmevio.filter4.recycle.FilterAdapter;
import cn.garmevio.materialmgr2.MaterialHelper;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.FilterGroupRes;
import cn.garmevio.resource.FilterRes;
import cn.garmevio.resource.FilterResManager;
import cn.garmevio.resource.RecommendRes;
import cn.garmevio.resource.RecommendResourceCache;
import cn.garmevio.resource.ResListUtils;

import java.util.ArrayList;

public class FilterListBuilder {

	/**
	 * Same as buildItemListFiltered with the head row shown.
	 */
	public static ArrayList<FilterAdapter.ItemInfo> buildItemList(Context context, boolean isSupportH5) {
		return buildItemListFiltered(context, isSupportH5, true);
	}

	/**
	 * isShowHeadItem 控制是否在列表开头添加头部项。
	 */
	public static ArrayList<FilterAdapter.ItemInfo> buildItemListFiltered(Context context, boolean isSupportH5, boolean isShowHeadItem) {
		ArrayList<FilterAdapter.ItemInfo> list = new ArrayList<FilterAdapter.ItemInfo>();

		FilterAdapter.ItemInfo temp;

		if (isShowHeadItem) {
			temp = new FilterAdapter.HeadItemInfo();
			list.add(temp);
		}

		temp = new FilterAdapter.DownloadItemInfo();
		int num = FilterResManager.getInstance().getDownloadNum();
		((FilterAdapter.DownloadItemInfo)temp).setNum(num);
		list.add(temp);

		temp = new FilterAdapter.OriginalItemInfo();
		ArrayList originalItem = (ArrayList) FilterResManager.getInstance().getResList(context, null);
		// The original row's payload is the resource with id 0 from the full resource list;
		// findFilterRes returns it when asked for id 0.
		temp.m_ex = ResListUtils.findResById(originalItem, 0);
		list.add(temp);

		int recoSize = 0;
		// This list always uses the H5 recommendation filter regardless of isSupportH5, since
		// buildDefaultRecommendItem passes true.
		FilterAdapter.RecommendItemInfo recoTemp = buildDefaultRecommendItem(context);
		if (recoTemp != null) {
			list.add(recoTemp);
			// recoSize records whether the recommendation row exists, which moves the business
			// insertion point by one.
			recoSize = 1;
		}

		// 临时 用来保存商业滤镜，等其他滤镜加完后插入到固定项之后
		ArrayList<FilterAdapter.ItemInfo> markList = new ArrayList<FilterAdapter.ItemInfo>();
		ArrayList<FilterGroupRes> temp2 = FilterResManager.getInstance().getGroupList();
		int g_size = temp2.size();
		for (int i = 0; i < g_size; i++) {
			FilterGroupRes group_temp = temp2.get(i);
			if (group_temp != null) {
				// Slot 0 of each array describes the group itself and the following slots its
				// filters, so the length is member count plus one.
				int item_size = 1;
				if (group_temp.m_group != null) {
					item_size += group_temp.m_group.size();
				}
				ArrayList<FilterRes> h5List = new ArrayList<>();
				if (isSupportH5) {
					// With H5 on and a null m_group, item_size stays 1, this loop does nothing and
					// the group is skipped just below.
					for (int j = 1; j < item_size; j++) {
						FilterRes item = group_temp.m_group.get(j - 1);
						if (item.m_isUpDateToCamera) {
							h5List.add(item);
						}
					}
					if (h5List.size() == 0) {
						continue;
					}
					item_size = h5List.size() + 1;
					// The group object itself is trimmed, not a copy, so it keeps only the flagged
					// filters after this call. For example, 3 filters with 2 flagged give arrays
					// of length 3.
					group_temp.m_group.clear();
					group_temp.m_group.addAll(h5List);
				}
				int[] ids = new int[item_size];
				Object[] thumbs = new Object[item_size];
				String[] names = new String[item_size];
				ids[0] = group_temp.m_id;
				thumbs[0] = group_temp.m_thumb;
				names[0] = group_temp.m_name;
				if (isSupportH5) {
					for (int j = 0; j < h5List.size(); j++) {
						FilterRes item = h5List.get(j);
						ids[j + 1] = item.m_id;
						thumbs[j + 1] = item.m_thumb;
						names[j + 1] = item.m_name;
					}
				} else {
					// Without H5, a group with a null m_group still yields a row whose arrays hold
					// only the group entry.
					if (group_temp.m_group != null) {
						for (int j = 1; j < item_size; j++) {
							FilterRes item = group_temp.m_group.get(j - 1);
							ids[j] = item.m_id;
							thumbs[j] = item.m_thumb;
							names[j] = item.m_name;
						}
					}
				}

				temp = new FilterAdapter.ItemInfo();
				temp.m_uri = group_temp.m_id;
				temp.setData(ids, thumbs, names, group_temp, group_temp.m_maskColor);
				// m_type 4 gets the NEED_DOWNLOAD style and any other value NORMAL; isNewGroup
				// then overrides either with NEW.
				if (group_temp.m_type != 4) {
					temp.m_style = FilterAdapter.ItemInfo.Style.NORMAL;
				} else {
					temp.m_style = FilterAdapter.ItemInfo.Style.NEED_DOWNLOAD;
				}

				if (FilterResManager.getInstance().isNewGroup(group_temp.m_id)) {
					temp.m_style = FilterAdapter.ItemInfo.Style.NEW;
				}

				// Business groups wait in markList so they appear after the fixed rows but before
				// all other groups, keeping their relative order.
				if (group_temp.m_isBusiness) {
					markList.add(temp);
				} else {
					list.add(temp);
				}
			}

		}
		// The last row gets no divider. It is picked before business rows are inserted, and it
		// stays last because they go in at an index no greater than the size. The list is never
		// empty here, since the download and original rows are always added.
		list.get(list.size() - 1).isDrawLine = false;
		if(markList.size() > 0){
			if (isShowHeadItem) {
				if (recoSize != 0) {
					// The insertion index equals the number of fixed rows: head, download and
					// original make 3, and a recommendation row adds 1, giving 4 here.
					list.addAll(4, markList);
				} else {
					list.addAll(3, markList);
				}
			} else {
				// Without the head row the fixed section is one row shorter, giving 3 or 2.
				if (recoSize != 0) {
					list.addAll(3, markList);
				} else {
					list.addAll(2, markList);
				}
			}
		}
		return list;
	}

	@Nullable
	public static FilterRes findFilterRes(Context context, ArrayList<FilterAdapter.ItemInfo> list, int resId) {
		if (list == null) {
			return null;
		} else {
			// 遍历组
			for (FilterAdapter.ItemInfo info : list) {
				if (info != null) {
					// Only the original row answers id 0 directly; every other row falls through
					// to the group search, so id 0 can also match a filter inside a group.
					if (resId == 0 && info instanceof FilterAdapter.OriginalItemInfo) {
						if (info.m_ex instanceof FilterRes) {
							return (FilterRes) info.m_ex;
						}
					} else {
						// Rows whose payload is not a FilterGroupRes, such as the recommendation
						// row whose payload is a list, are skipped; the first matching filter in
						// row order wins.
						if (info.m_ex instanceof FilterGroupRes) {
							FilterGroupRes group = (FilterGroupRes) info.m_ex;
							// 遍历组中每个 FilterRes
							if (group.m_group != null) {
								for (FilterRes item : group.m_group) {
									if (item != null) {
										if (item.m_id == resId) {
											return item;
										}
									}
								}
							}
						}
					}

				}
			}
		}
		return null;
	}

	/**
	 * Like buildItemListFiltered without a head row, except that the recommendation row uses the
	 * non-H5 filter, which drops locked entries; isSupportH5 here only affects group trimming.
	 */
	public static ArrayList<FilterAdapter.ItemInfo> buildPlainItemList(Context context, boolean isSupportH5) {
		ArrayList<FilterAdapter.ItemInfo> list = new ArrayList<FilterAdapter.ItemInfo>();

		FilterAdapter.ItemInfo temp;

		temp = new FilterAdapter.DownloadItemInfo();
		int num = FilterResManager.getInstance().getDownloadNum();
		((FilterAdapter.DownloadItemInfo)temp).setNum(num);
		list.add(temp);

		temp = new FilterAdapter.OriginalItemInfo();
		ArrayList originalItem = (ArrayList) FilterResManager.getInstance().getResList(context, null);
		temp.m_ex = ResListUtils.findResById(originalItem, 0);
		list.add(temp);

		int recoSize = 0;
		FilterAdapter.RecommendItemInfo recoTemp = buildRecommendItem(context, false);
		if (recoTemp != null) {
			list.add(recoTemp);
			recoSize = 1;
		}

		// 临时 用来保存商业滤镜，等其他滤镜加完后插入到固定项之后
		ArrayList<FilterAdapter.ItemInfo> markList = new ArrayList<FilterAdapter.ItemInfo>();
		ArrayList<FilterGroupRes> temp2 = FilterResManager.getInstance().getGroupList();
		int g_size = temp2.size();
		for (int i = 0; i < g_size; i++) {
			FilterGroupRes group_temp = temp2.get(i);
			if (group_temp != null) {
				int item_size = 1;
				if (group_temp.m_group != null) {
					item_size += group_temp.m_group.size();
				}
				ArrayList<FilterRes> h5List = new ArrayList<>();
				if (isSupportH5) {
					for (int j = 1; j < item_size; j++) {
						FilterRes item = group_temp.m_group.get(j - 1);
						if (item.m_isUpDateToCamera) {
							h5List.add(item);
						}
					}
					if (h5List.size() == 0) {
						continue;
					}
					item_size = h5List.size() + 1;
					group_temp.m_group.clear();
					group_temp.m_group.addAll(h5List);
				}
				int[] ids = new int[item_size];
				Object[] thumbs = new Object[item_size];
				String[] names = new String[item_size];
				ids[0] = group_temp.m_id;
				thumbs[0] = group_temp.m_thumb;
				names[0] = group_temp.m_name;
				if (isSupportH5) {
					for (int j = 0; j < h5List.size(); j++) {
						FilterRes item = h5List.get(j);
						ids[j + 1] = item.m_id;
						thumbs[j + 1] = item.m_thumb;
						names[j + 1] = item.m_name;
					}
				} else {
					if (group_temp.m_group != null) {
						for (int j = 1; j < item_size; j++) {
							FilterRes item = group_temp.m_group.get(j - 1);
							ids[j] = item.m_id;
							thumbs[j] = item.m_thumb;
							names[j] = item.m_name;
						}
					}
				}

				temp = new FilterAdapter.ItemInfo();
				temp.m_uri = group_temp.m_id;
				temp.setData(ids, thumbs, names, group_temp, group_temp.m_maskColor);
				if (group_temp.m_type != 4) {
					temp.m_style = FilterAdapter.ItemInfo.Style.NORMAL;
				} else {
					temp.m_style = FilterAdapter.ItemInfo.Style.NEED_DOWNLOAD;
				}

				if (FilterResManager.getInstance().isNewGroup(group_temp.m_id)) {
					temp.m_style = FilterAdapter.ItemInfo.Style.NEW;
				}

				if (group_temp.m_isBusiness) {
					markList.add(temp);
				} else {
					list.add(temp);
				}
			}

		}
		list.get(list.size() - 1).isDrawLine = false;
		if(markList.size() > 0){
			// The fixed rows are download, original and the optional recommendation row, so
			// business rows go in at 3 or 2.
			if (recoSize != 0) {
				list.addAll(3, markList);
			} else {
				list.addAll(2, markList);
			}
		}
		return list;
	}

	public static FilterAdapter.RecommendItemInfo buildDefaultRecommendItem(Context context) {
		return buildRecommendItem(context, true);
	}

	public static FilterAdapter.RecommendItemInfo buildRecommendItem(Context context, boolean isSupportH5) {
		FilterAdapter.RecommendItemInfo recoTemp = null;

		//获取推荐素材列表；
		BaseRecommendCache recommendResCache = RecommendResourceCache.getInstance();
		// Elements are cast to RecommendRes below, so the cache must hold only that type.
		ArrayList tempList = (ArrayList) recommendResCache.loadWithDefault(context, null);

		if (tempList != null && tempList.size() > 0) {

			ArrayList<BaseRes> tempRecList = new ArrayList<>();
			int size = tempList.size();
			for (int i = 0; i < size; i++) {
				RecommendRes tempRecommendRes = (RecommendRes) tempList.get(i);
				// An entry is kept only if its filter status is 0 and no adv_reco_filter_<id>
				// property is stored; the non-H5 path further drops entries for which a lock is
				// found.
				if (MaterialHelper.getFilterStatus(context, tempRecommendRes.m_id) == 0
						&& PropertyStorage.isAbsent(context, "adv_reco_filter_" + tempRecommendRes.m_id)
					) {
					if (isSupportH5) {
						tempRecList.add(tempRecommendRes);
					} else if (null == MaterialHelper.findLockById(tempRecommendRes.m_id)){
						tempRecList.add(tempRecommendRes);
					}
				}
			}

			if (tempRecList.size() > 0) {

				int n_size = tempRecList.size();
				Object[] thumb = new Object[n_size];
				String[] name = new String[n_size];
				int[] maskColor = new int[n_size];

				for (int i = 0; i < n_size; i++) {
					RecommendRes item = (RecommendRes)tempRecList.get(i);
					Object path = item.m_thumb;
					// The local thumbnail is preferred; the URL is used only when it is non-empty,
					// otherwise the slot stays null.
					if (path == null && !TextUtils.isEmpty(item.url_thumb)) {
						path = item.url_thumb;
					}
					thumb[i] = path;
					name[i] = item.m_name;
					maskColor[i] = item.m_bkColor;
				}
				// The row colour is taken from the first kept entry.
				int color = maskColor[0];

				recoTemp = new FilterAdapter.RecommendItemInfo();
				recoTemp.setLogo(thumb, name, color);
				// The payload is the filtered list, so its entries line up by index with the
				// thumbnails and names passed to setLogo.
				recoTemp.m_ex = tempRecList;
			}
		}
		// Null when the cache is empty or nothing passes the filters; both list builders then add
		// no recommendation row.
		return recoTemp;
	}

}
