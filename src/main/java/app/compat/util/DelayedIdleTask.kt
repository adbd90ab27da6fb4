package app.compat.util

/** Hears external storage being mounted and unmounted (SystemBroadcastReceiver kind 0). */
interface DelayedIdleTask {
    fun onMediaMounted()

    fun onMediaUnmounted()
}
