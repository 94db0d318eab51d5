/*
 * Turns the service's broadcast intents into ServiceCallback calls. It reads the "type" extra and
 * passes the parcelable "str" payload to onFinished (with "progress"), onCancelled, onFailed or
 * onStarted.
 */
package cn.garmevio.storagesystemlibs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 广播监听
 */
public abstract class AbsStorageReceiver extends BroadcastReceiver implements ServiceCallback
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// A missing type defaults to 0, which matches no case, so the intent is ignored.
		int type = intent.getIntExtra("type", 0);
		switch(type)
		{
			case 512:
			case 131072:
				onFinished(type, intent.getParcelableExtra("str"), intent.getIntExtra("progress", 0));
				break;
			case 4096:
			case 1048576:
				onCancelled(type, intent.getParcelableExtra("str"));
				break;
			case 524288:
				onFailed(type, intent.getParcelableExtra("str"));
				break;
			case 2048:
				onFailed(type, intent.getParcelableExtra("str"));
				break;
			case 1024:
			case 262144:
				onStarted(type, intent.getParcelableExtra("str"));
				break;
		}
	}
}
