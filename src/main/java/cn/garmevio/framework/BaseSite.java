/*
 * Abstract PageInfo that holds a numeric site id and two maps, and builds its ModalPage through
 * createPage; createSite creates a subclass by reflection.
 */
package cn.garmevio.framework;

import android.content.Context;

import java.util.HashMap;

import cn.garmevio.xframework.PageInfo;

abstract public class BaseSite extends PageInfo
{
	public enum PopupType
	{
		remove,
		gone,
	}
	
	public BaseSite(int siteId)
	{
		super();
		this.siteId = siteId;
	}
	
	/**
	 * This needs a public no-argument constructor; any failure is printed and null is returned, so
	 * callers must check for null.
	 */
	public static BaseSite createSite(Class<? extends BaseSite> cls)
	{
		BaseSite site = null;
		try{
			site = cls.newInstance();
		}catch(Throwable e){
			e.printStackTrace();
		}
		return site;
	}
	
	public int getSiteId()
	{
		return siteId;
	}
	
	public PopupType getPopupType()
	{
		return PopupType.remove;
	}
	
	public int siteId;
	
	public HashMap<String, Object> extras2 = createExtras();
    public HashMap<String, Object> params2 = createParams();
	
	abstract public ModalPage createPage(Context context);
}
