/*
 * Holds RxJava's standard schedulers. Each is built through a supplier and passed through the
 * RxJavaPlugins init hooks when this class loads, so installed hooks can replace it. io() and
 * single() also apply the plugins' on-hooks at each call, and from() wraps any Executor. Each
 * holder class builds its DEFAULT only when first touched through its supplier.
 */
package app.schedule2;

import io.reactivex.rxjava3.functions.Supplier;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.internal.schedulers.ComputationScheduler;
import io.reactivex.rxjava3.internal.schedulers.ExecutorScheduler;
import io.reactivex.rxjava3.internal.schedulers.IoScheduler;
import io.reactivex.rxjava3.internal.schedulers.NewThreadScheduler;
import io.reactivex.rxjava3.internal.schedulers.SingleScheduler;
import io.reactivex.rxjava3.internal.schedulers.TrampolineScheduler;

import java.util.concurrent.Executor;

public final class Schedulers {

    static final Scheduler single = RxJavaPlugins.initSingleScheduler(new SingleSupplier());

    static final Scheduler computation = RxJavaPlugins.initComputationScheduler(new ComputationSupplier());

    static final Scheduler io = RxJavaPlugins.initIoScheduler(new IoSupplier());

    /**
     * Trampoline goes through no init hook; the shared instance is used directly.
     */
    static final Scheduler trampoline = TrampolineScheduler.instance();

    static final Scheduler newThread = RxJavaPlugins.initNewThreadScheduler(new NewThreadSupplier());

    public static Scheduler from(Executor executor) {
        // Each call makes a new scheduler with both flags off, so its workers are not
        // interruptible and do not run in fair mode.
        return new ExecutorScheduler(executor, false, false);
    }

    public static Scheduler io() {
        // The hook is applied on every call, so a handler set later still takes effect.
        return RxJavaPlugins.onIoScheduler(io);
    }

    public static Scheduler single() {
        return RxJavaPlugins.onSingleScheduler(single);
    }

    static final class ComputationSupplier implements Supplier<Scheduler> {
        @Override
        public Scheduler get() {
            return ComputationHolder.DEFAULT;
        }
    }

    static final class SingleSupplier implements Supplier<Scheduler> {
        @Override
        public Scheduler get() {
            return SingleHolder.DEFAULT;
        }
    }

    static final class NewThreadSupplier implements Supplier<Scheduler> {
        @Override
        public Scheduler get() {
            return NewThreadHolder.DEFAULT;
        }
    }

    static final class IoSupplier implements Supplier<Scheduler> {
        @Override
        public Scheduler get() {
            return IoHolder.DEFAULT;
        }
    }

    /**
     * The JVM initializes a holder class only on first access, which delays building its scheduler
     * until then.
     */
    static final class NewThreadHolder {
        static final Scheduler DEFAULT = new NewThreadScheduler();
    }

    static final class IoHolder {
        static final Scheduler DEFAULT = new IoScheduler();
    }

    static final class ComputationHolder {
        static final Scheduler DEFAULT = new ComputationScheduler();
    }

    static final class SingleHolder {
        static final Scheduler DEFAULT = new SingleScheduler();
    }

}
