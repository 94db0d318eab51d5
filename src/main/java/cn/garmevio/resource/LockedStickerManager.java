package cn.garmevio.resource;

public class LockedStickerManager
{
	private static LockedStickerManager instance;

	public static synchronized LockedStickerManager getInstance()
	{
		if(instance == null) instance = new LockedStickerManager();
		return instance;
	}
}
