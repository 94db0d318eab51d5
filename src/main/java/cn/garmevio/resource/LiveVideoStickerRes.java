package cn.garmevio.resource;

/**
 * A live-camera sticker.
 */
public class LiveVideoStickerRes extends VideoStickerRes
{
	/** Listed among the hot stickers. */
	public boolean m_isHot;
}
