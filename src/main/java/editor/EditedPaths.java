package editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.beautify4.UiMode;
import cn.garmevio.beautify4.adapter.MyAdapter;
import cn.garmevio.beautify4.site.Beautify4PageSite;
import cn.garmevio.beautify4.view.MyButton1;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.imagecore.ImageUtils;
import cn.garmevio.imagecore.Utils;

import com.elnenor.zaldeZo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import app.beauty.page.WhiteTeethSite;
import app.callback.PageCallback;
import app.filter2.FilterSite;
import app.page.FaceImageProvider;
import app.patch.PatchInfo;
import app.site.CameraSite;
import app.site.primary.PrimarySite;
import app.site.resource.ResourceSite;
import app.site.secondary.SecondarySite;
import app.site6.SlimSite;
import app.site8.HomeSite;
import app.sites.pendant.PendantSite;
import app.sticker2.DecorateSite;
import app.util3.CacheEntry;
import makeup.StoragePaths;
import sites.Makeup2Site;
import sites.MakeupSite;

/**
 * The edit hub (site Beautify4PageSite): shows the picked photo with the row of modules; a module
 * opens its site with the current image under "imgs" and comes back with the edited one under
 * "img". Save writes the result as a JPEG and hands it to the site's startPage (the share page).
 */
public class EditedPaths extends ModalPage
{
	/** Guards cacheMap, which the album's image viewer reads from another thread. */
	public static final Object cacheLock = new Object();
	/** Source path of each image open in the editor: its edits so far, the current one last. */
	public static final HashMap<String, CacheEntry> cacheMap = new HashMap<>();
	/** Each saved result (key) and the photo it was edited from; the album marks them as edited. */
	public static final HashMap<String, String> paths = new HashMap<>();

	protected Beautify4PageSite site;
	protected String srcPath;
	protected Bitmap image;
	protected CacheEntry history;
	protected ImageView imageView;
	protected ArrayList<MyAdapter.ItemData> items;

	public EditedPaths(Context context, BaseSite site)
	{
		super(context, site);
		this.site = (Beautify4PageSite)site;
		initViews(context);
	}

	/** The site that opens the module of a UiMode value, or null for a mode no module serves. */
	public static Class<? extends BaseSite> getModuleSite(int mode)
	{
		if(mode == UiMode.BEAUTIFY.GetValue() || mode == UiMode.MEIYAN.GetValue()) return CameraSite.class;
		if(mode == UiMode.SHOUSHEN.GetValue()) return SlimSite.class;
		if(mode == UiMode.CAIZHUANG.GetValue()) return MakeupSite.class;
		if(mode == UiMode.YIJIANMENGZHUANG.GetValue()) return Makeup2Site.class;
		if(mode == UiMode.LVJING.GetValue()) return FilterSite.class;
		if(mode == UiMode.XIANGKUANG.GetValue()) return ResourceSite.class;
		if(mode == UiMode.TIETU.GetValue()) return DecorateSite.class;
		if(mode == UiMode.MAOBOLI.GetValue()) return PendantSite.class;
		if(mode == UiMode.MASAIKE.GetValue() || mode == UiMode.ZHIJIANMOFA.GetValue()) return PrimarySite.class;
		if(mode == UiMode.WEIXIAO.GetValue()) return SecondarySite.class;
		if(mode == UiMode.GAOBILIANG.GetValue()) return HomeSite.class;
		if(mode == UiMode.QUYANDAI.GetValue()) return FaceImageProvider.class;
		if(mode == UiMode.MEIYA.GetValue()) return WhiteTeethSite.class;
		if(mode == UiMode.ZENGGAO.GetValue()) return PageCallback.class;
		return null;
	}

	protected void initViews(Context context)
	{
		setBackgroundColor(Color.BLACK);
		int barHeight = (int)(48 * getResources().getDisplayMetrics().density);
		int listHeight = (int)(88 * getResources().getDisplayMetrics().density);

		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		fl.topMargin = barHeight;
		fl.bottomMargin = listHeight;
		addView(imageView, fl);

		TextView back = new TextView(context);
		back.setId(R.id.beautify4page_back);
		back.setText(R.string.beautify4page_back);
		back.setTextColor(Color.WHITE);
		back.setGravity(Gravity.CENTER);
		back.setOnClickListener(v -> onBackPressed());
		fl = new FrameLayout.LayoutParams(barHeight * 2, barHeight, Gravity.START | Gravity.TOP);
		addView(back, fl);

		TextView save = new TextView(context);
		save.setId(R.id.beautify4page_save);
		save.setText(R.string.beautify4page_save);
		save.setTextColor(Color.WHITE);
		save.setGravity(Gravity.CENTER);
		save.setOnClickListener(v -> save());
		fl = new FrameLayout.LayoutParams(barHeight * 2, barHeight, Gravity.END | Gravity.TOP);
		addView(save, fl);

		items = new ArrayList<>();
		addItem(UiMode.BEAUTIFY, R.drawable.beautify4page_beautify_btn, R.string.beautify4page_beautify_btn);
		addItem(UiMode.SHOUSHEN, R.drawable.beautify4page_shoushen_btn, R.string.beautify4page_shoushen_btn);
		addItem(UiMode.CAIZHUANG, R.drawable.beautify4page_caizhuang_btn, R.string.beautify4page_caizhuang_btn);
		addItem(UiMode.YIJIANMENGZHUANG, R.drawable.beautify4page_yijianmengzhuang_btn, R.string.beautify4page_yijianmengzhuang_btn);
		addItem(UiMode.LVJING, R.drawable.beautify4page_lvjing_btn, R.string.beautify4page_lvjing_btn);
		addItem(UiMode.XIANGKUANG, R.drawable.beautify4page_xiangkuang_btn, R.string.beautify4page_xiangkuang_btn);
		addItem(UiMode.TIETU, R.drawable.beautify4page_tietu_btn, R.string.beautify4page_tietu_btn);
		addItem(UiMode.MAOBOLI, R.drawable.beautify4page_maoboli_btn, R.string.beautify4page_maoboli_btn);
		addItem(UiMode.MASAIKE, R.drawable.beautify4page_masaike_btn, R.string.beautify4page_masaike_btn);
		addItem(UiMode.ZHIJIANMOFA, R.drawable.beautify4page_zhijianmofa_btn, R.string.beautify4page_zhijianmofa_btn);
		addItem(UiMode.ZENGGAO, R.drawable.beautify4page_zenggao_btn, R.string.beautify4page_zenggao_btn);
		addItem(UiMode.WEIXIAO, R.drawable.beautify4page_weixiao_btn, R.string.beautify4page_weixiao_btn);
		addItem(UiMode.GAOBILIANG, R.drawable.beautify4page_gaobiliang_btn, R.string.beautify4page_gaobiliang_btn);
		addItem(UiMode.QUYANDAI, R.drawable.beautify4page_quyandai_btn, R.string.beautify4page_quyandai_btn);
		addItem(UiMode.MEIYA, R.drawable.beautify_meiya_icon, R.string.beautify4page_meiya_btn);

		MyAdapter adapter = new MyAdapter();
		adapter.setItems(items);
		adapter.setListener(new MyAdapter.ItemListener()
		{
			@Override
			public void onItemClick(int res)
			{
				for(MyAdapter.ItemData data : items)
				{
					if((int)data.value == res)
					{
						openModule(data.mode.GetValue(), 0);
						return;
					}
				}
			}

			@Override
			public boolean isLongClickEnabled()
			{
				return false;
			}

			@Override
			public void onItemLongClick(MyButton1 button)
			{
			}
		});
		RecyclerView list = new RecyclerView(context);
		list.setId(R.id.beautify4page_modules);
		list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
		list.setAdapter(adapter);
		// the tools' names are dark (MyButton1): a light row under them
		list.setBackgroundColor(Color.WHITE);
		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, listHeight, Gravity.BOTTOM);
		addView(list, fl);
	}

	protected void addItem(UiMode mode, int icon, int title)
	{
		items.add(new MyAdapter.ItemData(mode, icon, getContext().getString(title), false));
	}

	/**
	 * "imgs" is the photo (a PatchInfo[] whose first tag is its path, a path or a Bitmap);
	 * "BEAUTIFY_DEF_OPEN_PAGE" opens that module at once (once), with "BEAUTIFY_DEF_SEL_URI" as its material.
	 */
	@Override
	public void onPageData(HashMap<String, Object> params)
	{
		if(params == null) return;
		Object imgs = params.get("imgs");
		if(imgs instanceof PatchInfo[] && ((PatchInfo[])imgs).length > 0 && ((PatchInfo[])imgs)[0] != null)
		{
			imgs = ((PatchInfo[])imgs)[0].tag;
		}
		if(imgs instanceof String)
		{
			srcPath = (String)imgs;
			setImage(Utils.DecodeFinalImage(getContext(), srcPath, Utils.MAX_SHOW_SIZE));
		}
		else if(imgs instanceof Bitmap)
		{
			setImage((Bitmap)imgs);
		}
		if(image == null)
		{
			Toast.makeText(getContext(), R.string.beautify4page_img_err, Toast.LENGTH_SHORT).show();
			return;
		}
		if(srcPath != null)
		{
			synchronized(cacheLock)
			{
				history = new CacheEntry(10, true, null);
				history.add(image);
				cacheMap.put(srcPath, history);
			}
		}
		// Taken out of the site's params, so a hub rebuilt on the way back doesn't open it again.
		Object mode = params.remove("BEAUTIFY_DEF_OPEN_PAGE");
		if(mode instanceof Integer)
		{
			Object material = params.get("BEAUTIFY_DEF_SEL_URI");
			openModule((Integer)mode, material instanceof Integer ? (Integer)material : 0);
		}
	}

	protected void setImage(Bitmap bmp)
	{
		image = bmp;
		imageView.setImageBitmap(bmp);
	}

	public Bitmap getImage()
	{
		return image;
	}

	/** Opens the module of the mode on the current image; false when no module serves the mode. */
	public boolean openModule(int mode, int material)
	{
		Class<? extends BaseSite> moduleSite = getModuleSite(mode);
		if(moduleSite == null || image == null) return false;
		HashMap<String, Object> params = new HashMap<>();
		params.put("imgs", image);
		params.put("BEAUTIFY_DEF_SEL_URI", material);
		// A layer above the hub, so the hub page (its image and edits) stays while the module runs.
		PageNavigator.popup(getContext(), moduleSite, params, 0);
		return true;
	}

	/** A module closed: its edited image, if it sent one back, becomes the current image. */
	@Override
	public void onPageShown(int siteId, HashMap<String, Object> result)
	{
		if(result != null && result.get("img") instanceof Bitmap && result.get("img") != image)
		{
			setImage((Bitmap)result.get("img"));
			if(history != null)
			{
				synchronized(cacheLock)
				{
					history.add(image);
				}
			}
		}
	}

	/** Where save writes: the app's beautify folder, one file per save. */
	public static String getSavePath()
	{
		return StoragePaths.beautifyPath + File.separator + "beautify_" + System.currentTimeMillis() + ".jpg";
	}

	/** Writes the current image and goes on to the share page with it (a PatchInfo under "img"). */
	public String save()
	{
		if(image == null) return null;
		String out = getSavePath();
		File dir = new File(out).getParentFile();
		if(dir != null && !dir.exists()) dir.mkdirs();
		if(ImageUtils.WriteJpg(image, 100, out) != 0)
		{
			Toast.makeText(getContext(), R.string.beautify4page_save_fail, Toast.LENGTH_SHORT).show();
			return null;
		}
		paths.put(out, srcPath);
		PatchInfo info = new PatchInfo();
		info.tag = out;
		HashMap<String, Object> params = new HashMap<>();
		params.put("img", info);
		site.startPage(getContext(), params);
		return out;
	}

	@Override
	public void onBackPressed()
	{
		if(srcPath != null)
		{
			synchronized(cacheLock)
			{
				cacheMap.remove(srcPath);
			}
		}
		site.open(getContext());
	}
}
