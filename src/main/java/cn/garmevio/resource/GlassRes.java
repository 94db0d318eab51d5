package cn.garmevio.resource;

/**
 * A frosted-glass pendant: its icon, colour and kind.
 */
public class GlassRes extends BaseRes
{
	public Object m_icon;
	public int m_color;
	public int m_glassType;

	public GlassRes()
	{
		super(ResType.GLASS.GetValue());
	}

	@Override
	public String GetSaveParentPath()
	{
		return ResourceCache2.getInstance().textureDir;
	}

	@Override
	public void OnDownloadComplete(DownloadQueue.DownloadTask task, boolean result)
	{
	}

	@Override
	protected Object[] getFiles()
	{
		return new Object[]{m_icon};
	}

	@Override
	protected void setFiles(Object[] files)
	{
		m_icon = files[0];
	}
}
