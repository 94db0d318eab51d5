package cn.garmevio.admaster.data;

import cn.garmevio.resource.ResourceCache2;

import com.elnenor.admasterlibs.data.BackgroundAdRes;

/**
 * A channel skin: the background the channel shows. Decodes ads of type "skin_channel"; their media are kept in the ad folder.
 */
public class SkinChannelAdRes extends BackgroundAdRes
{
	public SkinChannelAdRes()
	{
		super(0);
	}

	@Override
	public boolean CanDecodeAdType(String adType)
	{
		return "skin_channel".equals(adType);
	}

	@Override
	public String GetSaveParentPath()
	{
		return ResourceCache2.getInstance().adDir;
	}
}
