package cn.garmevio.admaster.data;

import cn.garmevio.resource.ResourceCache2;

import com.elnenor.admasterlibs.data.BackgroundAdRes;

/**
 * A skin that also opens its click link. Decodes ads of type "skin_click"; their media are kept in the ad folder.
 */
public class SkinClickAdRes extends BackgroundAdRes
{
	public SkinClickAdRes()
	{
		super(0);
	}

	@Override
	public boolean CanDecodeAdType(String adType)
	{
		return "skin_click".equals(adType);
	}

	@Override
	public String GetSaveParentPath()
	{
		return ResourceCache2.getInstance().adDir;
	}
}
