/*
 * Points the base ResourceLoader at AbsStorageService.tempDir and replaces its init hook with an
 * empty one.
 */
package cn.garmevio.storagesystemlibs;

import android.content.Context;

import cn.garmevio.resource.ResourceLoader;

public class StorageResourceLoader extends ResourceLoader
{
	public StorageResourceLoader(Context context)
	{
		super(context, AbsStorageService.tempDir);
	}

	@Override
	protected void init(Context context)
	{
		// Skips the base initialisation.
	}

}
