package cn.garmevio.resource;

/**
 * A limited (time or count) item and the pictures that explain its limit.
 */
public class LimitRes extends BaseRes
{
	public boolean isLimit;
	public Object mLimitExplainThumb;
	public String mLimitExplainThumbUrl;
	public Object mLimitExplainRemainingThumb;
	public String mLimitExplainTitle;
	public String mLimitExplainContent;

	public LimitRes()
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
}
