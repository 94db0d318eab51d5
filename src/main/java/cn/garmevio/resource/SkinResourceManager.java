package cn.garmevio.resource;

public class SkinResourceManager
{
	private static SkinResourceManager instance;

	public static synchronized SkinResourceManager getInstance()
	{
		if(instance == null) instance = new SkinResourceManager();
		return instance;
	}
}
