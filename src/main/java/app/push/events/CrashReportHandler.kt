/*
 * Uncaught-exception handler that first tries to report the crash through MathUtils and then
 * passes the exception to the previous handler, if there is one.
 */
package app.push.events

import android.content.Context
import app.util.MathUtils

class CrashReportHandler(private val previous: Thread.UncaughtExceptionHandler?, private val appContext: Context?) : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(thread: Thread?, throwable: Throwable?) {
        // runCatching absorbs any failure here, including a null argument caught by the !! checks,
        // so the previous handler still runs.
        runCatching { MathUtils.reportCrash(appContext!!, thread!!, throwable!!) }
        previous?.uncaughtException(thread, throwable)
    }
}
