/*
 * Builds and queries the makeup resource lists and adapter items for a makeup editor, as a set of
 * static helpers with no shared state of their own. Per-type list getters put a placeholder entry
 * with id 0 ahead of the entries returned by the MakeupResMgr singleton, and getListByType
 * dispatches to them. buildAdapterItems assembles the item list for an AbsAlphaFrExAdapter from
 * the recommendation cache and the group manager, and reads stored properties to filter and lock
 * items. The search and removal helpers work on lists of MakeupData by their integer type value.
 * The bitmap helpers shrink an image and pass it to FaceBeautifier.
 */
package cn.garmevio.beautify;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.garmevio.makeup.base.AbsAlphaFrExAdapter;
import cn.garmevio.makeup.view.MakeupRLAdapter;
import cn.garmevio.materialmgr2.MaterialHelper;
import cn.garmevio.resource.BeautyConfig;
import cn.garmevio.resource.MakeupGroupMgr;
import cn.garmevio.resource.MakeupGroupRes;
import cn.garmevio.resource.MakeupRes;
import cn.garmevio.resource.MakeupResMgr;
import cn.garmevio.resource.MakeupType;
import cn.garmevio.resource.RecommendCache;
import cn.garmevio.resource.RecommendRes;
import cn.garmevio.resource.ResListUtils;
import cn.garmevio.widget.recycle.RecommendExAdapter;

import com.elnenor.zaldeZo.R;

import account.AccountMgr;

import java.util.ArrayList;

import makeup.FaceBeautifier;

import model.CopyableData;

import app.util3.BitmapTransform;

import app.config.PropertyStorage;

public class MakeupResHelper
{
	/**
	 * Returns a stored alpha only when the account manager is enabled and a non-empty value exists
	 * under bty_color_alpha followed by the id. Otherwise a fixed per-id default applies: for
	 * example, id 9216 with nothing stored gives 90, and an id not listed in the switch gives 70.
	 */
	public static int getDefaultAlpha(Context context, int id)
    {
        AccountMgr mgr = AccountMgr.getInstance(context);
        if(mgr.isEnabled())
        {
            String str_alpha;
            str_alpha = PropertyStorage.getString(context, "bty_color_alpha" + id);
            if(str_alpha != null && str_alpha.length() > 0)
            {
                return Integer.parseInt(str_alpha);
            }
        }
        switch(id)
        {
            case 8321:
            case 8329:
            case 8328:
                return 100;
            case 9216:
                return 90;
            case 9220:
                return 55;
        }
        return 70;
    }

    /**
     * A null or empty string yields 8341. Any parsed value then goes through normalizeType, so a
     * string such as 1234 comes back as 9216.
     */
    public static int parseType(String str)
    {
        int type = 8341;
        if(str != null && str.length() > 0)
        {
            type = Integer.parseInt(str);
        }
        return normalizeType(type);
    }

    // Unknown color types fall back to 9216
    public static int normalizeType(int type)
    {
        switch(type)
        {
            case 8320:
            case 8321:
            case 8322:
            case 8328:
            case 8329:
            case 8337:
            case 8339:
            case 8341:
            case 9216:
            case 9220:
                break;

            default:
            {
                type = 9216;
            }
        }
        return type;
    }

    /**
     * The placeholder entries below store these shared arrays by reference in m_pos. KOHL_POS
     * holds the six UPPER_EYELASH_POS values followed by the third and fourth LOWER_EYELASH_POS
     * values.
     */
    public static final float[] UPPER_EYELASH_POS = {213,112,121,66,49,104};
    public static final float[] LOWER_EYELASH_POS = {213,112,122,127,49,104};//+61
    public static final float[] KOHL_POS = {213,112,121,66,49,104,122,127};
    public static final float[] BROW_POS = {204,65,90,39,37,55};

    /**
     * Returns a new array of the same length whose entries come from each element's copy(). A null
     * array gives null.
     */
    public static CopyableData[] cloneAllData(CopyableData[] data)
    {
        CopyableData[] dst;
        if(data != null)
        {
            dst = new CopyableData[data.length];
            for(int i = 0; i < data.length; i++)
            {
                dst[i] = data[i].copy();
            }
        }
        else
        {
            dst = null;
        }
        return dst;
    }

    /**
     * Dispatches to the per-type getters and copies their result into a fresh list. Both eyelash
     * types share getEyelashList, and any type without a case, such as EYELINER_DOWN_L, gives an
     * empty list.
     */
    public static ArrayList<MakeupRes> getListByType(MakeupType type, boolean urlMode)
    {
        ArrayList<MakeupRes> all = new ArrayList<>();
        switch(type)
        {
            case CHEEK_SHAPE:
            {
                all.addAll(getCheekShapeList(urlMode));
                break;
            }
            case EYE_L:
            {
                all.addAll(getEyeList(urlMode));
                break;
            }
            case EYEBROW_L:
            {
                all.addAll(getEyebrowList(urlMode));
                break;
            }
            case EYELASH_UP_L:
            case EYELASH_DOWN_L:
            {
                all.addAll(getEyelashList(urlMode));
                break;
            }
            case LIP:
            {
                all.addAll(getLipList(urlMode));
                break;
            }
            case EYELINER_UP_L:
            {
                all.addAll(getEyelinerList(urlMode));
                break;
            }
            case KOHL_L:
            {
                all.addAll(getKohlList(urlMode));
                break;
            }
            case FOUNDATION:
            {
                all.addAll(getFoundationList(urlMode));
                break;
            }
            case CHEEK_L:
            {
                all.addAll(getCheekList(urlMode));
                break;
            }
            default:
                break;
        }

        return all;
    }

    /**
     * Follows the same pattern as most getters: a placeholder entry with id 0 and the null
     * drawable goes first, then the manager's entries for the type. This placeholder's default
     * alpha is 100, while most other placeholders use 60.
     */
    public static ArrayList<MakeupRes> getCheekList(boolean urlMode)
    {
        ArrayList<MakeupRes> all = new ArrayList<>();
        MakeupRes res = new MakeupRes();
        res.m_id = 0;
        res.m_thumb = R.drawable.photofactory_sp_null;
        res.m_groupRes = new MakeupRes.MakeupData[1];
        MakeupRes.MakeupData data = new MakeupRes.MakeupData();
        data.m_id = 0;
        data.m_thumb = R.drawable.photofactory_sp_null;
        data.m_makeupType = MakeupType.CHEEK_L.GetValue();
        data.m_defAlpha = 100;
        res.m_groupRes[0] = data;
        all.add(res);
        all.addAll(MakeupResMgr.getInstance().getResListByType(MakeupType.CHEEK_L.GetValue(), urlMode));
        return all;
    }

    /**
     * Unlike the other getters, this one adds no placeholder entry, so the list holds only the
     * manager's entries.
     */
    public static ArrayList<MakeupRes> getCheekShapeList(boolean urlMode)
    {
        ArrayList<MakeupRes> all = new ArrayList<>();
        all.addAll(MakeupResMgr.getInstance().getResListByType(MakeupType.CHEEK_SHAPE.GetValue(), urlMode));
        return all;
    }

    /**
     * This placeholder sets no default alpha or position, so it keeps whatever values MakeupData
     * starts with.
     */
    public static ArrayList<MakeupRes> getEyeList(boolean urlMode)
    {
        ArrayList<MakeupRes> all = new ArrayList<>();
        MakeupRes res = new MakeupRes();
        res.m_id = 0;
        res.m_thumb = R.drawable.photofactory_sp_null;
        res.m_groupRes = new MakeupRes.MakeupData[1];
        MakeupRes.MakeupData data = new MakeupRes.MakeupData();
        data.m_id = 0;
        data.m_thumb = R.drawable.photofactory_sp_null;
        data.m_makeupType = MakeupType.EYE_L.GetValue();
        res.m_groupRes[0] = data;
        all.add(res);
        all.addAll(MakeupResMgr.getInstance().getResListByType(MakeupType.EYE_L.GetValue(), urlMode));
        return all;
    }

    public static ArrayList<MakeupRes> getEyebrowList(boolean urlMode)
    {
        ArrayList<MakeupRes> all = new ArrayList<>();
        MakeupRes res = new MakeupRes();
        res.m_id = 0;
        res.m_thumb = R.drawable.photofactory_sp_null;
        res.m_groupRes = new MakeupRes.MakeupData[1];
        MakeupRes.MakeupData data = new MakeupRes.MakeupData();
        data.m_id = 0;
        data.m_thumb = R.drawable.photofactory_sp_null;
        data.m_makeupType = MakeupType.EYEBROW_L.GetValue();
        data.m_defAlpha = 60;
        data.m_pos = BROW_POS;
        res.m_groupRes[0] = data;
        all.add(res);
        all.addAll(MakeupResMgr.getInstance().getResListByType(MakeupType.EYEBROW_L.GetValue(), urlMode));
        return all;
    }

    /**
     * The placeholder is typed as the upper eyelash and uses UPPER_EYELASH_POS. The query at the
     * end passes the bitwise OR of the upper and lower eyelash type values rather than a single
     * value.
     */
    public static ArrayList<MakeupRes> getEyelashList(boolean urlMode)
    {
        ArrayList<MakeupRes> all = new ArrayList<>();
        MakeupRes res = new MakeupRes();
        res.m_id = 0;
        res.m_thumb = R.drawable.photofactory_sp_null;
        res.m_groupRes = new MakeupRes.MakeupData[1];
        MakeupRes.MakeupData data = new MakeupRes.MakeupData();
        data.m_id = 0;
        data.m_thumb = R.drawable.photofactory_sp_null;
        data.m_makeupType = MakeupType.EYELASH_UP_L.GetValue();
        data.m_defAlpha = 60;
        data.m_pos = UPPER_EYELASH_POS;

        // Of all the placeholders, only this one and the kohl one set m_ex.
        data.m_ex = 1;

        res.m_groupRes[0] = data;
        all.add(res);
        all.addAll(MakeupResMgr.getInstance().getResListByType(MakeupType.EYELASH_UP_L.GetValue() | MakeupType.EYELASH_DOWN_L.GetValue(), urlMode));
        return all;
    }

    public static ArrayList<MakeupRes> getLipList(boolean urlMode)
    {
        ArrayList<MakeupRes> all = new ArrayList<>();
        MakeupRes res = new MakeupRes();
        res.m_id = 0;
        res.m_thumb = R.drawable.photofactory_sp_null;
        res.m_groupRes = new MakeupRes.MakeupData[1];
        MakeupRes.MakeupData data = new MakeupRes.MakeupData();
        data.m_id = 0;
        data.m_thumb = R.drawable.photofactory_sp_null;
        data.m_makeupType = MakeupType.LIP.GetValue();
        data.m_defAlpha = 60;
        res.m_groupRes[0] = data;
        all.add(res);
        all.addAll(MakeupResMgr.getInstance().getResListByType(MakeupType.LIP.GetValue(), urlMode));
        return all;
    }

    /**
     * As in the eyelash list, the placeholder reuses UPPER_EYELASH_POS, and the query ORs the
     * upper and lower eyeliner type values.
     */
    public static ArrayList<MakeupRes> getEyelinerList(boolean urlMode)
    {
        ArrayList<MakeupRes> all = new ArrayList<>();
        MakeupRes res = new MakeupRes();
        res.m_id = 0;
        res.m_thumb = R.drawable.photofactory_sp_null;
        res.m_groupRes = new MakeupRes.MakeupData[1];
        MakeupRes.MakeupData data = new MakeupRes.MakeupData();
        data.m_id = 0;
        data.m_thumb = R.drawable.photofactory_sp_null;
        data.m_makeupType = MakeupType.EYELINER_UP_L.GetValue();
        data.m_defAlpha = 60;
        data.m_pos = UPPER_EYELASH_POS;
        res.m_groupRes[0] = data;
        all.add(res);
        all.addAll(MakeupResMgr.getInstance().getResListByType(MakeupType.EYELINER_UP_L.GetValue() | MakeupType.EYELINER_DOWN_L.GetValue(), urlMode));
        return all;
    }

    public static ArrayList<MakeupRes> getKohlList(boolean urlMode)
    {
        ArrayList<MakeupRes> all = new ArrayList<>();
        MakeupRes res = new MakeupRes();
        res.m_id = 0;
        res.m_thumb = R.drawable.photofactory_sp_null;
        res.m_groupRes = new MakeupRes.MakeupData[1];
        MakeupRes.MakeupData data = new MakeupRes.MakeupData();
        data.m_id = 0;
        data.m_thumb = R.drawable.photofactory_sp_null;
        data.m_makeupType = MakeupType.KOHL_L.GetValue();
        data.m_defAlpha = 60;

        // The kohl placeholder sets m_ex to 38, where the eyelash one sets 1. It also takes the
        // combined KOHL_POS array.
        data.m_ex = 38;

        data.m_pos = KOHL_POS;

        res.m_groupRes[0] = data;
        all.add(res);
        all.addAll(MakeupResMgr.getInstance().getResListByType(MakeupType.KOHL_L.GetValue(), urlMode));
        return all;
    }

    public static ArrayList<MakeupRes> getFoundationList(boolean urlMode)
    {
        ArrayList<MakeupRes> all = new ArrayList<>();
        MakeupRes res = new MakeupRes();
        res.m_id = 0;
        res.m_thumb = R.drawable.photofactory_sp_null;
        res.m_groupRes = new MakeupRes.MakeupData[1];
        MakeupRes.MakeupData data = new MakeupRes.MakeupData();
        data.m_id = 0;
        data.m_thumb = R.drawable.photofactory_sp_null;
        data.m_makeupType = MakeupType.FOUNDATION.GetValue();
        data.m_defAlpha = 60;
        res.m_groupRes[0] = data;
        all.add(res);
        all.addAll(MakeupResMgr.getInstance().getResListByType(MakeupType.FOUNDATION.GetValue(), urlMode));
        return all;
    }

    /**
     * Builds the items in a fixed order: a download item first and a null item second. A recommend
     * item comes third when any recommendation survives filtering, followed by one item per makeup
     * group in the group manager's order.
     */
    public static ArrayList<AbsAlphaFrExAdapter.ItemInfo> buildAdapterItems(Context context)
    {
        ArrayList<AbsAlphaFrExAdapter.ItemInfo> all = new ArrayList<>();
        ArrayList<RecommendRes> cacheList = RecommendCache.getInstance().loadWithDefault(context, null);
        ArrayList<RecommendRes> tmpList = null;
        boolean bHasRecommend = false;
        int[] ids = null;
        Object[] thumbs = null;
        String[] names = null;
        int bkColor = 0;
        // Recommendations pass two filters. The first keeps makeup status 0 with no stored
        // bty_reco_mpcb_ property for the id. The second keeps only entries whose thumbnail is not
        // null and, if it is a String, not empty.
        if(cacheList != null && cacheList.size() > 0)
        {
            tmpList = new ArrayList<>();
            int i = 0;
            int len = cacheList.size();
            RecommendRes info;
            for(i = 0; i < len; i++)
            {
                info = cacheList.get(i);
                if(info != null && MaterialHelper.getMakeupStatus(context, info.m_id) == 0 && PropertyStorage.isAbsent(context, "bty_reco_mpcb_" + info.m_id))
                {
                    tmpList.add(info);
                }
            }
            if(tmpList.size() > 0)
            {
                // cacheList is reused to hold the second filter's output. tmpList keeps the first
                // filter's output and is later attached as m_ex on both the download and recommend
                // items.
                cacheList = new ArrayList<>();
                for(i = 0, len = tmpList.size(); i < len; i++)
                {
                    info = tmpList.get(i);
                    if(info != null && info.m_thumb != null && (!(info.m_thumb instanceof String) || !TextUtils.isEmpty((String)info.m_thumb)))
                    {
                        cacheList.add(info);
                    }
                }
                if(cacheList.size() > 0)
                {
                    // ids, thumbs and names are parallel arrays indexed like the twice-filtered
                    // cacheList.
                    ids = new int[cacheList.size()];
                    thumbs = new Object[cacheList.size()];
                    names = new String[cacheList.size()];
                    for(i = 0, len = ids.length; i < len; i++)
                    {
                        info = cacheList.get(i);
                        if(info != null)
                        {
                            thumbs[i] = info.m_thumb;
                            names[i] = info.m_name;
                            // the background color comes from the first entry
                            if(i == 0)
                            {
                                bkColor = info.m_bkColor;
                            }
                            ids[i] = info.m_id;
                        }
                    }
                    bHasRecommend = true;
                }
            }
        }
        AbsAlphaFrExAdapter.DownloadItemInfo2 download = new AbsAlphaFrExAdapter.DownloadItemInfo2();
        if(bHasRecommend)
        {
            // The download item reuses the recommendation thumbnails and names. Without
            // recommendations it receives only the download count set below.
            download.setData(thumbs, names, thumbs != null? thumbs.length : 0);
            download.m_ex = tmpList;
        }
        download.setNum(MakeupGroupMgr.getInstance().getDownloadNum(context));
        all.add(download);
        all.add(new AbsAlphaFrExAdapter.NullItemInfo());
        if(bHasRecommend)
        {
            AbsAlphaFrExAdapter.RecommendItemInfo recommend = new AbsAlphaFrExAdapter.RecommendItemInfo();
            recommend.setData(ids, thumbs, names, bkColor);
            recommend.m_ex = tmpList;
            all.add(recommend);
        }
        ArrayList<MakeupGroupRes> groupList = MakeupGroupMgr.getInstance().getGroupResList();
        if(groupList != null)
        {
            int size = groupList.size();
            for(int i = 0; i < size; i++)
            {
                MakeupGroupRes ex = groupList.get(i);
                // Each group item's arrays hold the group itself at index 0 and its members after
                // it, so a group with three members gives arrays of length four. Members show
                // m_thumb2 rather than m_thumb.
                int len = ex.m_group != null? ex.m_group.size() + 1 : 1;
                int[] tmp_ids = new int[len];
                Object[] tmp_thumbs = new Object[len];
                String[] tmp_names = new String[len];
                tmp_ids[0] = ex.m_id;
                tmp_thumbs[0] = ex.m_thumb;
                tmp_names[0] = ex.m_name;
                if(ex.m_group != null)
                {
                    for(int j = 1; j < len; j++)
                    {
                        MakeupRes res = ex.m_group.get(j - 1);
                        tmp_ids[j] = res.m_id;
                        tmp_thumbs[j] = res.m_thumb2;
                        tmp_names[j] = res.m_name;
                    }
                }

                AbsAlphaFrExAdapter.ItemInfo item = new AbsAlphaFrExAdapter.ItemInfo();
                item.m_maskColor = ex.m_maskColor;
                item.setData(tmp_ids, tmp_thumbs, tmp_names, ex);
                // The style is NORMAL unless the group's type is 4, which makes it NEED_DOWNLOAD.
                // A new group is then set to NEW, which overrides either of those.
                if(ex.m_type != 4)
                {
                    item.m_style = RecommendExAdapter.ItemInfo.Style.NORMAL;
                }
                else
                {
                    item.m_style = RecommendExAdapter.ItemInfo.Style.NEED_DOWNLOAD;
                }

                if(MakeupGroupMgr.getInstance().isNew(ex.m_id))
                {
                    item.m_style = RecommendExAdapter.ItemInfo.Style.NEW;
                }

                // Locking applies only when the config's lockMode is nonzero, and then only to
                // groups 152 and 166 while no bty_aset_unlock property is stored.
                if(BeautyConfig.getInstance().lockMode != 0)
                {
                    if((ex.m_id == 152 && PropertyStorage.isAbsent(context, "bty_aset_unlock")) || (ex.m_id == 166 && PropertyStorage.isAbsent(context, "bty_aset_unlock")))
                    {
                        item.m_isLock2 = true;
                    }
                }

                all.add(item);
            }
        }

        return all;
    }

    // Index of the item with the most parts whose parts are all contained in datas
    public static int findBestItemIndex(ArrayList<MakeupRes.MakeupData> datas, ArrayList<MakeupRLAdapter.ItemInfo> items)
    {
        // ret starts at -1 and max at 0, so an item with an empty part list never wins, and the
        // strict comparison keeps the earliest item on a tie. For example, with data ids 1, 2 and
        // 3, an item with parts 1 and 2 loses to a later item with parts 1, 2 and 3, and an item
        // needing id 4 is skipped.
        int ret = -1;
        if(datas != null && items != null && items.size() > 0)
        {
            int size = items.size();
            int max = 0;
            for(int i = 0; i < size; i++)
            {
                // Each item's m_ex must be a MakeupRes or null for this cast to succeed.
                MakeupRes res = (MakeupRes)items.get(i).m_ex;
                if(res != null && res.m_groupRes != null)
                {
                    boolean allFound = true;
                    for(int j = 0; j < res.m_groupRes.length; j++)
                    {
                        if(ResListUtils.findIndexById(datas, res.m_groupRes[j].m_id) < 0)
                        {
                            allFound = false;
                            break;
                        }
                    }
                    if(allFound)
                    {
                        if(res.m_groupRes.length > max)
                        {
                            max = res.m_groupRes.length;
                            ret = i;
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Returns the first non-null entry whose type value equals the given type's value, skipping
     * null entries. Null arguments or no match give null.
     */
    public static MakeupRes.MakeupData findDataByType(ArrayList<MakeupRes.MakeupData> datas, MakeupType type)
    {
        MakeupRes.MakeupData tmp = null;
        if(datas != null && type != null)
        {
            int size = datas.size();
            int val = type.GetValue();
            for(int i = 0; i < size; i++)
            {
                tmp = datas.get(i);
                if(tmp != null)
                {
                    if(tmp.m_makeupType == val)
                    {
                        return tmp;
                    }
                }
            }
        }
        return null;
    }

    // Index of the first data of the given type, or the list size if there is none
    public static int findTypeIndex(ArrayList<MakeupRes.MakeupData> datas, MakeupType type)
    {
        // Null arguments give -1, which differs from the list-size result for no match.
        if(datas == null || type == null)
        {
            return -1;
        }

        int size = datas.size();
        int val = type.GetValue();
        for(int i = 0; i < size; i++)
        {
            if(datas.get(i).m_makeupType == val)
            {
                return i;
            }
        }
        return size;
    }

    /**
     * Returns the first index whose type value is strictly greater than the given type's value, or
     * the list size if there is none. On a list sorted by type value, inserting there keeps the
     * order and places the new entry after any entries of equal type. For example, type values 2,
     * 5 and 9 with a limit of 5 give index 2. Null arguments give -1.
     */
    public static int findInsertIndex(ArrayList<MakeupRes.MakeupData> datas, MakeupType max)
    {
        if(datas == null || max == null)
        {
            return -1;
        }

        int index = datas.size();
        int val = max.GetValue();
        for(int i = 0; i < index; i++)
        {
            if(datas.get(i).m_makeupType > val)
            {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Removes every entry of the given type. It returns the index, at the moment of removal, of
     * the last entry removed, or -1 if nothing matched or an argument is null.
     */
    public static int removeByType(ArrayList<MakeupRes.MakeupData> datas, MakeupType value)
    {
        int ret = -1;
        if(datas != null && value != null)
        {
            MakeupRes.MakeupData tmp = null;
            int max = datas.size();
            int val = value.GetValue();
            for (int i = 0; i < max; i++) {
                tmp = datas.get(i);
                if(tmp.m_makeupType == val) {
                    datas.remove(i);
                    ret = i;
                    // After a removal the later entries shift down one place, so both the bound
                    // and the index step back to revisit position i. For example, with types A, B,
                    // A and A being removed, the first A goes at index 0 and B stays. The second A
                    // is then at index 1, so the method returns 1.
                    max--;
                    i--;
                }
            }
        }
        return ret;
    }

    public static Bitmap resizeBitmap(Bitmap src, int dst_w, int dst_h)
    {
        // Delegates to resizeAndTint with a fixed tint color.
        return resizeAndTint(src, dst_w, dst_h, 0xb2f0f0f0);
    }

    public static Bitmap resizeAndTint(Bitmap src, int dst_w, int dst_h, int color)
    {
        Bitmap dst = null;
        if(src != null)
        {
            // Passes half of each target dimension plus the full target aspect ratio as a float,
            // so 300 by 200 gives 150, 100 and 1.5. Odd sizes lose the remainder to integer
            // division. A null source skips both steps and returns null.
            dst = BitmapTransform.fitRotatedBitmap(src, dst_w / 2, dst_h / 2, dst_w / (float)dst_h, 0, Bitmap.Config.ARGB_8888);
            // The tint is applied to the resized bitmap, not to src.
            FaceBeautifier.applyGlassBeauty(dst, color);
        }

        return dst;
    }

}
