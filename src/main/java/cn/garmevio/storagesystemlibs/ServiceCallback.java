/*
 * Receives lifecycle notifications for a numbered event on a ServiceStruct; only onFinished also
 * carries a position.
 */
package cn.garmevio.storagesystemlibs;

public interface ServiceCallback
{
	void onStarted(int event, ServiceStruct ss);
	void onCancelled(int event, ServiceStruct ss);
	void onFailed(int event, ServiceStruct ss);
	void onFinished(int event, ServiceStruct ss, int curPos);
}
