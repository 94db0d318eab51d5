package cn.garmevio.resource;

import cn.garmevio.resource.protocol.PageType;

/**
 * The red dots of the sticker page kind; the start (ResourceInitializer) loads the camera's sticker-group dots,
 * which StickerResManager keeps.
 */
public class StickerRedDotCache extends RedDotCache
{
	private static StickerRedDotCache instance;

	public static synchronized StickerRedDotCache getInstance()
	{
		if(instance == null) instance = new StickerRedDotCache();
		return instance;
	}

	private StickerRedDotCache()
	{
		super(PageType.STICKER, "sticker_red_dot");
	}
}
