/*
 * Watermark resource of type WATERMARK holding ids, a thumbnail, and still and video images as
 * Objects. The adapter draws thumb when it is a Bitmap or an Integer resource id.
 */
package cn.garmevio.filter4;

import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.ResType;
import cn.garmevio.resource.DownloadQueue;

public class WatermarkItem extends BaseRes {
	// ID和类型
	public int mID;
	public int type;
	public int mTongJiId;

	// 图标
	public Object thumb;

	// 水印图
	public Object res;

	// 视频水印图
	public Object videoRes;


	public WatermarkItem() {
		super(ResType.WATERMARK.GetValue());
	}

	@Override
	public String GetSaveParentPath() {
		// Returns no save folder, and finishing a download does nothing.
		return null;
	}

	@Override
	public void OnDownloadComplete(DownloadQueue.DownloadTask task, boolean successful) {
	}

	public void setTongJiId(int tongJiId) {
		this.mTongJiId=tongJiId;
	}

}
