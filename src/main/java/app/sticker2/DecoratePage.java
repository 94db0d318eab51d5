package app.sticker2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import app.beauty.widget.EditBar;
import app.grid.GridConstants;
import app.ui.widget.DecorateGridView;
import app.util3.ScreenUtils;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.graphics.ScaledShape;
import cn.garmevio.imagecore.Utils;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.BaseResource;
import cn.garmevio.resource.DecorateGroupRes;
import cn.garmevio.resource.DecorateRes;
import cn.garmevio.resource.DecorateResCache;
import cn.garmevio.resource.PendantResourceManager;
import cn.garmevio.resource.ResourceCache2;
import cn.garmevio.resource.ResourceLoader;
import cn.garmevio.resource.ThemeRes;

/**
 * The sticker module (site DecorateSite): the photo under "imgs" in a StickerView, and below it the
 * themes' decorations, a DecorateGridView for each page of a theme's ones. A tapped decoration
 * goes on the photo as a sticker (a served one once downloaded), which a drag moves;
 * "BEAUTIFY_DEF_SEL_URI", when a listed decoration, goes on at once. Confirm goes back with the
 * photo and its stickers under "img", cancel with nothing.
 */
public class DecoratePage extends ModalPage
{
	protected DecorateSite site;
	protected Bitmap image;
	protected StickerView canvas;
	protected LinearLayout grids;

	protected StickerView.ImageProvider provider = new StickerView.ImageProvider()
	{
		@Override
		public Bitmap createPrimaryBitmap(Object tag, int viewWidth, int viewHeight)
		{
			return null;
		}

		@Override
		public Bitmap createBackgroundBitmap(Object tag, int viewWidth, int viewHeight)
		{
			return null;
		}

		@Override
		public Bitmap createStampBitmap(Object tag, int viewWidth, int viewHeight)
		{
			return null;
		}

		@Override
		public Bitmap createStickerBitmap(Object tag, int viewWidth, int viewHeight)
		{
			return Utils.DecodeImage(getContext(), ((DecorateRes)tag).m_res, 0, -1, viewWidth, viewHeight);
		}

		@Override
		public void setSelection(int index)
		{
		}
	};

	public DecoratePage(Context context, BaseSite site)
	{
		super(context, site);
		this.site = (DecorateSite)site;
		setBackgroundColor(Color.BLACK);
		int bar = ScreenUtils.scale(90);
		int gridHeight = ScreenUtils.scale(260);

		int canvasHeight = ScreenUtils.screenHeight - bar - gridHeight;
		canvas = new StickerView(context, ScreenUtils.screenWidth, canvasHeight);
		canvas.initWithProvider(provider);
		canvas.setEditMode(8);
		addView(canvas, new FrameLayout.LayoutParams(ScreenUtils.screenWidth, canvasHeight, Gravity.TOP | Gravity.CENTER_HORIZONTAL));

		HorizontalScrollView scroll = new HorizontalScrollView(context);
		scroll.setBackgroundColor(Color.WHITE);
		grids = new LinearLayout(context);
		scroll.addView(grids);
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, gridHeight, Gravity.BOTTOM);
		fl.bottomMargin = bar;
		addView(scroll, fl);

		EditBar.addCancelOk(this, bar, v -> onBackPressed(), v -> confirm());
	}

	/**
	 * "imgs" is the photo (a Bitmap, a path, or a PatchInfo[] whose first tag is one);
	 * "BEAUTIFY_DEF_SEL_URI" a decoration to put on it at once.
	 */
	@Override
	public void onPageData(HashMap<String, Object> params)
	{
		if(params == null) return;
		image = EditBar.photo(getContext(), params.get("imgs"), image);
		if(image == null) return;
		// the canvas's output recycles what it drew: it draws a copy
		canvas.addPrimaryItem(null, image.copy(Bitmap.Config.ARGB_8888, false));
		canvas.invalidateCache();

		ArrayList<DecorateRes> shown = showDecorations();

		Object uri = params.get("BEAUTIFY_DEF_SEL_URI");
		for(DecorateRes res : shown)
		{
			if(uri instanceof Integer && res.m_id == (Integer)uri) addDecoration(res);
		}
	}

	/**
	 * The themes' decorations, a DecorateGridView for each page of a theme's ones; a served one whose
	 * thumbnail isn't on the device yet is fetched and listed once it is. All of them are returned.
	 */
	protected ArrayList<DecorateRes> showDecorations()
	{
		grids.removeAllViews();
		ArrayList<DecorateRes> all = new ArrayList<>();
		ArrayList<ThemeRes> themes = PendantResourceManager.getInstance().getThemeList();
		for(int i = 0; i < themes.size(); i++)
		{
			DecorateGroupRes group = new DecorateGroupRes();
			group.m_name = themes.get(i).m_name;
			group.m_group = new ArrayList<>();
			for(DecorateRes res : DecorateResCache.getInstance().getDecorates(themes.get(i).m_decorateIDArr, false))
			{
				all.add(res);
				if(res.m_thumb != null) group.m_group.add(res);
				else if(thumbsAsked.add(res.m_id)) ResourceCache2.getInstance().requestThumb(res, thumbArrived);
			}
			for(int page = 0; page * GridConstants.itemsPerPage < group.m_group.size(); page++)
			{
				DecorateGridView grid = new DecorateGridView(getContext(), group, i, page);
				grid.setOnClickRes((groupIndex, index, res) -> addDecoration(res));
				grids.addView(grid, new LinearLayout.LayoutParams(ScreenUtils.screenWidth, LinearLayout.LayoutParams.MATCH_PARENT));
			}
		}
		return all;
	}

	protected final HashSet<Integer> thumbsAsked = new HashSet<>();
	protected final ResourceLoader.Callback2 thumbArrived = new ResourceLoader.Callback2()
	{
		@Override
		public void onFailed(int type, BaseResource resource)
		{
		}

		@Override
		public void onComplete(int type, BaseResource resource)
		{
			showDecorations();
		}

		@Override
		public void onProgress(int type, BaseResource resource, int progress)
		{
		}
	};

	/** The decoration on the middle of the photo, a third of its shorter side in size. */
	protected void addDecoration(DecorateRes res)
	{
		if(res.m_type == BaseRes.TYPE_NETWORK_URL)
		{
			downloadDecoration(res);
			return;
		}
		int index = canvas.addSticker(res, null);
		if(index < 0) return;
		ScaledShape sticker = canvas.items.get(index);
		ScaledShape photo = canvas.primaryItem;
		float side = Math.min(photo.width * photo.scaleX, photo.height * photo.scaleY) / 3f;
		float scale = side / Math.max(sticker.width, sticker.height);
		sticker.scaleX = sticker.scaleY = sticker.defaultScale = Math.max(sticker.minScale, Math.min(sticker.maxScale, scale));
		canvas.selectItem(index);
	}

	/** A served decoration through the resource layer, as the store downloads it; once on the device it goes on the photo. */
	protected void downloadDecoration(DecorateRes res)
	{
		EditBar.download(getContext(), res, resource -> addDecoration((DecorateRes)resource));
	}

	protected void confirm()
	{
		HashMap<String, Object> params = new HashMap<>();
		params.put("img", canvas.items.isEmpty() ? image : canvas.renderToBitmap());
		site.onSave(getContext(), params);
	}

	@Override
	public void onBackPressed()
	{
		site.onBack(getContext());
	}
}
