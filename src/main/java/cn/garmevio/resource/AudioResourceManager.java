package cn.garmevio.resource;

import cn.garmevio.resource.protocol.PageType;

/**
 * The red dots of the music list, which the start loads (ResourceInitializer).
 */
public class AudioResourceManager extends RedDotCache
{
	private static AudioResourceManager instance;

	public static synchronized AudioResourceManager getInstance()
	{
		if(instance == null) instance = new AudioResourceManager();
		return instance;
	}

	private AudioResourceManager()
	{
		super(PageType.BGM, "bgm_red_dot");
	}
}
