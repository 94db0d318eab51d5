/*
 * Builds the item lists for the mosaic page's pickers. buildRecommendItems makes the resource
 * list: a download entry first, then a recommendation entry if any recommended resource passes the
 * filter, then one item for each installed mosaic resource. buildPaintItems returns a fixed set of
 * paint brushes. firstValidUri picks the uri to select first from such a list.
 */
package app.mosaic;

import android.content.Context;
import android.text.TextUtils;

import cn.garmevio.materialmgr2.MaterialHelper;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.MosaicRes;
import cn.garmevio.resource.RecommendRes;
import cn.garmevio.resource.MosaicCache;
import cn.garmevio.resource.FrameResourceManager;
import cn.garmevio.widget.recycle.RecommendAdapter;

import com.elnenor.zaldeZo.R;

import java.util.ArrayList;
import java.util.Iterator;

import app.config.PropertyStorage;
import cn.garmevio.resource.BaseRecommendCache;
import makeup.MosaicEffects;

public class MosaicItemsBuilder
{
	/**
	 * The result is ordered as: top download item, optional recommend item, then resources in
	 * getResList order. For example, three resources and at least one kept recommendation give
	 * five items.
	 */
	public static ArrayList<RecommendAdapter.ItemInfo> buildRecommendItems(Context context)
	{
		ArrayList<RecommendAdapter.ItemInfo> recList = new ArrayList<>();
		String[] names = null;
		Object[] logos = null;
		ArrayList<RecommendRes> reco = null;
		boolean hasReco = false;

		RecommendAdapter.DownloadItemInfo topItem = new RecommendAdapter.DownloadItemInfo();
		topItem.setNum(FrameResourceManager.getInstance().getNewCount(context));

		BaseRecommendCache mosaicCache = MosaicCache.getInstance();
		// The recommendation list may be null or empty. In either case only the top item and the
		// resource items are built.
		ArrayList<RecommendRes> recommend = mosaicCache.loadWithDefault(context, null);
		RecommendRes offlineRec;
		BaseRes mosaicRes;

		// 推荐资源
		if (recommend != null && recommend.size() > 0)
		{
			// reco becomes a non-null empty list when every recommendation is filtered out. It
			// stays null when there were none to filter, so topItem.m_ex can be null, empty or
			// filled.
			reco = new ArrayList<>();
			for (Iterator iterator = recommend.iterator(); iterator.hasNext(); )
			{
				offlineRec = (RecommendRes) iterator.next();
				// 过滤推荐资源
				if (MaterialHelper.getMosaicStatus(context, offlineRec.m_id) == 0 && PropertyStorage.isAbsent(context, "adv_reco_mosaic_" + offlineRec.m_id))
				{
					reco.add(offlineRec);
				}
			}
			if (reco.size() > 0)
			{
				// logos and names are parallel arrays indexed like reco.
				logos = new Object[reco.size()];
				names = new String[logos.length];
				for (int i1 = 0; i1 < logos.length; i1 ++)
				{
					offlineRec = reco.get(i1);
					Object thumb = offlineRec.m_thumb;
					// The thumb falls back to url_thumb only when m_thumb is null and the URL is
					// non-empty; otherwise the logo stays null.
					if(thumb == null)
					{
						if(!TextUtils.isEmpty(offlineRec.url_thumb))
							thumb = offlineRec.url_thumb;
					}
					logos[i1] = thumb;
					names[i1] = offlineRec.m_name;
				}
				// hasReco is true only when at least one recommendation survived, which guarantees
				// logos[0] and names[0] exist below.
				hasReco = true;
			}
		}

		// 顶部下载入口，并加入推荐数据
		topItem.setLogos(logos);
		topItem.m_ex = reco;
		recList.add(topItem);

		if (hasReco)
		{
			RecommendAdapter.RecommendItemInfo recommendItem = new RecommendAdapter.RecommendItemInfo();
			recommendItem.m_ex = reco;
			// The recommend entry shows only the first kept recommendation's logo and name, but
			// carries the whole reco list in m_ex.
			recommendItem.setLogo(logos[0], names[0]);
			recList.add(recommendItem);
		}

		for (Iterator<MosaicRes> iterator = FrameResourceManager.getInstance().getResList().iterator(); iterator.hasNext(); )
		{
			mosaicRes = iterator.next();
			// Null entries in the resource list are skipped instead of producing an item.
			if (mosaicRes == null) continue;
			RecommendAdapter.ItemInfo item = new RecommendAdapter.ItemInfo();
			item.m_logo = mosaicRes.m_thumb;
			item.m_name = mosaicRes.m_name;
			item.m_uri = mosaicRes.m_id;
			item.m_ex = mosaicRes;
			// A resource of m_type 4 is marked NEED_DOWNLOAD and every other type NORMAL.
			if (mosaicRes.m_type != 4)
			{
				item.m_style = RecommendAdapter.ItemInfo.Style.NORMAL;
			}
			else
			{
				item.m_style = RecommendAdapter.ItemInfo.Style.NEED_DOWNLOAD;
			}
			// A new resource becomes NEW whatever its type; for example, a type-4 resource that
			// isNew reports ends up NEW, not NEED_DOWNLOAD.
			if (FrameResourceManager.getInstance().isNew(item.m_uri))
			{
				item.m_style = RecommendAdapter.ItemInfo.Style.NEW;
			}
			recList.add(item);
		}

		return recList;
	}

	/**
	 *   涂抹笔刷数据
	 */
	public static ArrayList<RecommendAdapter.ItemInfo> buildPaintItems(Context context){
		// Nine items with consecutive uris 1066808 to 1066816. The first eight carry in m_ex an
		// int[] of icon drawable and MosaicEffects constant. The last carries a MosaicRes, so code
		// reading m_ex must handle both types.
		ArrayList<RecommendAdapter.ItemInfo> ret = new ArrayList<>();

		RecommendAdapter.ItemInfo item = new RecommendAdapter.ItemInfo();
		item.m_uri = 1066808;
		item.m_name = context.getString(R.string.mosaicpage_paint_vangogh);
		item.m_logo = R.drawable.mosaic_page_vangogh_thumb;
		item.m_ex = new int[]{R.drawable.mosaic_page_vangogh_icon, MosaicEffects.VANGOGH};
		ret.add(item);

		item = new RecommendAdapter.ItemInfo();
		item.m_uri = 1066809;
		item.m_name = context.getString(R.string.mosaicpage_paint_crayon);
		item.m_logo = R.drawable.mosaic_page_crayon_thumb;
		item.m_ex = new int[]{R.drawable.mosaic_page_crayon_icon, MosaicEffects.CRAYON};
		ret.add(item);

		item = new RecommendAdapter.ItemInfo();
		item.m_uri = 1066810;
		item.m_name = context.getString(R.string.mosaicpage_paint_charcoal);
		item.m_logo = R.drawable.mosaic_page_charcoal_thumb;
		item.m_ex = new int[]{R.drawable.mosaic_page_charcoal_icon, MosaicEffects.CHARCOAL};
		ret.add(item);

		item = new RecommendAdapter.ItemInfo();
		item.m_uri = 1066811;
		item.m_name = context.getString(R.string.mosaicpage_paint_splash);
		item.m_logo = R.drawable.mosaic_page_splash_thumb;
		item.m_ex = new int[]{R.drawable.mosaic_page_splash_icon, MosaicEffects.SPLASH};
		ret.add(item);

		item = new RecommendAdapter.ItemInfo();
		item.m_uri = 1066812;
		item.m_name = context.getString(R.string.mosaicpage_paint_sketches1);
		item.m_logo = R.drawable.mosaic_page_sketches01_thumb;
		item.m_ex = new int[]{R.drawable.mosaic_page_sketches01_icon, MosaicEffects.SKETCHES1};
		ret.add(item);

		item = new RecommendAdapter.ItemInfo();
		item.m_uri = 1066813;
		item.m_name = context.getString(R.string.mosaicpage_paint_sketches2);
		item.m_logo = R.drawable.mosaic_page_sketches02_thumb;
		item.m_ex = new int[]{R.drawable.mosaic_page_sketches02_icon, MosaicEffects.SKETCHES2};
		ret.add(item);

		item = new RecommendAdapter.ItemInfo();
		item.m_uri = 1066814;
		item.m_name = context.getString(R.string.mosaicpage_paint_sketches3);
		item.m_logo = R.drawable.mosaic_page_sketches03_thumb;
		item.m_ex = new int[]{R.drawable.mosaic_page_sketches03_icon, MosaicEffects.SKETCHES3};
		ret.add(item);

		item = new RecommendAdapter.ItemInfo();
		item.m_uri = 1066815;
		item.m_name = context.getString(R.string.mosaicpage_paint_sketches4);
		item.m_logo = R.drawable.mosaic_page_sketches04_thumb;
		item.m_ex = new int[]{R.drawable.mosaic_page_sketches04_icon, MosaicEffects.SKETCHES4};
		ret.add(item);

		item = new RecommendAdapter.ItemInfo();
		item.m_uri = 1066816;
		item.m_name = context.getString(R.string.mosaicpage_paint_mosaic);
		item.m_logo = R.drawable.mosaic_page_basic_thumb;
		// The basic mosaic brush has paintType 0, which matches none of the effect constants
		// MosaicRenderer dispatches on. Its id and m_tjId equal the item's uri 1066816.
		BaseRes res = new MosaicRes();
		((MosaicRes)res).m_id = 1066816;
		((MosaicRes)res).m_name = context.getString(R.string.mosaicpage_paint_mosaic);
		((MosaicRes)res).m_icon = R.drawable.mosaic_page_basic_icon;
		((MosaicRes)res).m_paintType = 0;
		((MosaicRes)res).horizontal_fill = 2;
		((MosaicRes)res).vertical_fill = 2;
		((MosaicRes)res).m_tjId = 1066816;
		item.m_ex = res;
		ret.add(item);

		return ret;
	}

	/**
	 * Returns the m_uri of the first item whose uri is neither -14 nor -15. For example, uris
	 * [-14, -15, 1066808] give 1066808. A null list, an empty list or one holding only those two
	 * uris gives -16.
	 */
	public static int firstValidUri(ArrayList<RecommendAdapter.ItemInfo> items)
	{
		if(items!=null)
		{
			Iterator<RecommendAdapter.ItemInfo> iterator = items.iterator();
			while(iterator.hasNext())
			{
				int uri = iterator.next().m_uri;
				//过滤特殊uri
				if(uri!=-14 && uri!=-15)
				{
					return uri;
				}
			}
		}
		return -16;
	}
}
