package cn.garmevio.resource;

/**
 * A background music track for the camera preview.
 */
public class PreviewBgmRes extends BaseRes
{
	public Object m_res;

	public PreviewBgmRes()
	{
		super(ResType.BGM.GetValue());
	}

	@Override
	public String GetSaveParentPath()
	{
		return ResourceCache2.getInstance().audioDir;
	}

	@Override
	public void OnDownloadComplete(DownloadQueue.DownloadTask task, boolean result)
	{
	}

	@Override
	protected Object[] getFiles()
	{
		return new Object[]{m_res};
	}

	@Override
	protected void setFiles(Object[] files)
	{
		m_res = files[0];
	}
}
