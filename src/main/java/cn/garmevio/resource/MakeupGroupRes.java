package cn.garmevio.resource;

import java.util.ArrayList;
import java.util.Arrays;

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

	/** The files of the items the look is made of: downloading the look downloads them. */
	@Override
	protected Object[] getFiles()
	{
		ArrayList<Object> files = new ArrayList<>();
		if(m_group != null)
		{
			for(MakeupRes res : m_group) files.addAll(Arrays.asList(res.getFiles()));
		}
		return files.toArray();
	}

	@Override
	protected void setFiles(Object[] files)
	{
		int i = 0;
		if(m_group != null)
		{
			for(MakeupRes res : m_group)
			{
				int n = res.getFiles().length;
				res.setFiles(Arrays.copyOfRange(files, i, i + n));
				i += n;
				if(res.m_type == TYPE_NETWORK_URL) res.m_type = TYPE_LOCAL_PATH;
			}
		}
	}

	@Override
	public void OnDownloadComplete(DownloadQueue.DownloadTask task, boolean result)
	{
	}
}
