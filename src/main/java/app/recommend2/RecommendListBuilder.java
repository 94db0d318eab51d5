/*
 * Builds the ordered item list for a recommendation adapter: a header download item, an optional
 * recommend item, then one item per cached glass of the requested type. Recommendations are kept
 * only when their glass status is 0 and no property is stored under their key. Building the list
 * also raises static flags when a listed glass is new.
 */
package app.recommend2;

import android.content.Context;
import android.text.TextUtils;

import app.config.PropertyStorage;
import cn.garmevio.materialmgr2.MaterialHelper;
import cn.garmevio.resource.GlassRecommendCache;
import cn.garmevio.resource.GlassRes;
import cn.garmevio.resource.GlassResCache;
import cn.garmevio.resource.RecommendRes;
import cn.garmevio.widget.recycle.RecommendAdapter;

import java.util.ArrayList;

public class RecommendListBuilder {
	/**
	 * This code only ever sets these flags to true and never clears them.
	 */
	public static boolean hasNewOtherGlass = false;
	public static boolean hasNewDefaultGlass = false;
	public static ArrayList<RecommendAdapter.ItemInfo> buildRecommendList(Context context, int glassType)
	{
		ArrayList<RecommendAdapter.ItemInfo> out = new ArrayList<RecommendAdapter.ItemInfo>();

		// HEADER
		RecommendAdapter.DownloadItemInfo item = new RecommendAdapter.DownloadItemInfo();
		boolean hasRecommend = false;
		// The header number is the full cache count; count is reused below for the filtered
		// recommendation size.
		int count = GlassResCache.getInstance().getCount(context);
		item.setNum(count);

		Object[] logos = null;
		String[] names = null;
		ArrayList<Object> list = null;
		ArrayList<RecommendRes> reco = GlassRecommendCache.getInstance().loadWithDefault(context, null);
		if(reco != null && reco.size() > 0)
		{
			list = new ArrayList<Object>();
			for(RecommendRes res : reco)
			{
				// For example, three recommendations where one has a nonzero status and one
				// already has its property stored leave one entry, so count becomes 1.
				if(MaterialHelper.getGlassStatus(context, res.m_id) == 0)
				{
					String key = "adv_reco_glass_" + res.m_id;
					boolean b = PropertyStorage.isAbsent(context, key);
					if(b)
					{
						list.add(res);
					}
				}
			}

			count = list.size();
			if(count > 0)
			{
				hasRecommend = true;
				logos = new Object[count];
				names = new String[count];
				for(int i = 0; i < count; i++)
				{
					RecommendRes temp = (RecommendRes)list.get(i);
					logos[i] = temp.m_thumb;
					// A missing local thumb falls back to the thumbnail URL when one is given.
					if(logos[i] == null && !TextUtils.isEmpty(temp.url_thumb))
					{
						logos[i] = temp.url_thumb;
					}
					names[i] = temp.m_name;
				}
			}
		}
		item.setLogos(logos);
		out.add(item);

		// RECOMMEND
		if(hasRecommend)
		{
			RecommendAdapter.RecommendItemInfo temp = new RecommendAdapter.RecommendItemInfo();
			// The recommend item carries the whole filtered list but shows only the first entry's
			// logo and name.
			temp.m_ex = list;
			temp.setLogo(logos[0], names[0]);
			out.add(temp);
		}
		ArrayList<GlassRes> glassList = GlassResCache.getInstance().getGlassList();
		ArrayList<GlassRes> tempList = new ArrayList<>();
		if(glassList != null){
			for(GlassRes glassRes : glassList){
				if(glassRes.m_glassType == glassType) {
					tempList.add(glassRes);
				}
			}
		}
		// ITEMS
		for(GlassRes res : tempList)
		{
			if(res != null) {
				RecommendAdapter.ItemInfo temp = new RecommendAdapter.ItemInfo();
				temp.m_logo = res.m_thumb;
				temp.m_name = res.m_name;
				temp.m_uri = res.m_id;
				temp.m_ex = res;
				// Type 4 needs a download; any other type is shown as normal.
				if (res.m_type != 4)//下载
				{
					temp.m_style = RecommendAdapter.ItemInfo.Style.NORMAL;
				} else {
					temp.m_style = RecommendAdapter.ItemInfo.Style.NEED_DOWNLOAD;
				}
				boolean isNew = GlassResCache.getInstance().isNew(temp.m_uri);
				// NEW overrides either style, and the glass type decides which flag is set: 0 sets
				// the default flag, anything else sets the other.
				if(isNew)
				{
					temp.m_style = RecommendAdapter.ItemInfo.Style.NEW;
					if (res.m_glassType == 0){
						hasNewDefaultGlass = true;
					}
					else{
						hasNewOtherGlass = true;
					}
				}
				out.add(temp);
			}
		}

		return out;
	}
}
