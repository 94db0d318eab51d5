package cn.garmevio.resource;

/**
 * A material theme: a named set of frames, decorations, makeup, glass, mosaic, brush and filter materials, listed by id.
 */
public class ThemeRes extends BaseRes
{
	public String m_detail;
	public Object m_pic;
	public boolean m_isHide;
	public int m_makeupColor;
	public int m_filter_mask_color;
	public String m_filterName;
	public String[] m_filter_theme_name;
	public String[] m_filter_theme_icon_url;

	// the ids of the theme's materials, by kind
	public int[] m_frameIDArr;
	public int[] m_sFrameIDArr;
	public int[] m_decorateIDArr;
	public int[] m_makeupIDArr;
	public int[] m_glassIDArr;
	public int[] m_mosaicIDArr;
	public int[] m_brushIDArr;
	public int[] m_filterIDArr;

	public ThemeRes()
	{
		super(ResType.THEME.GetValue());
	}

	@Override
	public String GetSaveParentPath()
	{
		return ResourceCache2.getInstance().materialDir;
	}

	@Override
	public void OnDownloadComplete(DownloadQueue.DownloadTask task, boolean result)
	{
	}

	@Override
	protected Object[] getFiles()
	{
		return new Object[]{m_pic};
	}

	@Override
	protected void setFiles(Object[] files)
	{
		m_pic = files[0];
	}
}
