package dispatch

import kotlinx.coroutines.internal.LockFreeTaskQueue

/**
 * false allows several threads to take items concurrently.
 */
class SharedTaskQueue : LockFreeTaskQueue<BitmapLoader>(/* singleConsumer = */ false)
