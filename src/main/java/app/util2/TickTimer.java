/*
 * Delivers numbered ticks at a fixed interval. A background thread sleeps interval milliseconds
 * between ticks and posts each tick number to a Handler, whose handleMessage calls the listener on
 * the Handler's thread. A non-negative tickCount stops after that many ticks, and a negative one
 * runs until stop(). stop() sets a volatile flag and purges queued messages.
 */
package app.util2;

import android.os.Handler;
import android.os.Message;

public class TickTimer {

    protected volatile boolean stopped;
    protected int interval;
    protected int tickCount;
    protected Thread tickThread;
    protected Handler handler;
    protected Runnable tickRunnable;
    protected TickListener tickListener;
    /**
     * Message code used by both the fixed and the endless mode.
     */
    private static final int TIMER_FIXED_COUNT = 0x1111;

    public interface TickListener {
        void onTick(int tickNum);
    }

    /**
     * createRunnables builds a Handler with no Looper argument, so the timer must be constructed
     * on a thread that has a Looper; ticks arrive on that thread.
     */
    public TickTimer(int interval, int tickCount, TickListener listener) {

        this.interval = interval;
        this.tickCount = tickCount;
        this.tickListener = listener;
        createRunnables();
    }

    protected void createRunnables() {
        //固定计时次数
        if (tickCount >= 0) {

            // Ticks 1..tickCount, each after one sleep, and tickCount 0 sends nothing. Example:
            // interval 1000 and tickCount 3 give onTick(1), onTick(2) and onTick(3) about 1, 2 and
            // 3 seconds after start.
            tickRunnable = new Runnable() {
                @Override
                public void run() {
                    int tickNum = 1;
                    while (tickNum <= tickCount) {
                        try {
                            // An interrupted sleep is only logged; the stop check below still
                            // decides whether the loop goes on.
                            Thread.sleep(interval);
                        } catch (Throwable ex) {
                            ex.printStackTrace();
                        }
                        // Checked after sleeping, so the thread lives up to one interval after
                        // stop().
                        if (isStopped()) {
                            return;
                        }
                        Message msg = handler.obtainMessage();
                        msg.arg1 = tickNum;
                        msg.what = TIMER_FIXED_COUNT;
                        handler.sendMessage(msg);
                        tickNum++;
                    }
                }
            };
        }
        //非固定计时次数
        else {

            tickRunnable = new Runnable() {

                @Override
                public void run() {
                    int tickNum = 0;
                    while (true) {
                        tickNum++;
                        try {
                            Thread.sleep(interval);
                        } catch (Throwable ex) {
                            ex.printStackTrace();
                        }
                        if (isStopped()) {
                            return;
                        }
                        Message msg = handler.obtainMessage();
                        msg.arg1 = tickNum;
                        msg.what = TIMER_FIXED_COUNT;
                        handler.sendMessage(msg);
                    }

                }
            };

        }

        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == TIMER_FIXED_COUNT) {
                    // Catches a tick sent after stop() purged the queue, since the worker can pass
                    // its stop check just before stop() runs.
                    if (!stopped) {
                        tickListener.onTick(msg.arg1);
                    }
                }
            }
        };
    }

    /**
     * Removing all callbacks and messages drops ticks that are queued but not yet handled.
     */
    public synchronized void stop() {
        stopped = true;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public synchronized boolean isStopped() {
        return stopped;
    }

    /**
     * tickThread stays set after the first call, so later calls, including those after stop(),
     * start nothing.
     */
    public void start() {
        if (tickThread == null) {
            tickThread = new Thread(tickRunnable);
            tickThread.start();
        }
    }


}
