package cn.garmevio.camera3;

/** The listener the bottom panel tells of the beauty selector. */
public interface BeautySelectorCallback
{
}
