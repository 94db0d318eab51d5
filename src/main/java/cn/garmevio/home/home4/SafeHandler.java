/*
 * Handler holding a HomeConfig until clearCallback drops it; handleMessage ignores every message.
 */
package cn.garmevio.home.home4;

import android.os.Handler;
import android.os.Message;

class SafeHandler extends Handler
{
    protected HomeConfig callback;

    public SafeHandler(HomeConfig callback)
    {
        this.callback = callback;
    }

    public void clearCallback()
    {
        this.callback = null;
    }

    public void handleMessage(Message msg)
    {
    }
}
