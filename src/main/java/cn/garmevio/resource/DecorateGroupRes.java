package cn.garmevio.resource;

import java.util.ArrayList;

/**
 * A group of decorations.
 */
public class DecorateGroupRes extends BaseRes
{
	public ArrayList<DecorateRes> m_group;

	public DecorateGroupRes()
	{
		super(ResType.DECORATE_GROUP.GetValue());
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
}
