package cn.garmevio.camera3;

import cn.garmevio.camera3.beauty.data.BeautyData2;
import jallatec.BeautyPresets;

/** The beauty a campaign's camera ("lv_201808") opens with: the camera's default preset. */
public class ActivityBeauty
{
	public static BeautyData2 getData()
	{
		return BeautyPresets.createDefaultBeautyData();
	}
}
