package cn.garmevio.resource;

/**
 * The red-dot state of a sticker: shown as new until seen, from a time on, with a tip.
 */
public class VideoStickerRedDotRes extends BaseRes
{
	public boolean m_show_new;
	public long m_timestamp;
	public String m_tips;

	public VideoStickerRedDotRes()
	{
		super(ResType.VIDEO_STICKER.GetValue());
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
