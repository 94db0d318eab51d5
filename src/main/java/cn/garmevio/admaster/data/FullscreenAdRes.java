package cn.garmevio.admaster.data;

import cn.garmevio.resource.ResourceCache2;

import com.elnenor.admasterlibs.data.AbsClickAdRes;

/**
 * A full-screen picture that opens its click link. Decodes ads of type "fullscreen"; their media are kept in the ad folder.
 */
public class FullscreenAdRes extends AbsClickAdRes
{
	public FullscreenAdRes()
	{
		super(0);
	}

	@Override
	public boolean CanDecodeAdType(String adType)
	{
		return "fullscreen".equals(adType);
	}

	@Override
	public String GetSaveParentPath()
	{
		return ResourceCache2.getInstance().adDir;
	}
}
