package cn.garmevio.admaster.data;

import cn.garmevio.resource.ResourceCache2;

import com.elnenor.admasterlibs.data.AbsBootAdRes;

/**
 * The boot (splash) ad. Its media are kept in the ad folder.
 */
public class BootAdRes extends AbsBootAdRes
{
	public BootAdRes()
	{
		super(0);
	}

	@Override
	public String GetSaveParentPath()
	{
		return ResourceCache2.getInstance().adDir;
	}
}
