package cn.garmevio.resource;

import java.util.ArrayList;

/**
 * A group of brushes.
 */
public class BrushGroupRes extends BaseRes
{
	public ArrayList<BrushRes> m_group;

	public BrushGroupRes()
	{
		super(ResType.BRUSH_GROUP.GetValue());
	}

	@Override
	public String GetSaveParentPath()
	{
		return ResourceCache2.getInstance().brushDir;
	}

	@Override
	public void OnDownloadComplete(DownloadQueue.DownloadTask task, boolean result)
	{
	}
}
