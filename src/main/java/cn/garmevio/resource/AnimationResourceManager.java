package cn.garmevio.resource;

import cn.garmevio.resource.protocol.PageType;

/**
 * The red dots of the live camera's sticker groups, which the start loads (ResourceInitializer).
 */
public class AnimationResourceManager extends RedDotCache
{
	private static AnimationResourceManager instance;

	public static synchronized AnimationResourceManager getInstance()
	{
		if(instance == null) instance = new AnimationResourceManager();
		return instance;
	}

	private AnimationResourceManager()
	{
		super(PageType.LIVE_STICKER_TAG, "live_sticker_group_red_dot");
	}
}
