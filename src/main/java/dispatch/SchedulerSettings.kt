package dispatch

import kotlinx.coroutines.scheduling.BlockingContext
import kotlinx.coroutines.scheduling.CORE_POOL_SIZE
import kotlinx.coroutines.scheduling.DEFAULT_SCHEDULER_NAME
import kotlinx.coroutines.scheduling.IDLE_WORKER_KEEP_ALIVE_NS
import kotlinx.coroutines.scheduling.MAX_POOL_SIZE
import kotlinx.coroutines.scheduling.TaskContext

/**
 * The sizes, name and IO task context of the shared scheduler, as kotlinx.coroutines sets them for
 * its own default scheduler.
 */
internal object SchedulerSettings {
    val corePoolSize: Int get() = CORE_POOL_SIZE
    val maxPoolSize: Int get() = MAX_POOL_SIZE
    val idleWorkerKeepAliveNs: Long get() = IDLE_WORKER_KEEP_ALIVE_NS
    val schedulerName: String get() = DEFAULT_SCHEDULER_NAME
    val ioTaskContext: TaskContext get() = BlockingContext
}
