package cn.garmevio.resource;

public class LutResourceManager
{
	private static LutResourceManager instance;

	public static synchronized LutResourceManager getInstance()
	{
		if(instance == null) instance = new LutResourceManager();
		return instance;
	}
}
