package cn.garmevio.admaster.data;

import cn.garmevio.resource.ResourceCache2;

import com.elnenor.admasterlibs.data.AbsChannelAdRes;

/**
 * A business ad with pages of its own. Its media are kept in the ad folder.
 */
public class ChannelAdRes extends AbsChannelAdRes
{
	public ChannelAdRes()
	{
		super(0);
	}

	@Override
	public String GetSaveParentPath()
	{
		return ResourceCache2.getInstance().adDir;
	}
}
