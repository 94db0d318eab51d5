/*
 * Runs no threads of its own: each block is handed to DefaultDispatcher's scheduler tagged with
 * SchedulerSettings.ioTaskContext, so both dispatchers share one scheduler.
 */
package dispatch

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.internal.checkParallelism

internal object IoDispatcher : CoroutineDispatcher() {
    override fun dispatch(context: CoroutineContext, block: Runnable) =
        DefaultDispatcher.dispatchTask(block, SchedulerSettings.ioTaskContext, false)

    /**
     * Passes true as the third argument, which is the scheduler's tail-dispatch flag, matching how
     * SchedulerDispatcher handles yields.
     */
    override fun dispatchYield(context: CoroutineContext, block: Runnable) =
        DefaultDispatcher.dispatchTask(block, SchedulerSettings.ioTaskContext, true)

    override fun limitedParallelism(parallelism: Int): CoroutineDispatcher {
        parallelism.checkParallelism()
        // Compares against maxPoolSize rather than corePoolSize, so a cap equal to maxPoolSize
        // returns this object, while any smaller cap gets a limited view.
        return if (parallelism >= SchedulerSettings.maxPoolSize) this else super.limitedParallelism(parallelism)
    }
}
