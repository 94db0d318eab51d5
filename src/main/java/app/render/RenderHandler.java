/*
 * An Android Handler that turns post calls into messages and, on its looper, forwards each one to
 * a RenderSurface held through a weak reference. Fixed command codes map to host callbacks, and
 * codes in the task window carry a RenderTask in msg.obj. Queued draw and swap messages are
 * counted, and the backlog is cleared once it grows too large. A size change or an immediate task
 * also clears queued draws and swaps. After postFinish or release, commands and tasks are dropped,
 * but postSize still sends.
 */
package app.render;

import android.os.Handler;
import android.os.Message;

import com.elnenor.render.RenderSurface;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

// 把命令转发给 RenderSurface 的 Handler
public class RenderHandler extends Handler {
	private WeakReference<RenderSurface> hostRef;
	/**
	 * Volatile so a release or finish done on one thread is seen by posts from another.
	 */
	private volatile boolean released;
	/**
	 * Offset of the next task within the task window; it wraps back to zero.
	 */
	private int taskSerial;
	/**
	 * Counts swap messages posted and not yet dispatched; it is set to zero when they are removed.
	 */
	private int pendingFrameCount;
	private int pendingDrawCount;
	private final boolean verbose = false;
	private final int maxBacklog = 10;

	public RenderHandler(RenderSurface host) {
		hostRef = new WeakReference<>(host);
		released = false;
		taskSerial = 0;
		pendingFrameCount = 0;
		pendingDrawCount = 0;
	}

	private RenderSurface getHost() {
		return hostRef != null ? hostRef.get() : null;
	}

	/**
	 * which = 0 clears both kinds, 1 clears only swaps, 2 clears only draws.
	 */
	private void cancelPending(int which) {
		if (which == 0 || which == 1) {
			pendingFrameCount = 0;
			removeMessages(CMD_SWAP);
		}
		if (which == 0 || which == 2) {
			pendingDrawCount = 0;
			removeMessages(CMD_DRAW);
		}
	}

	private int sendCommand(int cmd) {
		if (!released) {
			// Finish removes every queued message, tasks and sizes included, before enqueuing
			// itself, so it is the last message, and released blocks any later command.
			if (cmd == CMD_FINISH) {
				released = true;
				cancelPending(0);
				removeCallbacksAndMessages(null);
			}
			sendEmptyMessage(cmd);
			// Returns the positive command code on success and -1 once released; the throttled
			// posts use this to decide whether to count the message.
			return cmd;
		}
		return -1;
	}

	public void release() {
		released = true;
		// Dropping the reference makes dispatch ignore any message still queued.
		hostRef = null;
	}

	public boolean dispatch(Message msg) {
		RenderSurface host = getHost();
		// When the surface has been collected or released, the message is not handled and false is
		// returned.
		if (host == null) {
			return false;
		}
		switch (msg.what) {
            case CMD_START:
                host.handleStart();
                return true;
            case CMD_PAUSE:
                host.handlePause();
                return true;
            case CMD_SIZE:
                host.handleSizeChanged(msg.arg1, msg.arg2);
                return true;
            case CMD_RESET:
                host.handleReset();
                return true;
            case CMD_POSTCALC:
                host.handlePostCalc();
                return true;
            case CMD_FINISH:
                host.handleFinish(true);
                return true;
            case CMD_UPDATE:
                host.handleUpdate(msg.arg1, msg.arg2);
                return true;
            case CMD_DRAW:
                // The decrement stops at zero, so a counter cleared by cancelPending never goes
                // negative.
                pendingDrawCount = (pendingDrawCount > 0) ? pendingDrawCount - 1 : pendingDrawCount;
                host.handleDraw();
                return true;
            case CMD_SWAP:
                pendingFrameCount = (pendingFrameCount > 0) ? pendingFrameCount - 1 : pendingFrameCount;
                host.handleSwap();
                return true;
            default:
                // The task window covers 4176 to 4196 inclusive; a message in that range without a
                // RenderTask is still consumed.
                if (msg.what >= CMD_TASK_BASE && msg.what <= CMD_TASK_LIMIT) {
                    Object taskObj = msg.obj;
                    if (taskObj != null && taskObj instanceof RenderTask) {
                        RenderTask r = (RenderTask) taskObj;
                        // RenderTask is used as a raw type here, so the manager is passed without
                        // a generic type check.
                        r.run(host, host.getRenderManager());
                    }
                    return true;
                }
                break;
		}
		return false;
	}

	public void postSize(int width, int height) {
		// Only the newest size stays queued, and pending draws and swaps are dropped. This path
		// does not check released.
		removeMessages(CMD_SIZE);
		cancelPending(0);
		Message msg = obtainMessage(CMD_SIZE, width, height);
		sendMessage(msg);
	}

	public void postPause() {
		sendCommand(CMD_PAUSE);
	}

	public void postStart() {
		sendCommand(CMD_START);
	}

	@Override
	public void handleMessage(Message msg) {
		// Delegates to dispatch, which is public so a message can also be handled directly.
		dispatch(msg);
	}

	public int postTask(RenderTask task) {
		return postTaskDelayed(task, 0);
	}

	public int postTaskDelayed(RenderTask task, int delayMs) {
		if (!released && task != null) {
			// The limit minus the base is 20, so taskSerial runs 0 to 19 and ids run 4176 to 4195;
			// at 20 it resets to 0, so ids repeat after twenty tasks.
			if (taskSerial >= (CMD_TASK_LIMIT - CMD_TASK_BASE)) {
				taskSerial = 0;
			}
			int taskId = CMD_TASK_BASE + taskSerial;
			if (delayMs == 0) {
				// Only an exact zero delay clears queued draws and swaps; a negative delay sends
				// at once without clearing them.
				cancelPending(0);
			}
			Message msg = obtainMessage(CMD_TASK_BASE + taskSerial, task);
			if (delayMs <= 0) {
				sendMessage(msg);
			} else {
				sendMessageDelayed(msg, delayMs);
			}
			taskSerial++;
			return taskId;
		}
		return -1;
	}

	public void postFinish() {
		sendCommand(CMD_FINISH);
	}

	// post an draw message, but throttle it if we are behind
	public void postDrawThrottled() {
		// With more than ten queued (that is, eleven), all queued draws are removed before this
		// one is sent, so the counter ends at 1.
		if (pendingDrawCount > 10) {
			cancelPending(2);
		}
		if (sendCommand(CMD_DRAW) > 0) {
			pendingDrawCount++;
		}
	}

	// post an frame update message, but throttle it if we are behind
	public void postSwap() {
		// Same throttle for swaps, using maxBacklog (10) as the threshold.
		if (pendingFrameCount > maxBacklog) {
			cancelPending(1);
		}
		if (sendCommand(CMD_SWAP) > 0) {
			pendingFrameCount++;
		}
	}

	/**
	 * Message what codes for the fixed commands; the task window sits above them.
	 */
	private static final int CMD_START = 4097;
	private static final int CMD_PAUSE = 4098;
	private static final int CMD_SIZE = 4099;
	private static final int CMD_POSTCALC = 4100;
	private static final int CMD_FINISH = 4101;
	private static final int CMD_UPDATE = 4103;
	private static final int CMD_SWAP = 4104;
	private static final int CMD_DRAW = 4105;
	private static final int CMD_RESET = 4112;
    private static final int CMD_TASK_BASE = 4176;
    private static final int CMD_TASK_LIMIT = 4196;
}
