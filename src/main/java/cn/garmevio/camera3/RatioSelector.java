package cn.garmevio.camera3;

/** The ratio choice of a sticker that allows only some ratios. */
public interface RatioSelector
{
	void resetSelection();
}
