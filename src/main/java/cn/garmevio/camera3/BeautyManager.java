package cn.garmevio.camera3;

import android.content.Context;

import java.util.ArrayList;

import cn.garmevio.camera3.beauty.data.BeautyInfo;
import jallatec.BeautyPresets;

/** The beauty presets of the camera: the default one (BeautyPresets), built once. */
public class BeautyManager
{
	private static BeautyManager instance;
	private ArrayList<BeautyInfo> list;

	public static synchronized BeautyManager getInstance()
	{
		if(instance == null)
		{
			instance = new BeautyManager();
		}
		return instance;
	}

	public synchronized ArrayList<BeautyInfo> getBeautyList(Context context, Object filter)
	{
		if(list == null)
		{
			list = new ArrayList<>();
			BeautyInfo info = new BeautyInfo();
			info.data = BeautyPresets.createDefaultBeautyData();
			list.add(info);
		}
		return list;
	}
}
