package cn.garmevio.resource;

/**
 * The red-dot state of a live-camera sticker.
 */
public class LiveVideoStickerRedDotRes extends VideoStickerRedDotRes
{
}
