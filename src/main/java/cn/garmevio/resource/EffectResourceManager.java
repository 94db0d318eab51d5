package cn.garmevio.resource;

import cn.garmevio.resource.protocol.PageType;

/**
 * The red dots of the face effects (the face templates), which the start loads (ResourceInitializer).
 */
public class EffectResourceManager extends RedDotCache
{
	private static EffectResourceManager instance;

	public static synchronized EffectResourceManager getInstance()
	{
		if(instance == null) instance = new EffectResourceManager();
		return instance;
	}

	private EffectResourceManager()
	{
		super(PageType.DEEP_FACE, "deep_face_red_dot");
	}
}
