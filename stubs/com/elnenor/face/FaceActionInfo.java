// Stand-in for the maker's face SDK (com.elnenor.face): face actions (mouth open, blink ...).
package com.elnenor.face;

public class FaceActionInfo
{
	public int actions;

	public FaceActionInfo()
	{
	}

	public FaceActionInfo(FaceActionInfo info)
	{
		if(info != null) actions = info.actions;
	}
}
