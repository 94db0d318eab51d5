package cn.garmevio.resource;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The mosaic brushes (ResType.MOSAIC).
 */
public class FrameResourceManager extends ThemeMaterialCache<MosaicRes>
{
	private static FrameResourceManager instance;

	public static synchronized FrameResourceManager getInstance()
	{
		if(instance == null) instance = new FrameResourceManager();
		return instance;
	}

	private FrameResourceManager()
	{
		super("mosaic");
	}

	@Override
	protected int[] getThemeIds(ThemeRes theme)
	{
		return theme.m_mosaicIDArr;
	}

	@Override
	protected MosaicRes newRes()
	{
		return new MosaicRes();
	}

	@Override
	protected void parseFields(MosaicRes res, JSONObject json) throws Exception
	{
		res.m_icon = optUrl(json, "icon");
		res.m_img = optUrl(json, "img");
		res.m_paintType = json.optInt("paintType");
		res.horizontal_fill = json.optInt("hFill");
		res.vertical_fill = json.optInt("vFill");
	}

	public ArrayList<MosaicRes> getResArrByIds(int[] ids)
	{
		return getResArr(ids);
	}

	/** The ids in the order the mosaic page shows them; the user can move them. */
	public ArrayList<Integer> getOrderList()
	{
		return getOrder();
	}

	public void saveOrder()
	{
		saveOrder(null, getOrderVersion(), getCachePath(null) + ".order");
	}

	@Override
	protected void fillOrder(ArrayList<Integer> dst)
	{
		parseOrder(null, getCachePath(null) + ".order");
	}
}
