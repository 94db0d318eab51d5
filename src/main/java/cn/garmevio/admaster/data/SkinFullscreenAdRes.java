package cn.garmevio.admaster.data;

import cn.garmevio.resource.ResourceCache2;

import com.elnenor.admasterlibs.data.BackgroundAdRes;

/**
 * A full-screen skin. Decodes ads of type "skin_fullscreen"; their media are kept in the ad folder.
 */
public class SkinFullscreenAdRes extends BackgroundAdRes
{
	public SkinFullscreenAdRes()
	{
		super(0);
	}

	@Override
	public boolean CanDecodeAdType(String adType)
	{
		return "skin_fullscreen".equals(adType);
	}

	@Override
	public String GetSaveParentPath()
	{
		return ResourceCache2.getInstance().adDir;
	}
}
