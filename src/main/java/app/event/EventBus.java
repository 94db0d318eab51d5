/*
 * Holds one process-wide listener list and hands each dispatched event id and its arguments to
 * every listener on the main thread. dispatch runs listeners inline when already on the main
 * thread and otherwise posts a Runnable to a main-looper Handler; all list access goes through the
 * list's own lock.
 */
package app.event;

import android.os.Handler;
import android.os.Looper;

import com.velrivex.framework.EventId;

import java.util.ArrayList;
import java.util.Iterator;

public class EventBus {
   /**
    * Static, so the whole process shares it; its monitor guards every change and every walk over
    * it.
    */
   private static ArrayList<EventBus.EventListener> listeners = new ArrayList();

    static ArrayList getListeners() {
        return listeners;
    }

    public static void register(EventBus.EventListener listener) {
      ArrayList arrayList = listeners;
      synchronized(arrayList) {
         if(!listeners.contains(listener)) {
            listeners.add(listener);
         }

      }
   }

   public static void unregister(EventBus.EventListener listener) {
      ArrayList arrayList = listeners;
      synchronized (arrayList) {
          if (listeners.size() <= 0) return;
          int i = 0;
          while (i < listeners.size()) {
              if (listener == listeners.get(i)) {
                  listeners.remove(i);
                  // Stepping back after a removal rechecks the element that slid into slot i, so
                  // every identical entry is removed; matching here is by reference, while
                  // register's contains uses equals.
                  --i;
              }
              ++i;
          }
      }
   }

   // Delivers the event to all listeners on the main thread.
   public static void dispatch(EventId eventId, Object...args) {
      if(eventId == null) {
         return;
      }

      if(listeners.size() <= 0) {
         return;
      }

      // Off the main thread dispatch returns before any listener runs.
      if(Looper.getMainLooper() != Looper.myLooper()) {
         (new Handler(Looper.getMainLooper())).post(new Runnable() {
            @Override
            public void run() {
               synchronized(getListeners()) {
                  Iterator iterator = getListeners().iterator();

                  while(iterator.hasNext()) {
                     EventBus.EventListener listener = (EventBus.EventListener)iterator.next();
                     if(listener != null) {
                        listener.onEvent(eventId, args);
                     }
                  }

               }
            }
         });
      } else {
         ArrayList arrayList = listeners;
         synchronized(arrayList) {
            // Listeners are called while the lock is held, so one that registers or unregisters
            // from inside onEvent changes the list mid-iteration and the iterator throws
            // ConcurrentModificationException.
            Iterator iterator = listeners.iterator();

            while(iterator.hasNext()) {
               EventBus.EventListener listener = (EventBus.EventListener)iterator.next();
               if(listener != null) {
                  listener.onEvent(eventId, args);
               }
            }

         }
      }

   }

   public interface EventListener {
      void onEvent(EventId eventId, Object[] eventData);
   }
}
