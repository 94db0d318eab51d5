/*
 * Singleton dispatcher backed by one CoroutineScheduler, sized from SchedulerSettings, which
 * IoDispatcher also submits its tasks to.
 */
package dispatch

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.internal.checkParallelism

object DefaultDispatcher : SchedulerDispatcher(
    SchedulerSettings.corePoolSize,
    SchedulerSettings.maxPoolSize,
    SchedulerSettings.idleWorkerKeepAliveNs,
    SchedulerSettings.schedulerName
) {

    override fun limitedParallelism(parallelism: Int): CoroutineDispatcher {
        parallelism.checkParallelism()
        // A cap at or above corePoolSize cannot narrow this dispatcher, so it returns itself; with
        // a core size of 4, a cap of 8 gives back this object, while a cap of 2 gets a limited
        // view.
        return if (parallelism >= SchedulerSettings.corePoolSize) this else super.limitedParallelism(parallelism)
    }

    override fun close() {
        // Closing would shut down the scheduler that IoDispatcher also dispatches into.
        throw UnsupportedOperationException("Dispatchers.Default cannot be closed")
    }

    override fun toString(): String = "Dispatchers.Default"
}
