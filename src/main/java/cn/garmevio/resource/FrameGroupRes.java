package cn.garmevio.resource;

import java.util.ArrayList;

/**
 * A group of frames.
 */
public class FrameGroupRes extends BaseRes
{
	public ArrayList<FrameRes> m_group;

	public FrameGroupRes()
	{
		super(ResType.FRAME_GROUP.GetValue());
	}

	@Override
	public String GetSaveParentPath()
	{
		return ResourceCache2.getInstance().frameDir;
	}

	@Override
	public void OnDownloadComplete(DownloadQueue.DownloadTask task, boolean result)
	{
	}
}
