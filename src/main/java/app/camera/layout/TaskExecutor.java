/*
 * A process-wide singleton that runs submitted Runnables on a fixed pool of five threads. It is
 * created lazily on the first getInstance call, with double-checked locking. Null tasks are
 * dropped.
 */
package app.camera.layout;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class TaskExecutor {
    private static TaskExecutor instance;
    private ThreadPoolExecutor executor;

    private TaskExecutor() {
        executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(5);
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null)
                    instance = new TaskExecutor();
            }
        }
        return instance;
    }

    /**
     * When five tasks are already running, further tasks wait in the pool's queue.
     */
    public void execute(Runnable task){
        if (task != null && executor!= null) {
            executor.execute(task);
        }
    }

}
