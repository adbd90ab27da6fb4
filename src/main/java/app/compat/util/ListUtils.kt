package app.compat.util

import kotlin.concurrent.thread

/** Small shared helpers of the app's compat layer. */
object ListUtils {

    /**
     * Starts [block] on a new thread called [name]. [defaults] is the caller's default-argument
     * mask (7: started, not a daemon, no class loader).
     */
    @JvmStatic
    fun startThread(name: String, block: () -> Unit, defaults: Int): Thread =
        thread(start = true, isDaemon = false, contextClassLoader = null, name = name, block = block)
}
