package app.schedule3;

import io.reactivex.Scheduler;
import io.reactivex.internal.schedulers.TrampolineScheduler;

import java.util.concurrent.Callable;

import plugins.RxHooks;

/**
 * Shared RxJava schedulers, each created at most once and routed through RxHooks.
 */
public final class Schedulers {

    /**
     * Holder classes initialise only when their Callable is called, so a default scheduler is
     * never built unless RxHooks calls it.
     */
    static final Scheduler SINGLE = RxHooks.initSingleScheduler(new SingleCallable());
    static final Scheduler COMPUTATION = RxHooks.initComputationScheduler(new ComputationCallable());
    static final Scheduler IO = RxHooks.initIoScheduler(new IoCallable());
    /**
     * Trampoline skips RxHooks and is returned as is.
     */
    static final Scheduler TRAMPOLINE = TrampolineScheduler.instance();
    static final Scheduler NEW_THREAD = RxHooks.initNewThreadScheduler(new NewThreadCallable());

    static final class ComputationCallable implements Callable<Scheduler> {

        public Scheduler call() throws Exception {
            return ComputationHolder.INSTANCE;
        }
    }

    static final class ComputationHolder {

        static final Scheduler INSTANCE = new io.reactivex.internal.schedulers.a_2();
    }

    static final class IoCallable implements Callable<Scheduler> {

        public Scheduler call() throws Exception {
            return IoHolder.INSTANCE;
        }
    }

    static final class IoHolder {

        static final Scheduler INSTANCE = new io.reactivex.internal.schedulers.c_2();
    }
    static final class SingleCallable implements Callable<Scheduler> {

        public Scheduler call() throws Exception {
            return SingleHolder.INSTANCE;
        }
    }

    static final class SingleHolder {

        static final Scheduler INSTANCE = new io.reactivex.internal.schedulers.h_2();
    }

    static final class NewThreadCallable implements Callable<Scheduler> {

        public Scheduler call() throws Exception {
            return NewThreadHolder.INSTANCE;
        }
    }

    static final class NewThreadHolder {
        static final Scheduler INSTANCE = new io.reactivex.internal.schedulers.d_2();
    }

    /**
     * 计算用的共享Scheduler，经过hook处理后返回。
     * @return the computation Scheduler
     */
    public static Scheduler computation() {
        // The hook is applied on every call, not cached.
        return RxHooks.onComputationScheduler(COMPUTATION);
    }

    /**
     * IO用的共享Scheduler，经过hook处理后返回。
     * @return the IO Scheduler
     */
    public static Scheduler io() {
        return RxHooks.onIoScheduler(IO);
    }
    /**
     * Returns the shared trampoline {@code Scheduler} instance.
     * @return the trampoline Scheduler
     */
    public static Scheduler trampoline() {
        return TRAMPOLINE;
    }
}
