/*
 * Collects the material choices passed to a modal page and turns them into a statistics JSON
 * string. onPageData copies known keys into public fields. getMaterialStatsProtocol and
 * getBeautyMaterialProtocol turn those fields into a material list and a beauty_material block,
 * and buildStatsJson serialises both. getMaterialStatsJson chains these steps, so it reflects
 * whatever fields were set last.
 */
package ui.material;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class MaterialStatsSite extends ModalPage {

    public int tabType; // 素材界面所在的标签

    // 使用的贴纸ids
    public ArrayList<Integer> stickerIds;

    /**
     * The -1 defaults on this and the ids below mean not supplied: the beauty block omits them,
     * and the material list reports them as "0".
     */
    public int categoryId = -1;  // 素材所在分类

    public int resId = -1;       // 素材id
    public String resTjId;       // 素材统计id

    public int filterId = -1;    // 滤镜id
    public String filterTjId;    // 滤镜统计id

    public int orientation;      // 照片方向
    public boolean community;

    public MaterialStatsSite(Context context, BaseSite site) {
        super(context, site);
    }

    @Override
    public void onPageData(HashMap<String, Object> hashMap) {
        // Only keys present in the map overwrite fields, so missing keys keep their earlier
        // values. A present int or boolean key holding null or another type throws when it is
        // unboxed.
        if (hashMap == null)
            return;
        if (hashMap.containsKey("key_use_sticker_id_arr")) {
            Object abj = hashMap.get("key_use_sticker_id_arr");
            // The list is stored as is, without checking that its elements are Integers.
            if (abj != null && abj instanceof ArrayList)
                stickerIds = (ArrayList<Integer>) abj;
        }
        if (hashMap.containsKey("res_category_id")) {
            categoryId = (int) hashMap.get("res_category_id");
        }
        if (hashMap.containsKey("res_id")) {
            resId = (int) hashMap.get("res_id");
        }
        if (hashMap.containsKey("res_tj_id")) {
            resTjId = (String) hashMap.get("res_tj_id");
        }
        if (hashMap.containsKey("filter_id")) {
            filterId = (int) hashMap.get("filter_id");
        }
        if (hashMap.containsKey("filter_tj_id")) {
            filterTjId = (String) hashMap.get("filter_tj_id");
        }
        if (hashMap.containsKey("tab_type")) {
            tabType = (int) hashMap.get("tab_type");
        }
        if (hashMap.containsKey("orientation")) {
            orientation = (int) hashMap.get("orientation");
        }
        if (hashMap.containsKey("community")) {
            community = (boolean) hashMap.get("community");
        }

    }

    /**
     * 转换标签类型
     */
    public final int mapTabType(int eg) {
        // Maps the tab type to its stats value: 1 gives 35, 2 gives 40, 4 gives 39, 8 gives 21,
        // and any other value, including 0, gives 16.
        switch (eg) {
            case 1:
                return 35;
            case 2:
                return 40;
            case 4:
                return 39;
            case 8:
                return 21;
        }
        return 16;
    }

    public final String getMaterialStatsJson() {
        return buildStatsJson(getMaterialStatsProtocol(), getBeautyMaterialProtocol());
    }

    /**
     * 活动素材的状态信息，返回json
     */
    public String buildStatsJson(@Nullable ArrayList<MaterialStat> statList, @Nullable BeautyMaterialProtocol beautyMaterialProtocol) {
        try {
            JSONObject objectRoot = new JSONObject();
            JSONArray material = new JSONArray();
            if (statList != null && statList.size() > 0) {
                for (MaterialStat item : statList) {
                    if (item != null) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("id", item.id != null ? item.id : "");
                        jsonObject.put("stat_id", item.statId != null ? item.statId : "");
                        material.put(jsonObject);
                    }
                }
            }
            // An empty or all-null list still produces one entry with an empty id and stat_id, so
            // material is never an empty array.
            if (material.length() == 0) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", "");
                jsonObject.put("stat_id", "");
                material.put(jsonObject);
            }
            objectRoot.put("material", material);
            if (beautyMaterialProtocol != null) {
                JSONObject objectMaterial = new JSONObject();
                // open falls back to "16", the same value mapTabType uses for unknown tabs. Null
                // filter, category and select keys are left out.
                objectMaterial.put("open", beautyMaterialProtocol.open != null ? beautyMaterialProtocol.open : "16");
                if (beautyMaterialProtocol.filter != null)
                    objectMaterial.put("filter", beautyMaterialProtocol.filter);
                if (beautyMaterialProtocol.category != null)
                    objectMaterial.put("category", beautyMaterialProtocol.category);
                if (beautyMaterialProtocol.select != null)
                    objectMaterial.put("select", beautyMaterialProtocol.select);
                objectRoot.put("beauty_material", objectMaterial);
            }
            return objectRoot.toString();
        } catch (Throwable e) {e.printStackTrace();}
        // Reached only when building or serialising the JSON throws; callers then get null instead
        // of a string.
        return null;
    }

    public static final class MaterialStat {
        public String id;
        public String statId;
    }

    public static final class BeautyMaterialProtocol {
        public String open; //标签类型 16|21|35|39|40 必传
        public String filter; //滤镜id
        public String category; //分类id
        public String select; //选中的id
    }

    public BeautyMaterialProtocol getBeautyMaterialProtocol() {
        BeautyMaterialProtocol protocol = new BeautyMaterialProtocol();
        // Example: tabType 2, categoryId 5, resId 12 and filterId -1 give open "40", category "5",
        // select "12" and no filter.
        protocol.open = String.valueOf(mapTabType(tabType));
        // Ids of 0 or below count as unset and stay null, so buildStatsJson omits them.
        if (categoryId > 0)
            protocol.category = String.valueOf(categoryId);
        if (resId > 0)
            protocol.select = String.valueOf(resId);
        if (filterId > 0)
            protocol.filter = String.valueOf(filterId);
        return protocol;
    }

    /**
     * 获取当前页面记录应用的素材统计id
     */
    public ArrayList<MaterialStat> getMaterialStatsProtocol() {
        // Always returns two entries, the theme first and then the filter. A negative id becomes
        // "0" and a missing stat id becomes empty, so with the defaults the theme entry is id "0"
        // and stat_id "".
        ArrayList<MaterialStat> statList = new ArrayList<>();
        MaterialStat theme = new MaterialStat();
        theme.id = resId < 0 ? "0" : String.valueOf(resId);
        theme.statId = TextUtils.isEmpty(resTjId) ? "" : resTjId;
        statList.add(theme);
        MaterialStat filter = new MaterialStat();
        filter.id = filterId < 0 ? "0" : String.valueOf(filterId);
        filter.statId = TextUtils.isEmpty(filterTjId) ? "" : filterTjId;
        statList.add(filter);
        return statList;
    }
}
