package cn.garmevio.resource;

import org.json.JSONObject;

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
}
