package cn.garmevio.filter4;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;

import app.beauty.widget.EditBar;
import app.filter.HorizontalDragLayout;
import app.filter.LayoutConfig;
import app.filter.list.FilterListBuilder;
import app.filter2.FilterSite;
import app.util3.ScreenUtils;
import cn.garmevio.filter4.recycle.FilterAdapter;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.makeup.MySeekBar;
import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseExAdapter;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.FilterGroupRes;
import cn.garmevio.resource.FilterRes;
import cn.garmevio.resource.ResType;

import com.elnenor.zaldeZo.R;

/**
 * The filter module (site FilterSite): the photo under "imgs", the filter list of
 * FilterListBuilder, a strength bar (0 to 100) and the head's blur and dark-corner switches. Each
 * change runs ImageProcessHandler's full task (what 4) on a worker thread; confirm goes back with
 * the result under "img", cancel with nothing.
 */
public class FilterPage extends ModalPage
{
	public static final int MSG_DECODE_TASK = 4;

	protected FilterSite site;
	protected Bitmap image;
	protected Bitmap result;
	protected ImageView imageView;
	protected FilterAdapter adapter;
	protected ArrayList<FilterAdapter.ItemInfo> items;
	protected MySeekBar strengthBar;
	protected FilterRes filterRes;
	protected int alpha = 100;
	protected boolean blur;
	protected boolean dark;

	protected HandlerThread thread;
	protected ImageProcessHandler processHandler;
	protected Handler uiHandler;

	public FilterPage(Context context, BaseSite site)
	{
		super(context, site);
		this.site = (FilterSite)site;
		uiHandler = new Handler(Looper.getMainLooper())
		{
			@Override
			public void handleMessage(Message msg)
			{
				if(msg.what == MSG_DECODE_TASK && msg.obj instanceof Bitmap)
				{
					result = (Bitmap)msg.obj;
					imageView.setImageBitmap(result);
				}
			}
		};
		thread = new HandlerThread("filter_page");
		thread.start();
		processHandler = new ImageProcessHandler(thread.getLooper(), uiHandler, context);
		initViews(context);
	}

	protected void initViews(Context context)
	{
		setBackgroundColor(Color.BLACK);
		int barHeight = ScreenUtils.scale(90);
		int listHeight = ScreenUtils.scale(260);

		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		fl.bottomMargin = listHeight + barHeight * 2;
		addView(imageView, fl);

		strengthBar = new MySeekBar(context);
		strengthBar.setMax(100);
		strengthBar.setProgress(alpha);
		strengthBar.setOnProgressChangeListener(new MySeekBar.ProgressListener()
		{
			@Override
			public void onStartTrackingTouch(MySeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(MySeekBar seekBar)
			{
				alpha = seekBar.getProgress();
				applyFilter();
			}

			@Override
			public void onProgressChanged(MySeekBar seekBar, int val)
			{
			}
		});
		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, barHeight, Gravity.BOTTOM);
		fl.bottomMargin = listHeight + barHeight;
		fl.leftMargin = fl.rightMargin = ScreenUtils.scale(60);
		addView(strengthBar, fl);

		LayoutConfig config = new LayoutConfig();
		adapter = new FilterAdapter(config);
		adapter.setItemStateListener(new BaseExAdapter.OnItemStateListener<BaseExAdapter.ItemInfo>()
		{
			@Override
			public void onItemSelected(AbsAdapter.ItemInfo info, int position)
			{
				if(info instanceof FilterAdapter.OriginalItemInfo)
				{
					selectFilter(((FilterAdapter.OriginalItemInfo)info).m_ex instanceof FilterRes ? (FilterRes)((FilterAdapter.OriginalItemInfo)info).m_ex : null);
				}
				else if(info instanceof FilterAdapter.DownloadItemInfo)
				{
					FilterPage.this.site.startWithResource(getContext(), ResType.FILTER);
				}
			}

			@Override
			public void onItemLongPress(AbsAdapter.ItemInfo info, int position)
			{
			}

			@Override
			public void onItemDown(AbsAdapter.ItemInfo info, int position)
			{
			}

			@Override
			public void onChildLongPress(BaseExAdapter.ItemInfo data, int position, int index)
			{
			}

			@Override
			public void onChildDown(BaseExAdapter.ItemInfo data, int position, int index)
			{
			}

			@Override
			public void onItemOpened(BaseExAdapter.ItemInfo data, int position, int index)
			{
				if(index > 0 && data instanceof FilterAdapter.ItemInfo && ((FilterAdapter.ItemInfo)data).m_ex instanceof FilterGroupRes)
				{
					FilterGroupRes group = (FilterGroupRes)((FilterAdapter.ItemInfo)data).m_ex;
					if(group.m_group != null && index - 1 < group.m_group.size()) selectFilter(group.m_group.get(index - 1));
				}
			}
		});
		adapter.setHeadListener(new FilterAdapter.HeadListener()
		{
			@Override
			public void onHeadChanged(FilterAdapter.HeadItemInfo info)
			{
				blur = info.isSelectBlur;
				dark = info.isSelectDark;
				applyFilter();
			}
		});
		HorizontalDragLayout list = new HorizontalDragLayout(context, adapter);
		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, listHeight, Gravity.BOTTOM);
		fl.bottomMargin = barHeight;
		addView(list, fl);

		EditBar.addCancelOk(this, barHeight, v -> onBackPressed(), v -> confirm());
	}

	/**
	 * "imgs" is the photo (a Bitmap, a path, or a PatchInfo[] whose first tag is one);
	 * "BEAUTIFY_DEF_SEL_URI", when not 0, is the filter to apply at once.
	 */
	@Override
	public void onPageData(HashMap<String, Object> params)
	{
		if(params == null) return;
		image = EditBar.photo(getContext(), params.get("imgs"), image);
		imageView.setImageBitmap(image);

		items = FilterListBuilder.buildItemList(getContext(), false);
		adapter.setItems(items);
		adapter.notifyDataSetChanged();

		Object uri = params.get("BEAUTIFY_DEF_SEL_URI");
		if(uri instanceof Integer && (Integer)uri != 0)
		{
			FilterRes res = FilterListBuilder.findFilterRes(getContext(), items, (Integer)uri);
			if(res != null)
			{
				adapter.selectByUriWithOptions(res.m_id, false, false);
				selectFilter(res);
			}
		}
	}

	protected void selectFilter(FilterRes res)
	{
		if(res != null && res.m_type == BaseRes.TYPE_NETWORK_URL)
		{
			downloadFilter(res);
			return;
		}
		filterRes = res;
		applyFilter();
	}

	/** A served filter through the resource layer, as the store downloads it; once on the device it is applied. */
	protected void downloadFilter(FilterRes res)
	{
		EditBar.download(getContext(), res, resource -> selectFilter((FilterRes)resource));
	}

	/** Runs the filter, strength and switches on a copy of the photo; the result shows when done. */
	protected void applyFilter()
	{
		if(image == null) return;
		ImageProcessHandler.DecodeTask task = new ImageProcessHandler.DecodeTask();
		task.source = image.copy(Bitmap.Config.ARGB_8888, true);
		task.res = filterRes;
		task.alpha = alpha;
		task.faceEnabled = blur;
		task.effectEnabled = dark;
		processHandler.obtainMessage(MSG_DECODE_TASK, task).sendToTarget();
	}

	protected void confirm()
	{
		HashMap<String, Object> params = new HashMap<>();
		params.put("img", result != null ? result : image);
		finish(params);
	}

	@Override
	public void onBackPressed()
	{
		finish(null);
	}

	/** Stops the worker and goes back: with params through the site's save, without through its back. */
	protected void finish(HashMap<String, Object> params)
	{
		processHandler.release();
		thread.quit();
		if(params != null) site.onSave(getContext(), params);
		else site.startWithParams(getContext(), null);
	}
}
