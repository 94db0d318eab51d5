/*
 * Beauty page of type 18 with the smile icon and title. It stores each face's value in
 * MakeupState.cheekAlpha and keeps the last value in mAlpha for the save statistic. Cancel, save
 * and manual point fixing each hand a parameter map to the SecondarySite. Page-start statistics
 * are sent in the constructor and page-end statistics in onPause.
 */
package app.smile;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.statisticlibs.StatAgent;
import cn.garmevio.statistics.MyBeautyStat;

import com.elnenor.zaldeZo.R;

import java.util.HashMap;

import app.beauty.nose.BeautyPage;
import app.makeup2.FaceState;
import app.makeup2.MakeupState;
import app.site.secondary.SecondarySite;

/**
 * 微笑美妆页面
 */
public class SmilePage extends BeautyPage
{
	private SecondarySite site;

	public SmilePage(Context context, BaseSite site)
	{
		super(context, site, new PageConfig()
		{
			@Override
			public int getType()
			{
				return 18;
			}

			@Override
			public int getIcon()
			{
				return R.drawable.beautify_smile;
			}

			@Override
			public int getTitle()
			{
				return R.string.smile;
			}
		});
		// The cast requires the given site to be a SecondarySite; any other site throws
		// ClassCastException here.
		this.site = (SecondarySite) site;
		StatAgent.onPageStartResId(getContext(),R.string.美颜美图_微笑页面_主页面);
	}


	/**
	 * Empty override, so the base class's onResume and onStop behaviour is skipped for this page.
	 */
	@Override
	public void onResume()
	{
	}

	/**
	 * Created in onPageData, so onFixPoint relies on onPageData having run first.
	 */
	private HashMap<String, Object> params;

	@Override
	public void onPageData(HashMap<String, Object> data)
	{
		params = new HashMap<>();
		// Only the "imgs" entry is kept for the fix-point page; the full data still goes to the
		// base class.
		params.put("imgs", data.get("imgs"));
		super.onPageData(data);
	}

	@Override
	public void onBackPressed()
	{
		cancel();
	}


	@Override
	protected void onCancel(HashMap<String, Object> data)
	{
		StatAgent.onEventResId(getContext(),R.string.美颜美图_微笑页面_主页面_取消);
		HashMap<String, Object> params = new HashMap<>();
		// "img" is put first, so an "img" key in data overrides mOrgImg. onSave works the same way
		// with mOutImg.
		params.put("img", mOrgImg);
		params.putAll(data);
		site.openDefaultPage(getContext(), params);
	}

	@Override
	protected int getFaceAlpha(MakeupState data, int alpha)
	{
		// The alpha argument is used as the face index into cheekAlpha.
		return data.cheekAlpha[alpha];
	}

	@Override
	public void onPause()
	{
		super.onPause();
		StatAgent.onPageEndResId(getContext(),R.string.美颜美图_微笑页面_主页面);
	}

	@Override
	protected void onFixPoint(int index)
	{
		StatAgent.onEventResId(getContext(),R.string.美颜美图_微笑页面_主页面_手动定点);
		// Reuses the params map from onPageData, so type and face_index from an earlier call are
		// overwritten rather than added.
		params.put("type", 5);
		params.put("face_index", index);
		site.openTarget(getContext(), params);
	}

	@Override
	public void onStop()
	{

	}

	@Override
	protected void setFaceAlpha(MakeupState data, int alpha, int target)
	{
		// Writes nothing unless face rectangles exist and the index is below their count; for
		// example, with 2 faces an index of 2 is ignored.
		if (FaceState.rectPoints != null && alpha < FaceState.rectPoints.length)
		{
			if (data == null) data = MakeupState.create(FaceState.rectPoints.length);
			this.mAlpha = target;
			data.cheekAlpha[alpha] = target;
		}
	}

	@Override
	protected void onSave(HashMap<String, Object> extra)
	{
		StatAgent.onEventResId(getContext(),R.string.美颜美图_微笑页面_主页面_确认);
		// mAlpha holds the last target set through setFaceAlpha.
		MyBeautyStat.onSaveSmile(mAlpha);
		HashMap<String, Object> params = new HashMap<>();
		params.put("img", mOutImg);
		params.putAll(extra);
		site.openWithExtras(getContext(), params);

	}
}
