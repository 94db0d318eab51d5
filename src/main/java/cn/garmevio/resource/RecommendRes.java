package cn.garmevio.resource;

/**
 * A recommended material shown in the editors' lists until it is downloaded.
 */
public class RecommendRes extends BaseRes
{
	public int m_bkColor;
	public String m_showContent;
	public Object m_showImg;
	public String url_showImg;

	public RecommendRes()
	{
		super(ResType.RECOMMEND.GetValue());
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
		return new Object[]{url_showImg};
	}

	@Override
	protected void setFiles(Object[] files)
	{
		m_showImg = files[0];
	}
}
