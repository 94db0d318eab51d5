package cn.garmevio.resource;

/**
 * A group of camera stickers, listed by id.
 */
public class VideoStickerGroupRes extends BaseRes
{
	public int[] m_stickerIDArr;
	public boolean m_isHide;

	public VideoStickerGroupRes()
	{
		super(ResType.VIDEO_STICKER_GROUP.GetValue());
	}

	@Override
	public String GetSaveParentPath()
	{
		return ResourceCache2.getInstance().stickerDir;
	}

	@Override
	public void OnDownloadComplete(DownloadQueue.DownloadTask task, boolean result)
	{
	}
}
