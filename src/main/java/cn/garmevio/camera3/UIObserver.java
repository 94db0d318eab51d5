package cn.garmevio.camera3;

/** What the camera layout tells the page of its views. */
public interface UIObserver
{
}
