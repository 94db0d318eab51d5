/*
 * Lock-free queue of scheduler Tasks built with singleConsumer set to false, so several consumers
 * may take from it.
 */
package dispatch

import kotlinx.coroutines.internal.LockFreeTaskQueue
import kotlinx.coroutines.scheduling.Task

internal class SharedTaskQueue : LockFreeTaskQueue<Task>(/* singleConsumer = */ false)
