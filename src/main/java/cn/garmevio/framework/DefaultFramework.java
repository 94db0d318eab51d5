/*
 * FrameworkCache singleton fetched through the class-keyed getInstance; it adds ad data setup on
 * create and an app-start statistics call on start, each after the superclass step.
 */
package cn.garmevio.framework;

import cn.garmevio.framework2.FrameworkCache;
import cn.garmevio.statistics.MyBeautyStat;

import app.ad2.AdDataManager;

public class DefaultFramework extends FrameworkCache
{
	public static FrameworkCache create()
	{
		return FrameworkCache.getInstance(DefaultFramework.class);
	}

	public static FrameworkCache getInstance()
	{
		return create();
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		AdDataManager.init();
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		
		MyBeautyStat.onAppStart(this.context);
	}
}
