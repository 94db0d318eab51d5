/*
 * Holds a ValueCallback and hands values to it, either posted to the optional Handler's thread or
 * called directly on the caller's thread when no Handler is set; clear drops both the callback and
 * the Handler.
 */
package app.handler;

import android.os.Handler;

public class HandlerValueHolder<T> extends ValueHolder<ValueCallback<T>>
{
	protected Handler m_handler;

	@Override
	public synchronized void clear()
	{
		super.clear();
		m_handler = null;
	}

	public synchronized void postValue(final T value)
	{
		if(m_handler != null)
		{
			m_handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					// The callback is read when the task runs, not when it is posted, so a clear
					// in between drops the value.
					ValueCallback<T> callback = get();
					if(callback != null)
					{
						callback.onValue(value);
					}
				}
			});
		}
		else
		{
			ValueCallback<T> callback = get();
			if(callback != null)
			{
				callback.onValue(value);
			}
		}
	}

	public synchronized void setHandler(Handler handler)
	{
		m_handler = handler;
	}
}
