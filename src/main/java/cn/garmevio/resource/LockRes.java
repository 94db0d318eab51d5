package cn.garmevio.resource;

/**
 * The lock of a material or theme (m_id is the locked item's id) and the rule that unlocks it.
 */
public class LockRes extends BaseRes
{
	/** How the lock opens: 0 none, otherwise the share/rate/credit rule the unlock dialog applies. */
	public int m_shareType;
	public String m_shareLink;
	public String m_shareContent;
	public Object m_shareImg;
	public String url_shareImg;
	public String m_showContent;
	public Object m_showImg;
	public String url_showImg;

	public LockRes()
	{
		super(ResType.LOCK.GetValue());
	}

	@Override
	public String GetSaveParentPath()
	{
		return ResourceCache2.getInstance().thumbDir;
	}

	@Override
	public void OnDownloadComplete(DownloadQueue.DownloadTask task, boolean result)
	{
	}

	@Override
	protected Object[] getFiles()
	{
		return new Object[]{url_showImg, url_shareImg};
	}

	@Override
	protected void setFiles(Object[] files)
	{
		m_showImg = files[0];
		m_shareImg = files[1];
	}
}
