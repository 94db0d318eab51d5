/*
 * Builds item lists for frame pickers from the resource managers. getRecommendItems and
 * getFrameGroupItems both start with a download entry, then an optional recommendation entry whose
 * logo and name also decorate the download entry, then one item per resource styled NORMAL,
 * NEED_DOWNLOAD or NEW. The two recommendation builders keep only resources whose material status
 * is 0 and whose per-id storage key is absent. getColorPresets and getSecondaryUri stand alone:
 * one supplies indexed colour pairs and the other picks the second id from item lists.
 */
package app.frame.decode;

import android.content.Context;
import android.text.TextUtils;

import app.config.PropertyStorage;
import app.recommend2.ItemCounts;

import cn.garmevio.materialmgr2.MaterialHelper;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.FilterResourceManager;
import cn.garmevio.resource.FrameExRes;
import cn.garmevio.resource.FrameExResManager;
import cn.garmevio.resource.FrameGroupRes;
import cn.garmevio.resource.FrameRecommendCache;
import cn.garmevio.resource.RecommendRes;
import cn.garmevio.resource.RecommendResManager;
import cn.garmevio.widget.recycle.RecommendAdapter;
import cn.garmevio.widget.recycle.RecommendExAdapter;

import java.util.ArrayList;

public class FrameItemFactory {


    /**
     * Returns one ItemCounts per colour pair: firstCount holds the index, and secondCount and
     * thirdCount hold the two colours. Each of the 17 pairs repeats one colour, so both slots
     * match; for example, index 16 gets 0xff000000 in both.
     */
    public static ArrayList<ItemCounts> getColorPresets() {
        int[][] colors = new int[][]{{0xffffffff, 0xffffffff}, {0xffd8ece1, 0xffd8ece1}, {0xfffcf5d9, 0xfffcf5d9}, {0xffcfebef, 0xffcfebef}, {0xfffde9e8, 0xfffde9e8}, {0xfff8c6d2, 0xfff8c6d2}, {0xffe0eef7, 0xffe0eef7}, {0xffa0cbee, 0xffa0cbee}, {0xffeacee1, 0xffeacee1}, {0xfff6bfbc, 0xfff6bfbc}, {0xff8ca7de, 0xff8ca7de}, {0xff7d9fc1, 0xff7d9fc1}, {0xffae6966, 0xffae6966}, {0xffe2ba5e, 0xffe2ba5e}, {0xffaa9083, 0xffaa9083}, {0xff95969c, 0xff95969c}, {0xff000000, 0xff000000}};
        ArrayList<ItemCounts> list = new ArrayList<ItemCounts>();
        for (int i = 0; i < colors.length; i++) {
            ItemCounts item = new ItemCounts();
            item.firstCount = i;
            item.secondCount = colors[i][0];
            item.thirdCount = colors[i][1];
            list.add(item);
        }
        return list;
    }




    /**
     * The order is: download entry, recommendation if any, the white frame, then the manager's
     * frames. The download badge number comes from the frame manager's new count.
     */
    public static ArrayList<RecommendAdapter.ItemInfo> getRecommendItems(Context context) {
        ArrayList<RecommendAdapter.ItemInfo> items = new ArrayList<RecommendAdapter.ItemInfo>();

        RecommendAdapter.DownloadItemInfo downloadItemInfo = new RecommendAdapter.DownloadItemInfo();
        downloadItemInfo.setNum(FrameExResManager.getInstance().getNewCount(context));
        items.add(downloadItemInfo);

        RecommendAdapter.ItemInfo recommend = getRecommendItem(context);
        if (recommend != null) {
            // The download entry borrows the recommendation's logo and name, so both show the same
            // preview.
            downloadItemInfo.m_logo = recommend.m_logo;
            downloadItemInfo.m_name = recommend.m_name;
        }

        if (recommend != null) {
            items.add(recommend);
        }
        ArrayList<FrameExRes> res = FrameExResManager.getInstance().getResList();

        // The white frame is inserted at position 0 of the list from getResList, so it always
        // comes right after the download and recommendation entries.
        res.add(0, FrameExResManager.getWhiteFrame());

        for (int i = 0; i < res.size(); i++) {
            FrameExRes r = res.get(i);
            RecommendAdapter.ItemInfo item = new RecommendAdapter.ItemInfo();
            item.m_logo = r.m_thumb;
            item.m_name = r.m_name;
            item.m_uri = r.m_id;
            item.m_ex = r;
            //设置 新版/下载 标签
            if (r.m_type != 4) {
                // Type 4 gets NEED_DOWNLOAD and any other type gets NORMAL; a new id then
                // overrides either with NEW, because that check runs last.
                item.m_style = RecommendAdapter.ItemInfo.Style.NORMAL;
            } else {
                item.m_style = RecommendAdapter.ItemInfo.Style.NEED_DOWNLOAD;
            }
            if (FrameExResManager.getInstance().isNew(r.m_id)) {
                item.m_style = RecommendAdapter.ItemInfo.Style.NEW;
            }
            items.add(item);
        }
        return items;
    }





    /**
     * Walks the items in order, skips those whose m_uri is -14 or -15, and returns m_uris[1] of
     * the first remaining item with at least two ids. Returns 0 for a null list or no match. For
     * example, an item with m_uri -14 is skipped even if it holds several ids, and a following
     * item with m_uris {5, 9} yields 9.
     */
    public static int getSecondaryUri(ArrayList<RecommendExAdapter.ItemInfo> filter) {
        if (filter != null) {
            for (RecommendExAdapter.ItemInfo info : filter) {
                if (info.m_uri != -14 && info.m_uri != -15) {
                    if (info.m_uris != null && info.m_uris.length > 1) {
                        return info.m_uris[1];
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Same layout as getRecommendItems but for frame groups: the badge count, new flags and groups
     * come from FilterResourceManager, and the recommendation comes from getRecommendExItem. Null
     * group entries are skipped.
     */
    public static ArrayList<RecommendExAdapter.ItemInfo> getFrameGroupItems(Context context) {
        ArrayList<RecommendExAdapter.ItemInfo> items = new ArrayList<RecommendExAdapter.ItemInfo>();

        //下载
        RecommendExAdapter.DownloadItemInfo downloadItemInfo = new RecommendExAdapter.DownloadItemInfo();
        downloadItemInfo.setNum(FilterResourceManager.getInstance().getNewCount(context));
        items.add(downloadItemInfo);
        //推荐
        RecommendExAdapter.ItemInfo recommend = getRecommendExItem(context);
        if (recommend != null) {
            downloadItemInfo.setLogos(recommend.m_logos);
            downloadItemInfo.setNames(recommend.m_names);
        }
        if (recommend != null) {
            items.add(recommend);
        }
        //getList
        ArrayList<FrameGroupRes> orig = FilterResourceManager.getInstance().getFrameGroups();
        for (BaseRes r : orig) {
            if (r != null) {
                //整理2级列表数据
                int secondCount = ((FrameGroupRes) r).m_group != null ? ((FrameGroupRes) r).m_group.size() + 1 : 1;
                int[] ids = new int[secondCount];
                Object[] logos = new Object[secondCount];
                String[] names = new String[secondCount];

                ids[0] = r.m_id;
                logos[0] = r.m_thumb;
                names[0] = r.m_name;

                if (((FrameGroupRes) r).m_group != null) {
                    for (int j = 1; j < secondCount; j++) {
                        // Member j-1 fills slot j, shifting the members past the group's own
                        // entry.
                        BaseRes r1 = ((FrameGroupRes) r).m_group.get(j - 1);
                        ids[j] = r1.m_id;
                        logos[j] = r1.m_thumb;
                        names[j] = r1.m_name;
                    }
                }
                RecommendExAdapter.ItemInfo item = new RecommendExAdapter.ItemInfo();

                r.m_name.equals("其他");
                item.m_uri = r.m_id;
                //设置到 Item 实体
                item.setData(ids, logos, names, (FrameGroupRes) r);
                // 设置 下载/新版  标签
                if (r.m_type != 4) {
                    // Same style rule as the frame list: type 4 needs a download, and a new id
                    // overrides with NEW.
                    item.m_style = RecommendExAdapter.ItemInfo.Style.NORMAL;
                } else {
                    item.m_style = RecommendExAdapter.ItemInfo.Style.NEED_DOWNLOAD;
                }
                if (FilterResourceManager.getInstance().isNew(r.m_id)) {
                    item.m_style = RecommendExAdapter.ItemInfo.Style.NEW;
                }

                items.add(item);
            }
        }

        return items;
    }

    /**
     * Loads recommendations with defaults and keeps those whose frame-ex status is 0 and whose
     * storage key "adv_reco_sframe_" plus id is absent. Returns null when the loaded list is null
     * or empty, or when nothing is kept. Only the first kept resource's logo and name are shown,
     * while m_ex carries the whole kept list.
     */
    public static RecommendAdapter.RecommendItemInfo getRecommendItem(Context context) {
        RecommendAdapter.RecommendItemInfo item = null;
        ArrayList<RecommendRes> res = RecommendResManager.getInstance().loadWithDefault(context, null);
        if (res != null && res.size() > 0) {
            ArrayList<RecommendRes> res1 = new ArrayList<RecommendRes>();
            int size = res.size();
            for (int i = 0; i < size; i++) {
                RecommendRes r = res.get(i);
                if (MaterialHelper.getFrameExStatus(context, r.m_id) == 0 && PropertyStorage.isAbsent(context, "adv_reco_sframe_" + r.m_id)) {
                    res1.add(r);
                }
            }
            if (res1.size() > 0) {
                size = res1.size();
                Object[] logos = new Object[size];
                String[] names = new String[size];
                for (int i = 0; i < size; i++) {
                    RecommendRes r = res1.get(i);
                    logos[i] = r.m_thumb;
                    names[i] = r.m_name;
                }
                item = new RecommendAdapter.RecommendItemInfo();
                item.m_ex = res1;
                item.setLogo(logos[0], names[0]);
            }
        }
        return item;
    }


    /**
     * Like getRecommendItem, but reads FrameRecommendCache, checks frame status with key prefix
     * "adv_reco_frame_", and passes every kept logo and name to the item rather than only the
     * first.
     */
    public static RecommendExAdapter.RecommendItemInfo getRecommendExItem(Context context) {
        RecommendExAdapter.RecommendItemInfo item = null;
        ArrayList<RecommendRes> res = FrameRecommendCache.getInstance().loadWithDefault(context, null);
        if (res != null && res.size() > 0) {
            ArrayList<RecommendRes> res1 = new ArrayList<RecommendRes>();
            int size = res.size();
            for (int i = 0; i < size; i++) {
                RecommendRes r = res.get(i);
                if (MaterialHelper.getFrameStatus(context, r.m_id) == 0 && PropertyStorage.isAbsent(context, "adv_reco_frame_" + r.m_id)) {
                    res1.add(r);
                }
            }
            if (res1.size() > 0) {
                size = res1.size();
                Object[] logos = new Object[size];
                String[] names = new String[size];
                for (int i = 0; i < size; i++) {
                    RecommendRes r = res1.get(i);
                    // A missing local thumbnail falls back to the remote thumb URL when that URL
                    // is non-empty; otherwise m_thumb is used even if it is null.
                    if (r.m_thumb == null && !TextUtils.isEmpty(r.url_thumb)) {
                        logos[i] = r.url_thumb;
                    } else {
                        logos[i] = r.m_thumb;
                    }
                    names[i] = r.m_name;
                }
                item = new RecommendExAdapter.RecommendItemInfo();
                item.m_ex = res1;
                item.setLogo(logos, names);
            }
        }
        return item;
    }


}
