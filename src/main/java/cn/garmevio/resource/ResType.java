package cn.garmevio.resource;

/**
 * The kinds of resource; GetValue is the int kept in BaseRes.m_resType.
 */
public enum ResType
{
	THEME(1), FRAME(2), FRAME2(3), DECORATE(4), MAKEUP(5), MAKEUP_GROUP(6), GLASS(7), MOSAIC(8), BRUSH(9),
	FILTER(10), FILTER_GROUP(11), DEEP_FACE(12), WATERMARK(13), VIDEO_TEMPLATE(14),
	FRAME_GROUP(15), BRUSH_GROUP(16), DECORATE_GROUP(17), VIDEO_STICKER(18), VIDEO_STICKER_GROUP(19), RECOMMEND(20),
	BANNER(21), BGM(22), LOCK(23);

	private final int value;

	ResType(int value)
	{
		this.value = value;
	}

	public int GetValue()
	{
		return value;
	}
}
