package cn.garmevio.resource;

public class BaseResourceManager
{
	private static BaseResourceManager instance;

	public static synchronized BaseResourceManager getInstance()
	{
		if(instance == null) instance = new BaseResourceManager();
		return instance;
	}
}
