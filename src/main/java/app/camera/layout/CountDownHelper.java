/*
 * Runs a one-shot countdown on its own HandlerThread and reports its end to an OnFinishListener.
 * The public start, cancel and release methods only post message codes to a handler on that
 * thread. The handler creates, starts, restarts or cancels a CountDownTimer, and the timer's
 * finish posts another message, so the listener is called on the same thread. The timer field is
 * shared between caller threads and that thread and is guarded by lock. Release must come last;
 * after it, start and cancel do nothing.
 */
package app.camera.layout;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class CountDownHelper {
    private long millisInFuture;
    private long countDownInterval;
    private OnFinishListener listener;
    private Object lock;
    private Handler handler;
    private HandlerThread thread;
    private static final int WHAT_FINISH = 1;
    private static final int WHAT_DISPATCH_FINISH = 2;
    private static final int WHAT_CANCEL = 4;
    private static final int WHAT_START = 8;

    private FinishTimer timer;

    /**
     * Ignores ticks; its only job is to turn the end of the countdown into a dispatch message.
     */
    private class FinishTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call to {@link #start()}
         *                          until the countdown is done and {@link #onFinish()} is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        FinishTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // do nothing
        }

        @Override
        public void onFinish() {
            // The handler is null after release, so a finish that arrives late is dropped instead
            // of posted.
            if (handler != null) {
                handler.sendEmptyMessage(WHAT_DISPATCH_FINISH);
            }
        }
    }

    public CountDownHelper(long millisInFuture, long countDownInterval, OnFinishListener listener) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
        this.listener = listener;
        this.lock = new Object();
        thread = new HandlerThread("CountDownThread");
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg == null) {
                    return;
                }
                switch (msg.what) {
                    // On the first start the timer is built lazily here, on the countdown thread,
                    // from the values given at construction, and then started.
                    case WHAT_FINISH: {
                        synchronized (lock) {
                            if (timer == null) {
                                timer = new FinishTimer(CountDownHelper.this.millisInFuture, CountDownHelper.this.countDownInterval);
                            }
                            timer.start();
                        }
                    }
                    break;
                    case WHAT_DISPATCH_FINISH: {
                        if (CountDownHelper.this.listener != null) {
                            CountDownHelper.this.listener.onFinish();
                        }
                    }
                    break;
                    // Cancel only stops a timer that already exists. The object is kept, so a
                    // later start posts the restart code and reuses it.
                    case WHAT_CANCEL: {
                        if (timer != null) {
                            synchronized (lock) {
                                if (timer != null) {
                                    timer.cancel();
                                }
                            }
                        }
                    }
                    break;
                    // Restarts an existing timer; CountDownTimer.start counts the full duration
                    // again from the current time.
                    case WHAT_START: {
                        if (timer != null) {
                            synchronized (lock) {
                                if (timer != null) {
                                    timer.start();
                                }
                            }
                        }
                    }
                    break;
                }
            }
        };
    }

    public void start() {
        if (handler != null) {
            // The choice reads timer on the caller's thread without the lock. Both codes end in a
            // timer start, because the create path also starts a timer that already exists by the
            // time it runs.
            handler.sendEmptyMessage(timer == null ? WHAT_FINISH : WHAT_START);
        }
    }

    public void cancel() {
        if (handler != null) {
            handler.sendEmptyMessage(WHAT_CANCEL);
        }
    }

    public void release() {
        // The listener is cleared first, so a dispatch message handled after this point finds no
        // listener to call.
        listener = null;
        if (handler != null) {
            handler.removeMessages(WHAT_FINISH);
            handler.removeMessages(WHAT_CANCEL);
            handler.removeMessages(WHAT_START);
            handler.removeMessages(WHAT_DISPATCH_FINISH);
            // With the handler null, start and cancel do nothing after release.
            handler = null;
        }
        if (timer != null) {
            synchronized (lock) {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            }
        }
        // Quitting ends the thread's looper, so any message posted to it afterwards is not
        // handled.
        if (thread != null) {
            thread.interrupt();
            thread.quit();
            thread = null;
        }
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
