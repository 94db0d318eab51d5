package cn.garmevio.resource;

/**
 * A mosaic brush: its icon, the texture it paints and how the texture fills.
 */
public class MosaicRes extends BaseRes
{
	public Object m_icon;
	public Object m_img;
	public int m_paintType;
	public int horizontal_fill;
	public int vertical_fill;

	public MosaicRes()
	{
		super(ResType.MOSAIC.GetValue());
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
		return new Object[]{m_icon, m_img};
	}

	@Override
	protected void setFiles(Object[] files)
	{
		m_icon = files[0];
		m_img = files[1];
	}
}
