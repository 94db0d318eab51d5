package cn.garmevio.resource;

public class MakeupResMgr
{
	private static MakeupResMgr instance;

	public static synchronized MakeupResMgr getInstance()
	{
		if(instance == null) instance = new MakeupResMgr();
		return instance;
	}
}
