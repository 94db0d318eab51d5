package cn.garmevio.resource;

/**
 * A group of live-camera stickers.
 */
public class LiveVideoStickerGroupRes extends VideoStickerGroupRes
{
}
