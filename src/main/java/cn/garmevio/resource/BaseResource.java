package cn.garmevio.resource;

/**
 * The resource side of a download task: another name for ResBuildCallback.
 */
public interface BaseResource extends ResBuildCallback
{
}
