package cn.garmevio.resource;

import java.util.ArrayList;

/**
 * A makeup look: a group of makeup items.
 */
public class MakeupGroupRes extends BaseRes
{
	public ArrayList<MakeupRes> m_group;
	public int m_maskColor;

	public MakeupGroupRes()
	{
		super(ResType.MAKEUP_GROUP.GetValue());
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
