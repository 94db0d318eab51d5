package cn.garmevio.resource;

/**
 * A live-camera sticker.
 */
public class LiveVideoStickerRes extends VideoStickerRes
{
}
