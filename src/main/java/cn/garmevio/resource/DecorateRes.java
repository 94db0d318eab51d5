package cn.garmevio.resource;

/**
 * A decoration (sticker) placed on a photo.
 */
public class DecorateRes extends BaseRes
{
	public Object m_res;

	public DecorateRes()
	{
		super(ResType.DECORATE.GetValue());
	}

	@Override
	public String GetSaveParentPath()
	{
		return ResourceCache2.getInstance().stickerDir;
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
