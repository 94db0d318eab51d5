package cn.garmevio.resource;

public class RedDotJsonParser
{
	private static RedDotJsonParser instance;

	public static synchronized RedDotJsonParser getInstance()
	{
		if(instance == null) instance = new RedDotJsonParser();
		return instance;
	}
}
