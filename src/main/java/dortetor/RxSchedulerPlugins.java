package dortetor;

import io.reactivex.functions.Function;

import io.reactivex.Scheduler;
import io.reactivex.exceptions.Exceptions;

import java.util.concurrent.Callable;

/**
 * Utility class to inject handlers to certain standard RxJava operations.
 */
public final class RxSchedulerPlugins {
    /**
     * When set, initScheduler passes the default-scheduler Callable to this hook instead of
     * calling it directly.
     */
    private static volatile Function<Callable<Scheduler>, Scheduler> initHandler;

    private static volatile Function<Scheduler, Scheduler> schedulerHandler;

    /**
     * Calls the associated hook function.
     *
     * @param <T> the hook's input value type
     * @param <R> the hook's output value type
     * @param f   the hook function
     * @param t   the value passed to the hook
     * @return the value returned by the hook
     */
    static <T, R> R applyHook(Function<T, R> f, T t) {
        try {
            return f.apply(t);
        } catch (Throwable ex) {
            // Exceptions.propagate rethrows RuntimeException and Error unchanged and wraps checked
            // exceptions, so hooks may throw anything.
            throw Exceptions.propagate(ex);
        }
    }

    /**
     * Calls the associated hook function.
     *
     * @param f the hook function
     * @param c the Callable passed to the hook
     * @return the value returned by the hook
     */
    static Scheduler applyInitHook(Function<Callable<Scheduler>, Scheduler> f, Callable<Scheduler> c) {
        // A hook may return null. It is rejected here so initScheduler never returns null.
        Scheduler r = applyHook(f, c);
        if (r == null) {
            throw new NullPointerException("Scheduler Callable returned null");
        }
        return r;
    }

    /**
     * Calls the Callable and checks its result.
     *
     * @param c the Callable returning the scheduler
     * @return the value returned by the Callable
     */
    static Scheduler callInitScheduler(Callable<Scheduler> c) {
        try {
            Scheduler r = c.call();
            if (r == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
            return r;
        } catch (Throwable ex) {
            throw Exceptions.propagate(ex);
        }
    }

    /**
     * Initializes the default schedulers.
     * @param defaultScheduler the Callable returning the default Scheduler instance.
     * @return the Scheduler
     */
    public static Scheduler initScheduler(Callable<Scheduler> defaultScheduler) {
        // Checked before the hook runs, so a hook never receives a null Callable.
        if (defaultScheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        // 若没有注册回调函数，使用默认调度器
        Function<Callable<Scheduler>, Scheduler> f = initHandler;
        // The volatile field is read once into f, so a concurrent reset cannot land between the
        // null check and the call.
        if (f == null) {
            return callInitScheduler(defaultScheduler);
        }
        return applyInitHook(f, defaultScheduler);
    }

    /**
     * Calls the associated hook function.
     * @param scheduler the scheduler instance to hook
     * @return the hooked scheduler
     */
    public static Scheduler onScheduler(Scheduler scheduler) {
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        Function<Scheduler, Scheduler> f = schedulerHandler;
        if (f == null) {
            // With no hook installed, the same instance is returned unchanged.
            return scheduler;
        }
        return applyHook(f, scheduler);
    }
}
