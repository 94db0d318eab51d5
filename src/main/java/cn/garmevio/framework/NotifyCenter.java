package cn.garmevio.framework;

/**
 * MainThreadNotifier under the name some pages use.
 */
public class NotifyCenter extends MainThreadNotifier
{
	public interface NotifyListener extends MainThreadNotifier.NotifyListener
	{
	}
}
