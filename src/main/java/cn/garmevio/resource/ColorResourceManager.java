package cn.garmevio.resource;

public class ColorResourceManager
{
	private static ColorResourceManager instance;

	public static synchronized ColorResourceManager getInstance()
	{
		if(instance == null) instance = new ColorResourceManager();
		return instance;
	}
}
