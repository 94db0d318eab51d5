package cn.garmevio.resource;

/**
 * A fingertip-magic brush: the images it stamps.
 */
public class BrushRes extends BaseRes
{
	public Object[] m_res;

	public BrushRes()
	{
		super(ResType.BRUSH.GetValue());
	}

	@Override
	public String GetSaveParentPath()
	{
		return ResourceCache2.getInstance().brushDir;
	}

	@Override
	public void OnDownloadComplete(DownloadQueue.DownloadTask task, boolean result)
	{
	}

	@Override
	protected Object[] getFiles()
	{
		return m_res == null ? new Object[0] : m_res.clone();
	}

	@Override
	protected void setFiles(Object[] files)
	{
		m_res = files;
	}
}
