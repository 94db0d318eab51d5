/*
 * Holds a list of FilterRes with a mask colour and a business flag; its files go under the border
 * cache directory, and finishing a download changes nothing.
 */
package cn.garmevio.resource;

import java.util.ArrayList;

public class FilterGroupRes extends BaseRes
{
	public ArrayList<FilterRes> m_group;
	public int m_maskColor;
	public boolean m_isBusiness = false;

	public FilterGroupRes()
	{
		super(ResType.FILTER_GROUP.GetValue());
	}
	
	@Override
	public String GetSaveParentPath()
	{
		return ResourceCache2.getInstance().borderDir;
	}
	
	@Override
	public void OnDownloadComplete(DownloadQueue.DownloadTask task, boolean result)
	{
		if(!task.skip)
		{
			
		}
	}
}
