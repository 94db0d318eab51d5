package cn.garmevio.resource;

public class AnimationResourceManager
{
	private static AnimationResourceManager instance;

	public static synchronized AnimationResourceManager getInstance()
	{
		if(instance == null) instance = new AnimationResourceManager();
		return instance;
	}
}
