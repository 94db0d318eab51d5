/*
 * Process-wide publish/subscribe hub: objects register for an integer event id, and dispatch calls
 * onEvent on every object registered for that id, passing the id and any arguments. Registration
 * and removal are synchronized on the singleton. Dispatch holds the lock only while copying the
 * list, so listeners run on the dispatching thread without the lock held.
 */
package app.account;

import android.util.SparseArray;

import java.util.ArrayList;

public class EventBus
{
    public interface Listener
    {
        void onEvent(int key,Object... args);
    }
    /**
     * Must stay declared before the EVENT constants. Static initializers run in order, so the
     * constants get 1, 2, 3 and so on in declaration order: EVENT_BASE is 1 and EVENT_CODE_FAILED
     * is 11. Inserting a constant renumbers every constant after it.
     */
    private static int eventIdCounter = 1;
    private static volatile EventBus sInstance;
    public final static int EVENT_BASE = eventIdCounter++;
    public final static int EVENT_NET_ERROR = eventIdCounter++;
    public final static int EVENT_LOGIN_RESULT = eventIdCounter++;
    public final static int EVENT_LOGIN_FAILED = eventIdCounter++;
    public final static int EVENT_USER_LOGIN = eventIdCounter++;
    public final static int EVENT_USER_LOGIN_FAILED = eventIdCounter++;
    public final static int EVENT_MULTI_LOGIN = eventIdCounter++;
    public final static int EVENT_MULTI_LOGIN_FAILED = eventIdCounter++;
    public final static int EVENT_PAGE_RESULT = eventIdCounter++;
    public final static int EVENT_CODE_RESULT = eventIdCounter++;
    public final static int EVENT_CODE_FAILED = eventIdCounter++;

    /**
     * Maps each event id to its listeners; a list is created on the first add for that id and
     * stays in place, possibly empty, after removals.
     */
    private SparseArray<ArrayList<Object>> listeners = new SparseArray<>();
    public static EventBus getInstance()
    {
        EventBus localRef = sInstance;
        if (localRef == null)
        {
            synchronized (EventBus.class)
            {
                localRef = sInstance;
                if (localRef == null)
                {
                    sInstance = localRef = new EventBus();
                }
            }
        }
        return localRef;
    }

    /**
     * Adding the same listener twice for one key is ignored, judged by equals through contains, so
     * each listener is called once per dispatch.
     */
    public synchronized void addListener(Object listener, int key)
    {
        ArrayList<Object> listenerList = listeners.get(key);
        if(null == listenerList)
        {
            listenerList = new ArrayList<>();
            listeners.put(key,listenerList);
        }
        if (listenerList.contains(listener))
        {
            return;
        }
        listenerList.add(listener);
    }
    /**
     * Every registered object must implement Listener, or the cast throws ClassCastException. A
     * listener may add or remove itself for the same key inside onEvent; the change applies from the
     * next dispatch, because this one iterates a copy of the list.
     */
    public void dispatch(int key,Object...args)
    {
        ArrayList<Object> listenerList;
        synchronized (this)
        {
            ArrayList<Object> registered = listeners.get(key);
            if (null == registered || registered.isEmpty())
            {
                return;
            }
            listenerList = new ArrayList<>(registered);
        }
        for (final Object listener : listenerList)
        {
            ((Listener)listener).onEvent(key, args);
        }
    }

    public synchronized void removeListener(Object listener, int key)
    {
        ArrayList<Object> listenerList = listeners.get(key);
        if (null != listenerList)
        {
            listenerList.remove(listener);
        }
    }
    public void clearInstance()
    {
        sInstance = null;
    }
}
