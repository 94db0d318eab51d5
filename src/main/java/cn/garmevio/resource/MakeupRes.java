package cn.garmevio.resource;

public class MakeupRes extends BaseRes
{
	public MakeupRes()
	{
		super(ResType.MAKEUP.GetValue());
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
}
