package cn.garmevio.camera3;

/** The patch resources the page releases on its executor when it closes. */
public interface ResourceHolder extends PageTask
{
}
