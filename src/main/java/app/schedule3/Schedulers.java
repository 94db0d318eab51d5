/*
 * Exposes process-wide RxJava schedulers. Each static field is set during class initialization by
 * passing a Callable to the matching RxJavaPlugins init hook, which either calls it or hands it to
 * an installed init handler. The Callable reads a nested holder class, and the JVM constructs that
 * holder's scheduler only when the holder is first touched. The accessors pass the stored
 * scheduler through the RxJavaPlugins on-hooks on every call, so a handler registered later still
 * changes what callers get.
 */
package app.schedule3;

import io.reactivex.Scheduler;
import io.reactivex.internal.schedulers.TrampolineScheduler;

import java.util.concurrent.Callable;

import io.reactivex.plugins.RxJavaPlugins;

/**
 * Shared RxJava schedulers, each created at most once and routed through RxJavaPlugins.
 */
public final class Schedulers {

    static final Scheduler SINGLE = RxJavaPlugins.initSingleScheduler(new SingleCallable());
    static final Scheduler COMPUTATION = RxJavaPlugins.initComputationScheduler(new ComputationCallable());
    static final Scheduler IO = RxJavaPlugins.initIoScheduler(new IoCallable());
    /**
     * Taken straight from its singleton and never routed through a plugin hook, here or in
     * trampoline().
     */
    static final Scheduler TRAMPOLINE = TrampolineScheduler.instance();
    static final Scheduler NEW_THREAD = RxJavaPlugins.initNewThreadScheduler(new NewThreadCallable());

    static final class ComputationCallable implements Callable<Scheduler> {

        public Scheduler call() throws Exception {
            return ComputationHolder.INSTANCE;
        }
    }

    static final class ComputationHolder {

        static final Scheduler INSTANCE = new io.reactivex.internal.schedulers.ComputationScheduler();
    }

    static final class IoCallable implements Callable<Scheduler> {

        public Scheduler call() throws Exception {
            return IoHolder.INSTANCE;
        }
    }

    static final class IoHolder {

        static final Scheduler INSTANCE = new io.reactivex.internal.schedulers.IoScheduler();
    }
    static final class SingleCallable implements Callable<Scheduler> {

        public Scheduler call() throws Exception {
            return SingleHolder.INSTANCE;
        }
    }

    static final class SingleHolder {

        static final Scheduler INSTANCE = new io.reactivex.internal.schedulers.SingleScheduler();
    }

    static final class NewThreadCallable implements Callable<Scheduler> {

        public Scheduler call() throws Exception {
            return NewThreadHolder.INSTANCE;
        }
    }

    static final class NewThreadHolder {
        static final Scheduler INSTANCE = new io.reactivex.internal.schedulers.NewThreadScheduler();
    }

    /**
     * 计算用的共享Scheduler，经过hook处理后返回。
     * @return the computation Scheduler
     */
    public static Scheduler computation() {
        // A computation handler registered with RxJavaPlugins can replace the returned scheduler
        // on each call.
        return RxJavaPlugins.onComputationScheduler(COMPUTATION);
    }

    /**
     * IO用的共享Scheduler，经过hook处理后返回。
     * @return the IO Scheduler
     */
    public static Scheduler io() {
        // Same pattern for IO: the stored scheduler goes through the IO hook on each call.
        return RxJavaPlugins.onIoScheduler(IO);
    }
    /**
     * Returns the shared trampoline {@code Scheduler} instance.
     * @return the trampoline Scheduler
     */
    public static Scheduler trampoline() {
        return TRAMPOLINE;
    }
}
