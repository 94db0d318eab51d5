/*
 * Computes and reports download state for the material groups inside a theme. buildMaterialGroups
 * turns each non-empty ID array of a ThemeRes into a ThemeSelection, fetching the resources from
 * the matching manager and grading them with classifyResList. The counters from that grading live
 * in static fields that getAvailableCount reads back, so the two must be called in that order with
 * nothing in between. The get*Status methods reuse the same grading to give a 0/1/2 answer for one
 * resource kind of a theme looked up by id. ResDownloadListener receives batch loader callbacks,
 * writes finished batches back into their manager through its pending list, and relays events to a
 * ResCallback.
 */
package cn.garmevio.materialmgr2;

import android.content.Context;

import app.config.PropertyStorage;
import app.dalvatra.ThemeSelection;
import app.share.ShareRewards;

import cn.garmevio.framework.DefaultFramework;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.BgmResourceManager;
import cn.garmevio.resource.BrushRes;
import cn.garmevio.resource.DecorateResCache;
import cn.garmevio.resource.FilterRes;
import cn.garmevio.resource.FilterResManager;
import cn.garmevio.resource.FilterResourceManager;
import cn.garmevio.resource.FrameExRes;
import cn.garmevio.resource.FrameExResManager;
import cn.garmevio.resource.FrameRes;
import cn.garmevio.resource.FrameResourceManager;
import cn.garmevio.resource.GlassRes;
import cn.garmevio.resource.GlassResCache;
import cn.garmevio.resource.LockRes;
import cn.garmevio.resource.LockResMgr;
import cn.garmevio.resource.MakeupGroupMgr;
import cn.garmevio.resource.MakeupRes;
import cn.garmevio.resource.MosaicRes;
import cn.garmevio.resource.BaseResource;
import cn.garmevio.resource.ResType;
import cn.garmevio.resource.ResourceCache2;
import cn.garmevio.resource.ResourceLoader;
import cn.garmevio.resource.ThemeRes;
import cn.garmevio.resource.ThemeResMgr;
import cn.garmevio.statistics.MyBeautyStat;

import com.elnenor.zaldeZo.R;

import java.util.ArrayList;
import java.util.Collection;

public class MaterialHelper {
	/**
	 * Counters written by classifyResList on every call: builtinCount counts entries of type 4
	 * with a zero download state, pendingCount counts entries with a nonzero state, and
	 * availableCount counts the rest. They are reset at the start of each call, so they only
	 * describe the latest list graded.
	 */
	private static int builtinCount;
	private static int pendingCount;
	private static int availableCount;

	/**
	 * Sends one download statistic carrying the theme's m_tjId as a string, choosing the
	 * DownloadType from the resource kind; a null argument or any kind not in the switch sends
	 * nothing.
	 */
	public static void statDownload(ResType type, ThemeRes res)
	{
		if(type != null && res != null) {
			switch(type) {
				case FRAME:
					MyBeautyStat.onDownloadRes(MyBeautyStat.DownloadType.相框, false, res.m_tjId + "");
					break;
				case DECORATE:
					MyBeautyStat.onDownloadRes(MyBeautyStat.DownloadType.贴图, false, res.m_tjId + "");
					break;
				case MAKEUP_GROUP:
					MyBeautyStat.onDownloadRes(MyBeautyStat.DownloadType.彩妆, false, res.m_tjId + "");
					break;
				case MOSAIC:
					MyBeautyStat.onDownloadRes(MyBeautyStat.DownloadType.马赛克, false, res.m_tjId + "");
					break;
				case GLASS:
					MyBeautyStat.onDownloadRes(MyBeautyStat.DownloadType.毛玻璃, false, res.m_tjId + "");
					break;
				case BRUSH:
					MyBeautyStat.onDownloadRes(MyBeautyStat.DownloadType.指尖魔法, false, res.m_tjId + "");
					break;
				case FRAME2:
					MyBeautyStat.onDownloadRes(MyBeautyStat.DownloadType.简约边框, false, res.m_tjId + "");
					break;
				case FILTER:
					MyBeautyStat.onDownloadRes(MyBeautyStat.DownloadType.滤镜, false, res.m_tjId + "");
					break;
			}
		}
	}

	//主题内的素材组都未下载时，奖励首次使用新素材的积分
	public static void reportFirstUseReward(Context context, ThemeRes res)
	{
		// The groups are built here only to read each group's sizeLimit, which holds the grade
		// from classifyResList.
		ArrayList<ThemeSelection> selections = buildMaterialGroups(context, res);

		if(selections != null)
		{
			int count = selections.size();

			if(count > 0)
			{
				int notLocalCount = 0;
				for(int i = 0; i < count; i++)
				{
					ThemeSelection sel = selections.get(i);
					// 203 means every resource in the group counted as available (not type 4, no
					// download state); e.g. with three groups graded 203, 203 and 204 the count is
					// 2 of 3 and no reward is given. An empty selection list also gives no reward.
					if(sel.sizeLimit == 203)
					{
						notLocalCount++;
					}
				}

				// no group has any local resource yet
				if(notLocalCount == count)
				{
					// The reward key is tied to the theme id, and the framework's context is
					// passed here rather than the one given to this method.
					ShareRewards.awardWithTip("beauty_camera14t" + res.m_id, DefaultFramework.create().getContext(), R.integer.积分_首次使用新素材);
				}
			}
		}
	}

	/**
	 * Returns one ThemeSelection per non-empty ID array of the theme, in a fixed order: frame,
	 * frame2, decorate, makeup, glass, mosaic, brush, filter. A null theme gives an empty list,
	 * never null.
	 */
	public static ArrayList<ThemeSelection> buildMaterialGroups(Context context, ThemeRes res) {
		ArrayList<ThemeSelection> resDatas = new ArrayList<>();
		if (res != null) {
			LockRes lockRes = findLockById(res.m_id);

			// loaded is set true for every group only when a lock record exists for the theme, its
			// share type is nonzero, and the stored property for this theme id is absent.
			boolean toRead = lockRes != null && lockRes.m_shareType != 0 && PropertyStorage.isAbsent(context, "theme_unlock_id_" + res.m_id);

			if (res.m_frameIDArr != null && res.m_frameIDArr.length > 0) {
				ThemeSelection themeData = new ThemeSelection(res, ResType.FRAME);
				themeData.name = context.getString(R.string.material_frame);
				themeData.loaded = toRead;

				themeData.resources = new ArrayList<>();
				themeData.resources.addAll(FilterResourceManager.getInstance().getResArr(res.m_frameIDArr, false));
				// classifyResList must run before the next line, because it refreshes the static
				// availableCount that position reads.
				themeData.sizeLimit = classifyResList(themeData.resources, null);
				// position is the truncated percentage of available entries over the theme's ID
				// count; e.g. 2 available of 4 IDs gives (2/4)*100 = 50. The divisor is the ID
				// array length, not the size of the fetched list.
				themeData.position = (int) (((float)getAvailableCount() / (float)res.m_frameIDArr.length) * 100);
				themeData.hidden = true;

				resDatas.add(themeData);
			}
			if (res.m_sFrameIDArr != null && res.m_sFrameIDArr.length > 0) {
				ThemeSelection themeData = new ThemeSelection(res, ResType.FRAME2);
				themeData.name = context.getString(R.string.material_frame2);
				themeData.loaded = toRead;

				themeData.resources = new ArrayList<>();
				// The same steps as the frame group repeat for each kind below; only the manager,
				// the ID array and the string resource differ.
				themeData.resources.addAll((Collection)FrameExResManager.getInstance().getResArr(res.m_sFrameIDArr, false));
				themeData.sizeLimit = classifyResList(themeData.resources, null);
				themeData.position = (int) (((float)getAvailableCount() / (float)res.m_sFrameIDArr.length) * 100);
				themeData.hidden = true;

				resDatas.add(themeData);
			}
			if (res.m_decorateIDArr != null && res.m_decorateIDArr.length > 0) {
				ThemeSelection themeData = new ThemeSelection(res, ResType.DECORATE);
				themeData.name = context.getString(R.string.material_decorate);
				themeData.loaded = toRead;

				themeData.resources = new ArrayList<>();
				themeData.resources.addAll(DecorateResCache.getInstance().getResArr(res.m_decorateIDArr, false));
				themeData.sizeLimit = classifyResList(themeData.resources, null);
				themeData.position = (int) (((float)getAvailableCount() / (float)res.m_decorateIDArr.length) * 100);
				themeData.hidden = true;

				resDatas.add(themeData);
			}
			if (res.m_makeupIDArr != null && res.m_makeupIDArr.length > 0) {
				ThemeSelection themeData = new ThemeSelection(res, ResType.MAKEUP_GROUP);
				themeData.name = context.getString(R.string.material_makeup);
				themeData.loaded = toRead;

				themeData.resources = new ArrayList<>();
				// The makeup, glass and mosaic managers are called with the ID array alone,
				// without the boolean argument the others take.
				themeData.resources.addAll((Collection)MakeupGroupMgr.getInstance().getResArr(res.m_makeupIDArr));
				themeData.sizeLimit = classifyResList(themeData.resources, null);
				themeData.position = (int) (((float)getAvailableCount() / (float)res.m_makeupIDArr.length) * 100);
				themeData.hidden = true;

				resDatas.add(themeData);
			}
			if (res.m_glassIDArr != null && res.m_glassIDArr.length > 0) {
				ThemeSelection themeData = new ThemeSelection(res, ResType.GLASS);
				themeData.name = context.getString(R.string.material_glass);
				themeData.loaded = toRead;

				themeData.resources = new ArrayList<>();
				themeData.resources.addAll((Collection)GlassResCache.getInstance().getResArr(res.m_glassIDArr));
				themeData.sizeLimit = classifyResList(themeData.resources, null);
				themeData.position = (int) (((float)getAvailableCount() / (float)res.m_glassIDArr.length) * 100);
				themeData.hidden = true;

				resDatas.add(themeData);
			}
			if (res.m_mosaicIDArr != null && res.m_mosaicIDArr.length > 0) {
				ThemeSelection themeData = new ThemeSelection(res, ResType.MOSAIC);
				themeData.name = context.getString(R.string.material_mosaic);
				themeData.loaded = toRead;

				themeData.resources = new ArrayList<>();
				themeData.resources.addAll((Collection)FrameResourceManager.getInstance().getResArr(res.m_mosaicIDArr));
				themeData.sizeLimit = classifyResList(themeData.resources, null);
				themeData.position = (int) (((float)getAvailableCount() / (float)res.m_mosaicIDArr.length) * 100);
				themeData.hidden = true;

				resDatas.add(themeData);
			}
			if (res.m_brushIDArr != null && res.m_brushIDArr.length > 0) {
				ThemeSelection themeData = new ThemeSelection(res, ResType.BRUSH);
				themeData.name = context.getString(R.string.material_brush);
				themeData.loaded = toRead;

				themeData.resources = new ArrayList<>();
				themeData.resources.addAll((Collection)BgmResourceManager.getInstance().getResArr(res.m_brushIDArr, false));
				themeData.sizeLimit = classifyResList(themeData.resources, null);
				themeData.position = (int) (((float)getAvailableCount() / (float)res.m_brushIDArr.length) * 100);
				themeData.hidden = true;

				resDatas.add(themeData);
			}
			if (res.m_filterIDArr != null && res.m_filterIDArr.length > 0) {
				ThemeSelection themeData = new ThemeSelection(res, ResType.FILTER);
				themeData.name = context.getString(R.string.material_filter);
				themeData.loaded = toRead;

				themeData.resources = new ArrayList<>();
				themeData.resources.addAll((Collection)FilterResManager.getInstance().getResArr(res.m_filterIDArr, false));
				themeData.sizeLimit = classifyResList(themeData.resources, null);
				themeData.position = (int) (((float)getAvailableCount() / (float)res.m_filterIDArr.length) * 100);
				themeData.hidden = true;

				resDatas.add(themeData);
			}
		}
		return resDatas;
	}

	/**
	 * Single-method hook that CancelHolder invokes from its own cancel.
	 */
	public static interface Cancelable
	{
		void cancel();
	}
	/**
	 * Holds an optional Cancelable; after detach, cancel does nothing, so the holder can outlive
	 * the callback it once pointed to.
	 */
	public static class CancelHolder
	{
		public CancelHolder(Cancelable callback){
			this.callback = callback;
		}
		Cancelable callback;
		public void detach()
		{
			callback = null;
		}

		public void cancel()
		{
			if(callback != null)
			{
				callback.cancel();
			}
		}
	}

	/**
	 * resId pairs the item with the batch index passed to onAllComplete. index stays -1 until
	 * addPending sets it.
	 */
	public static class PendingItem
	{
		/**
		 * IDs handed to the array-based refresh used for MOSAIC, GLASS and FRAME2.
		 */
		int[] ids;
		/**
		 * Selects which manager refreshResource writes to.
		 */
		ResType type;
		int index = -1;
		int resId;
	}

	/**
	 * Adapter between the resource loader's batch callbacks and a ResCallback. A batch's resId
	 * must be registered with addPending before that batch completes, or onAllComplete forwards
	 * the event without refreshing any manager.
	 */
	public static class ResDownloadListener implements ResourceLoader.BatchCallback
	{
		/**
		 * Only grows; nothing here removes items, so a listener reused across batches keeps older
		 * entries.
		 */
		ArrayList<PendingItem> pending = new ArrayList<>();

		ResCallback callback;
		public ResDownloadListener(ResCallback callback)
		{
			this.callback = callback;
		}


		/**
		 * Reloads and then saves the finished resources in the manager for the given kind. FRAME,
		 * DECORATE, MAKEUP_GROUP, BRUSH and FILTER use index; MOSAIC, GLASS and FRAME2 use
		 * theme_arr instead; any other kind is ignored.
		 */
		private void refreshResource(ResType type, int index, int[] theme_arr)
		{
			if(type == ResType.FRAME)
			{
				FilterResourceManager.getInstance().refreshRes( index );
				// In every branch the save call comes after the refresh call on the same manager.
				FilterResourceManager.getInstance().saveRes(DefaultFramework.create().getContext(), index);
			}
			else if(type == ResType.DECORATE)
			{
				DecorateResCache.getInstance().refreshRes( index );
				DecorateResCache.getInstance().saveRes(DefaultFramework.create().getContext(), index);
			}
			else if(type == ResType.MAKEUP_GROUP)
			{
				MakeupGroupMgr.getInstance().refreshRes( index );
				MakeupGroupMgr.getInstance().saveRes(DefaultFramework.create().getContext(), index);
			}
			else if(type == ResType.MOSAIC)
			{
				FrameResourceManager.getInstance().refreshResArr( theme_arr );
				FrameResourceManager.getInstance().saveResArr(DefaultFramework.create().getContext(), theme_arr );
			}
			else if(type == ResType.GLASS)
			{
				GlassResCache.getInstance().refreshResArr( theme_arr );
				GlassResCache.getInstance().saveResArr(DefaultFramework.create().getContext(), theme_arr );
			}
			else if(type == ResType.BRUSH)
			{
				BgmResourceManager.getInstance().refreshRes( index );
				BgmResourceManager.getInstance().saveRes(DefaultFramework.create().getContext(), index);
			}
			else if(type == ResType.FRAME2)
			{
				FrameExResManager.getInstance().refreshResArr( theme_arr );
				FrameExResManager.getInstance().saveResArr(DefaultFramework.create().getContext(), theme_arr );
			}
			else if(type == ResType.FILTER )
			{
				FilterResManager.getInstance().refreshRes( index );
				FilterResManager.getInstance().saveRes(DefaultFramework.create().getContext(), index);
			}
		}

		@Override
		public void onFailed(int idx, BaseResource res)
		{
			if(callback != null)
			{
				callback.onStart(idx, res);
			}
		}

		@Override
		public void onComplete(int idx, BaseResource res)
		{
			if(callback != null)
			{
				callback.onProgress(idx, res);
			}
		}

		@Override
		public void onAllComplete(int idx, BaseResource[] res)
		{
			//将已经加载好的资源，刷新到指定的manager中
			for(int i = 0, c = pending.size(); i < c; ++i)
			{
				// The linear search stops at the first match, so at most one manager refresh runs
				// per completed batch.
				final PendingItem item = pending.get(i);
				if(item.resId == idx)
				{
					refreshResource(item.type, item.index, item.ids);
					break;
				}
			}

			// The callback runs after the refresh call returns, and it still runs when no pending
			// item matched.
			if(callback != null)
			{
				callback.onFinish(idx, res);
			}
		}

		@Override
		public void onAllFailed(int idx, BaseResource[] res)
		{
			if(callback != null)
			{
				callback.onSuccess(idx, res);
			}
		}

		@Override
		public void onBatchProgress(int idx, BaseResource[] res, int error)
		{
			if(callback != null)
			{
				callback.onError(idx, res, error);
			}
		}

		@Override
		public void onProgress(int idx, BaseResource res, int error)
		{

		}

		/**
		 * Drops the callback so later loader events are not relayed; pending items are kept, and
		 * onAllComplete still refreshes managers.
		 */
		public void detach()
		{
			callback = null;
		}

		/**
		 * Items are only appended, so if two items share a resId, onAllComplete refreshes only the
		 * earlier one.
		 */
		public void addPending(int[] ids, ResType type, int index, int resId)
		{
			PendingItem item = new PendingItem();
			item.ids = ids;
			item.type = type;
			item.index = index;
			item.resId = resId;

			pending.add(item);
		}
	}

	/**
	 * Receiver of relayed loader events; rid is the batch index the loader passed in.
	 */
	public static interface ResCallback
	{
		void onStart(int rid, BaseResource callback);
		void onFinish(int rid, BaseResource[] callbacks);
		void onProgress(int rid, BaseResource callback);
		void onSuccess(int rid, BaseResource[] callbacks);
		void onError(int rid, BaseResource[] callbacks, int error);
	}

	/**
	 * Only type-4 resources ask the cache for a download state; null or any other type yields 0.
	 */
	public static int getResStatus(BaseRes r)
	{
		if(r != null && r.m_type == 4)
		{
			return ResourceCache2.getInstance().getDownloadState(r.m_id, r.getClass());
		}
		return 0;
	}

	// 201: all local or list empty, 202: some downloading, 203: none local, 204: mixed
	public static int classifyResList(ArrayList<? extends BaseRes> res, ArrayList<Integer> ids)
	{
		// Reset before the empty check, so an empty or null list leaves all three counters at 0
		// and getAvailableCount then returns 0.
		builtinCount = 0;
		pendingCount = 0;
		availableCount = 0;

		if(res == null || res.size() == 0)
		{
			return 201;
		}

		// A nonzero state wins over type; e.g. a type-4 entry that is downloading counts as
		// pending, not builtin.
		for(BaseRes r: res)
		{
			int status = getResStatus(r);
			if(status != 0)
			{
				++pendingCount;
			}
			else if(r.m_type == 4)
			{
				++builtinCount;
			}
			else
			{
				++availableCount;
				if(ids != null)
				{
					// ids, when given, collects the m_id of each available entry in list order.
					ids.add(r.m_id);
				}
			}
		}

		// Grades in priority order: any pending entry gives 202 even if the others are available.
		// Example: types [4, 1, 1] with zero states give builtin 1 and available 2, so neither
		// equality holds and the result is 204.
		if(pendingCount != 0)
		{
			return 202;
		}
		else if(availableCount == res.size())
		{
			return 203;
		}
		else if(builtinCount == res.size())
		{
			return 201;
		}

		return 204;
	}

	/**
	 * Valid only right after classifyResList; every later call to it, including those made by the
	 * get*Status methods, overwrites the value.
	 */
	public static int getAvailableCount()
	{
		return MaterialHelper.availableCount;
	}

	/**
	 * Linear scan over the theme manager's list, returning the first theme with the id, or null
	 * when none matches or the list is null.
	 */
	public static ThemeRes findThemeById(Context context, int rid)
	{
		ThemeRes res = null;
		ArrayList<ThemeRes> themes = ThemeResMgr.getInstance().getResArr();

		if(themes == null){
			return null;
		}

		for(int i = 0, c = themes.size(); i < c; ++i)
		{
			ThemeRes cur = themes.get(i);
			if(cur.m_id == rid)
			{
				res = cur;
				break;
			}
		}
		return res;
	}

	/**
	 * Returns 1 when the theme or its brush list is missing or empty, 0 when classifyResList
	 * grades the brushes 201, and 2 for 202, 203 or 204. The other get*Status methods follow the
	 * same scheme for their kind.
	 */
	public static int getBrushStatus(Context context, int rid)
	{
		ThemeRes res = findThemeById(context, rid);
		if(res == null)
		{
			return 1;
		}

		ArrayList<BrushRes> brushes = (ArrayList)BgmResourceManager.getInstance().getResArr(res.m_brushIDArr, false);
		if(brushes == null || brushes.size() <= 0)
		{
			return 1;
		}
		else
		{
			// This call also overwrites the static counters read by getAvailableCount.
			int status = classifyResList(brushes, null);

			return status == 201 ? 0 : 2;
		}
	}

	public static int getFilterStatus(Context context, int rid)
	{
		ThemeRes res = findThemeById(context, rid);
		if(res == null)
		{
			return 1;
		}

		ArrayList<FilterRes> filters = (ArrayList)FilterResManager.getInstance().getResArr(res.m_filterIDArr, false);
		if(filters == null || filters.size() <= 0)
		{
			return 1;
		}
		else
		{
			int status = classifyResList(filters, null);

			return status == 201 ? 0 : 2;
		}
	}

	public static int getFrameStatus(Context context, int rid)
	{
		ThemeRes res = findThemeById(context, rid);
		if(res == null)
		{
			return 1;
		}

		ArrayList<FrameRes> frames = FilterResourceManager.getInstance().getResArr( res.m_frameIDArr, false);
		if(frames == null || frames.size() <= 0)
		{
			return 1;
		}
		else
		{
			int status = classifyResList(frames, null);

			return status == 201 ? 0 : 2;
		}
	}

	public static int getGlassStatus(Context context, int rid)
	{
		ThemeRes res = findThemeById(context, rid);
		if(res == null)
		{
			return 1;
		}

		ArrayList<GlassRes> glasses = (ArrayList)GlassResCache.getInstance().getResArr(res.m_glassIDArr);
		if(glasses == null || glasses.size() <= 0)
		{
			return 1;
		}
		else
		{
			int status = classifyResList(glasses, null);

			return status == 201 ? 0 : 2;
		}
	}

	public static int getMakeupStatus(Context context, int rid)
	{
		ThemeRes res = findThemeById(context, rid);
		if(res == null)
		{
			return 1;
		}
		// A theme of type 4 counts as ready (0) before its makeup list is even fetched.
		if(res.m_type == 4){
			return 0;
		}
		ArrayList<MakeupRes> makeups = (ArrayList)MakeupGroupMgr.getInstance().getResArr( res.m_makeupIDArr);
		if(makeups == null || makeups.size() <= 0)
		{
			return 1;
		}
		else
		{
			int status = classifyResList(makeups, null);

			return status == 201 ? 0 : 2;
		}
	}

	public static int getMosaicStatus(Context context, int rid)
	{
		ThemeRes res = findThemeById(context, rid);
		if(res == null)
		{
			return 1;
		}

		ArrayList<MosaicRes> mosaics = (ArrayList)FrameResourceManager.getInstance().getResArr(res.m_mosaicIDArr);
		if(mosaics == null || mosaics.size() <= 0)
		{
			return 1;
		}
		else
		{
			int status = classifyResList(mosaics, null);

			return status == 201 ? 0 : 2;
		}
	}

	public static int getFrameExStatus(Context context, int rid)
	{
		ThemeRes res = findThemeById(context, rid);
		if(res == null)
		{
			return 1;
		}

		ArrayList<FrameExRes> frames = (ArrayList)FrameExResManager.getInstance().getResArr(res.m_sFrameIDArr, false);
		if(frames == null || frames.size() <= 0)
		{
			return 1;
		}
		else
		{
			int status = classifyResList(frames, null);

			return status == 201 ? 0 : 2;
		}
	}

	/**
	 * Returns the first lock record with the id, skipping null entries; returns null if none
	 * matches or if the manager's list is null.
	 */
	public static LockRes findLockById(int rid)
	{
		ArrayList<LockRes> locks = LockResMgr.getInstance().getResArr();

		if(locks != null)
		{
			for(int i = 0, c = locks.size(); i < c; ++i)
			{
				LockRes lr = locks.get(i);
				if(lr != null && lr.m_id == rid)
				{
					return lr;
				}
			}
		}

		return null;
	}
}
