/*
 * Receives three notifications about a DownloadQueue.DownloadTask; the completion call also
 * carries a boolean.
 */
package cn.garmevio.resource;

public interface ResBuildCallback
{
	public void OnBuildPath(DownloadQueue.DownloadTask task);

	public void OnBuildData(DownloadQueue.DownloadTask task);

	public void OnDownloadComplete(DownloadQueue.DownloadTask task, boolean download);
}
