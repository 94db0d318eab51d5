/*
 * Adapts a CoroutineScheduler to ExecutorCoroutineDispatcher. The scheduler is created once, when
 * the object is constructed, from the four constructor values. The executor property, plain
 * dispatch, yield dispatch, dispatch with a task context, and close are all forwarded to that
 * single scheduler.
 */
package dispatch

import java.util.concurrent.Executor
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.scheduling.CoroutineScheduler
import kotlinx.coroutines.scheduling.TaskContext

open class SchedulerDispatcher(
    private val dispatchCore: Int,
    private val dispatchMax: Int,
    private val dispatchNanos: Long,
    private val type: String
) : ExecutorCoroutineDispatcher() {

    override val executor: Executor
        get() = dispatch

    /**
     * Built during construction; the constructor properties are assigned first, so newDispatch
     * reads their final values.
     */
    private var dispatch: CoroutineScheduler = newDispatch()

    private fun newDispatch() = CoroutineScheduler(dispatchCore, dispatchMax, dispatchNanos, type)

    override fun dispatch(context: CoroutineContext, block: Runnable) = dispatch.dispatch(block)
    /**
     * tailDispatch = true queues the yielding block at the tail instead of ahead of waiting work.
     */
    override fun dispatchYield(context: CoroutineContext, block: Runnable) = dispatch.dispatch(block, tailDispatch = true)
    /**
     * Internal entry that IoDispatcher uses to attach a TaskContext; fair is passed as the
     * scheduler's tail-dispatch flag.
     */
    internal fun dispatchTask(block: Runnable, taskContext: TaskContext, fair: Boolean) =
        dispatch.dispatch(block, taskContext, fair)

    /**
     * Shuts down the scheduler; DefaultDispatcher overrides this to throw instead.
     */
    override fun close() {
        dispatch.close()
    }
}
