package cn.garmevio.makeup.makeup2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import app.beauty.BeautyEffects;
import app.beauty.widget.EditBar;
import app.makeup.MakeupItemLayout;
import app.makeup2.BrushParams;
import app.makeup2.FaceState;
import app.util3.ScreenUtils;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.makeup.MySeekBar;
import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseExAdapter;
import cn.garmevio.resource.MakeupGroupMgr;
import cn.garmevio.resource.MakeupGroupRes;
import cn.garmevio.resource.MakeupRes;
import cn.garmevio.widget.recycle.RecommendExAdapter;
import sites.Makeup2Site;

import com.elnenor.zaldeZo.R;

/**
 * The one-tap makeup module (site Makeup2Site): the photo under "imgs", the makeup themes of
 * MakeupGroupMgr as Makeup2Adapter's groups. A theme puts its makeup on the selected face
 * (FaceState) at the alphas it brings (MakeupState.applyRes), scaled by the theme's seek bar (0 to
 * 100). Confirm goes on to share with the made-up photo under "img"; back goes home.
 */
public class Makeup2Page extends ModalPage
{
	/** A list entry's picture (a drawable id or a path). */
	public static class BaseResource
	{
		public Object res;
	}

	/** A group's colour, for its name strip and selection bar. */
	public static class ColorExtra
	{
		public int color;
	}

	/** A group entry's extra: the group and its colour, which also tints its themes' cells. */
	public static class ItemExtra extends ColorExtra
	{
		public MakeupGroupRes group;
	}

	/** The theme a face wears and the strength it wears it at. */
	public static class MakeupItem
	{
		public MakeupRes res;
		public int strength = 100;
	}

	protected Makeup2Site site;
	protected Bitmap image;
	protected Bitmap result;
	protected ImageView imageView;
	protected Makeup2Adapter adapter;
	protected ArrayList<RecommendExAdapter.ItemInfo> items = new ArrayList<>();
	protected MakeupState state;

	public Makeup2Page(Context context, BaseSite site)
	{
		super(context, site);
		this.site = (Makeup2Site)site;
		initViews(context);
	}

	protected void initViews(Context context)
	{
		setBackgroundColor(Color.BLACK);
		int barHeight = ScreenUtils.scale(90);
		int listHeight = ScreenUtils.scale(240);

		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		fl.bottomMargin = listHeight + barHeight;
		addView(imageView, fl);

		adapter = new Makeup2Adapter(new MakeupItemLayout(context));
		adapter.setItemStateListener(new Makeup2Adapter.SeekBarListener()
		{
			@Override
			public void onItemOpened(BaseExAdapter.ItemInfo data, int position, int index)
			{
				if(index > 0 && data instanceof RecommendExAdapter.ItemInfo && ((RecommendExAdapter.ItemInfo)data).m_ex instanceof ItemExtra)
				{
					MakeupGroupRes group = ((ItemExtra)((RecommendExAdapter.ItemInfo)data).m_ex).group;
					if(group.m_group != null && index - 1 < group.m_group.size()) selectTheme(group.m_group.get(index - 1));
				}
			}

			@Override
			public void onProgressChanged(MySeekBar seekBar, int value)
			{
			}

			@Override
			public void onSeekEnd(MySeekBar seekBar)
			{
				setStrength(seekBar.getProgress());
			}

			@Override
			public void onSeekStart(MySeekBar seekBar)
			{
			}

			@Override
			public void onSeekStop(MySeekBar seekBar)
			{
			}

			@Override
			public void onSeekCancel(MySeekBar seekBar)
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
			public void onItemSelected(AbsAdapter.ItemInfo info, int position)
			{
			}

			@Override
			public void onItemLongPress(AbsAdapter.ItemInfo info, int position)
			{
			}

			@Override
			public void onItemDown(AbsAdapter.ItemInfo info, int position)
			{
			}
		});
		RecyclerView list = new RecyclerView(context);
		list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
		list.setAdapter(adapter);
		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, listHeight, Gravity.BOTTOM);
		fl.bottomMargin = barHeight;
		addView(list, fl);

		EditBar.addCancelOk(this, barHeight, v -> onBackPressed(), v -> confirm());
	}

	/** One group a makeup theme group: m_uris[0] the group, the rest its themes. */
	protected void buildItems()
	{
		items.clear();
		ArrayList<MakeupGroupRes> groups = MakeupGroupMgr.getInstance().getGroupResList();
		if(groups == null) return;
		for(MakeupGroupRes group : groups)
		{
			int size = (group.m_group != null ? group.m_group.size() : 0) + 1;
			int[] uris = new int[size];
			Object[] logos = new Object[size];
			String[] names = new String[size];
			uris[0] = group.m_id;
			logos[0] = group.getThumb();
			names[0] = group.m_name;
			for(int i = 1; i < size; i++)
			{
				MakeupRes res = group.m_group.get(i - 1);
				uris[i] = res.m_id;
				logos[i] = res.getThumb();
				names[i] = res.m_name;
			}
			ItemExtra extra = new ItemExtra();
			extra.group = group;
			extra.color = group.m_maskColor;
			RecommendExAdapter.ItemInfo info = new RecommendExAdapter.ItemInfo();
			info.m_uri = group.m_id;
			info.setData(uris, logos, names, extra);
			items.add(info);
		}
		adapter.setItems(items);
		adapter.notifyDataSetChanged();
	}

	/**
	 * "imgs" is the photo (a Bitmap, a path, or a PatchInfo[] whose first tag is one); faces are
	 * found on it at once.
	 */
	@Override
	public void onPageData(HashMap<String, Object> params)
	{
		if(params == null) return;
		image = EditBar.photo(getContext(), params.get("imgs"), image);
		imageView.setImageBitmap(image);
		if(image != null)
		{
			FaceState.detectFaces(getContext(), image);
			state = new MakeupState(FaceState.faces != null ? FaceState.faces.length : 0);
		}
		buildItems();
	}

	/** The selected face wears the theme at full strength. */
	protected void selectTheme(MakeupRes res)
	{
		if(state == null || FaceState.selectedFace < 0 || FaceState.selectedFace >= state.count) return;
		MakeupItem item = new MakeupItem();
		item.res = res;
		ArrayList<MakeupItem> worn = new ArrayList<>();
		worn.add(item);
		state.setItems(worn);
		state.applyRes(res);
		render();
	}

	protected void setStrength(int strength)
	{
		if(state == null || FaceState.selectedFace < 0 || FaceState.selectedFace >= state.count) return;
		ArrayList<MakeupItem> worn = state.itemLists[FaceState.selectedFace];
		if(worn.isEmpty()) return;
		worn.get(0).strength = strength;
		render();
	}

	/**
	 * BeautyEffects' alphas (eyebrow, eye, kohl, eyelash up and down, eyeliner up and down, cheek,
	 * lip, foundation) from a face's settings at a strength of 0 to 100.
	 */
	public static int[] getAlphas(BrushParams p, int strength)
	{
		int[] alphas = {p.hue, p.saturation, p.brightness, p.contrast, p.sharpness, p.blur, p.smooth, p.opacity, p.softness, p.threshold};
		for(int i = 0; i < alphas.length; i++) alphas[i] = alphas[i] * strength / 100;
		return alphas;
	}

	/** Draws each face's makeup on a copy of the photo. */
	protected void render()
	{
		Bitmap bmp = image.copy(Bitmap.Config.ARGB_8888, true);
		for(int face = 0; face < state.count; face++)
		{
			if(state.resLists[face].isEmpty() || state.itemLists[face].isEmpty()) continue;
			bmp = BeautyEffects.applyMakeup(getContext(), face, bmp, state.resLists[face], getAlphas(state.alphaSettings[face], state.itemLists[face].get(0).strength));
		}
		result = bmp;
		imageView.setImageBitmap(result);
	}

	protected void confirm()
	{
		HashMap<String, Object> params = new HashMap<>();
		params.put("img", result != null ? result : image);
		site.openShare(getContext(), params);
	}

	@Override
	public void onBackPressed()
	{
		site.openHome(getContext(), null);
	}
}
