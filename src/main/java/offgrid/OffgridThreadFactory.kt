/*
 * Makes daemon threads named with a counter from 1, so they never keep the JVM from exiting.
 */
package offgrid

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

object OffgridThreadFactory : ThreadFactory {

    private val threadCounter: AtomicInteger = AtomicInteger(1)

    override fun newThread(task: Runnable): Thread {
        return Thread(task, "pushtt-offgrid-socket-" + threadCounter.getAndIncrement()).apply {
            isDaemon = true
        }
    }
}
