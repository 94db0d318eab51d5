package cn.garmevio.resource;

public class ResourceManager
{
	private static ResourceManager instance;

	public static synchronized ResourceManager getInstance()
	{
		if(instance == null) instance = new ResourceManager();
		return instance;
	}
}
