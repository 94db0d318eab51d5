/*
 * Builds the ordered item list for the recommendation page adapter: a download-center entry first,
 * then an optional recommended-brush entry, then one entry per brush group from the resource
 * manager. buildItemList calls buildRecommendItem and copies that entry's logos and names onto the
 * download entry, so both show the same thumbnails. findFirstUri scans a built list and returns
 * the second element of the first m_uris array longer than one, skipping uri -14 and -15, or 0 if
 * none qualifies.
 */
package app.recommend;

import android.content.Context;
import android.text.TextUtils;

import app.config.PropertyStorage;
import cn.garmevio.materialmgr2.MaterialHelper;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.BgmResourceManager;
import cn.garmevio.resource.BrushCache;
import cn.garmevio.resource.BrushGroupRes;
import cn.garmevio.resource.BrushRes;
import cn.garmevio.resource.RecommendRes;
import cn.garmevio.widget.recycle.RecommendExAdapter;

import java.util.ArrayList;

/**
 * 生成推荐页的数据item
 */

public class RecommendItems
{

	public static ArrayList<RecommendExAdapter.ItemInfo> buildItemList(Context context)
	{
		ArrayList<RecommendExAdapter.ItemInfo> items = new ArrayList<>();

		//下载中心首个item
		RecommendExAdapter.DownloadItemInfo info0 = new RecommendExAdapter.DownloadItemInfo();
		//素材数量
		info0.setNum(BgmResourceManager.getInstance().getMaterialCount(context));
		//信息添加到列表
		items.add(info0);

		//推荐页面中心的推荐走势素材
		RecommendExAdapter.ItemInfo info1 = buildRecommendItem(context);
		// The recommend entry is null when no cached recommendation passes the filters; then no
		// logos or names are set on the download entry, only its count.
		if(info1 != null)
		{
			//logo
			info0.setLogos(info1.m_logos);
			//名称
			info0.setNames(info1.m_names);
			//信息添加到列表
			items.add(info1);
		}
		//推荐下发素材
		ArrayList<BrushGroupRes> list = BgmResourceManager.getInstance().getBrushGroups();
		for(BrushGroupRes res : list)
		{
			// Null groups are skipped and add no entry.
			if(res != null)
			{
				//取出数据
				int ids_num = 1;
				// Slot 0 holds the group itself and slots 1..n its members; e.g. a group with 3
				// brushes gives ids_num 4, with ids[0] the group id and ids[3] the third brush.
				if(res.m_group != null) ids_num += res.m_group.size();
				int[] ids = new int[ids_num];
				Object[] logos = new Object[ids_num];
				String[] names = new String[ids_num];
				ids[0] = res.m_id;
				logos[0] = res.m_thumb;
				names[0] = res.m_name;
				if(res.m_group != null)
				{
					for(int i = 1; i < ids_num; i++)
					{
						// The index shifts by one because slot 0 is taken by the group.
						BrushRes r = res.m_group.get(i - 1);
						ids[i] = r.m_id;
						logos[i] = r.m_thumb;
						names[i] = r.m_name;
					}
				}
				//建立 data 数据结构
				RecommendExAdapter.ItemInfo m_data = new RecommendExAdapter.ItemInfo();
				m_data.m_uri = res.m_id;
				m_data.setData(ids, logos, names, res);
				//处理图标状态
				if(res.m_type != 4)
				{
					m_data.m_style = RecommendExAdapter.ItemInfo.Style.NORMAL;
				}
				else
				{
					m_data.m_style = RecommendExAdapter.ItemInfo.Style.NEED_DOWNLOAD;
				}
				// This check runs last, so a new group shows NEW even when its type is 4,
				// replacing NEED_DOWNLOAD.
				if(BgmResourceManager.getInstance().isNewMaterial(res.m_id))
				{
					m_data.m_style = RecommendExAdapter.ItemInfo.Style.NEW;
				}
				items.add(m_data);
			}
		}

		return items;
	}
	
	public static int findFirstUri(ArrayList<RecommendExAdapter.ItemInfo> items)
	{
		int uri = 0;
		
		if(items != null)
		{
			for(RecommendExAdapter.ItemInfo item : items)
			{
				//特殊uri屏蔽
				if(item.m_uri == -14 || item.m_uri == -15)
				{
					continue;
				}
				if(item.m_uris != null)
				{
					// Needs at least two uris because index 1 is taken; e.g. {5, 12} yields 12,
					// while a one-element array is passed over.
					if(item.m_uris.length > 1)
					{
						uri = item.m_uris[1];
						break;
					}
				}
			}
		}
		
		// Stays 0 when items is null, empty, or no entry qualifies.
		return uri;
	}

	//获取推荐页面中心的推荐走势素材
	public static RecommendExAdapter.RecommendItemInfo buildRecommendItem(Context context)
	{
		RecommendExAdapter.RecommendItemInfo item = null;
		//临时数据
		Object[] logos;
		String[] names;
		//缓存添加
		ArrayList<RecommendRes> list_reco = BrushCache.getInstance().loadWithDefault(context, null);
		//过滤
		if(list_reco != null && list_reco.size() > 0)
		{
			ArrayList<BaseRes> temp = new ArrayList<>();
			for(int i = 0, len = list_reco.size(); i < len; i++)
			{
				RecommendRes recommendRes = list_reco.get(i);
				int status = MaterialHelper.getBrushStatus(context, recommendRes.m_id);
				// A brush is kept only when its status is 0 and no adv_reco_brush_<id> property is
				// stored; all others are dropped.
				if(status == 0)
				{
					boolean notExist = PropertyStorage.isAbsent(context, "adv_reco_brush_" + recommendRes.m_id);
					if(notExist)
					{
						temp.add(recommendRes);
					}
				}
			}
			if(temp.size() > 0)
			{
				int ids_num = temp.size();
				logos = new Object[ids_num];
				names = new String[ids_num];
				for(int i = 0; i < ids_num; i++)
				{
					RecommendRes r = (RecommendRes)temp.get(i);
					Object obj = r.m_thumb;
					// Falls back to the thumbnail URL when no local thumb is set; if both are
					// missing, the logo slot stays null.
					if(obj == null && !TextUtils.isEmpty(r.url_thumb))
					{
						obj = r.url_thumb;
					}
					logos[i] = obj;
					names[i] = r.m_name;
				}
				item = new RecommendExAdapter.RecommendItemInfo();
				item.m_ex = temp;
				item.setLogo(logos, names);
			}
		}
		// Null when the cache is empty or nothing survives the filter.
		return item;
	}
	
}
