package cn.garmevio.camera3;

/** Part of the camera page's state that the page keeps under this name. */
public interface Controller
{
}
