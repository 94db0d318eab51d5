package cn.garmevio.admaster.data;

import cn.garmevio.resource.ResourceCache2;

import com.elnenor.admasterlibs.data.AbsClickAdRes;

/**
 * A banner that opens its click link (share, sticker, sidebar, recommend slots). Its media are kept in the ad folder.
 */
public class ClickAdRes extends AbsClickAdRes
{
	public ClickAdRes()
	{
		super(0);
	}

	@Override
	public String GetSaveParentPath()
	{
		return ResourceCache2.getInstance().adDir;
	}
}
