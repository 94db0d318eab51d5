package cn.garmevio.resource;

/**
 * A pop-up banner: where it shows, from when, and the command its click runs.
 */
public class BannerRes extends BaseRes
{
	public String m_pos;
	public long m_beginTime;
	public long m_endTime;
	public String m_cmdStr;

	public BannerRes()
	{
		super(ResType.BANNER.GetValue());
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
}
