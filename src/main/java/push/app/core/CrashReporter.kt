/*
 * Installs a process-wide uncaught-exception handler that turns each crash into a JSON file in
 * filesDir and then hands the exception to whatever handler was installed before it. writeReport
 * builds a Report, serializes it with PushJson and writes it under a name that pendingCrashes
 * later recognises. pendingCrashes lists those files and deleteCrash removes them one by one.
 */
package push.app.core

import android.content.Context
import android.os.Build
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.time.Instant
import kotlinx.serialization.Serializable

/**
 * Catches uncaught JVM/Android exceptions, writes a JSON crash report
 * to app-private filesDir, then chains to the previously-installed
 * handler so the system still kills the process normally.
 */
object CrashReporter {

    private const val FILE_PREFIX = "crash-"
    private const val FILE_SUFFIX = ".json"

    fun install(context: Context) {
        // The application context is kept so the long-lived handler holds no reference to the
        // caller's context.
        val appContext = context.applicationContext
        // Read before replacement so it can be chained; when it is null, the new handler only
        // writes the report.
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, ex ->
            try {
                writeReport(appContext, thread, ex)
            } catch (_: Throwable) {
                // Ignore failures so the previous handler still runs
            }
            previous?.uncaughtException(thread, ex)
        }
    }

    /**
     * `crash-<epoch-ms>.json` files in filesDir.
     */
    fun pendingCrashes(context: Context): List<File> =
        context.filesDir.listFiles()
            ?.filter { it.name.startsWith(FILE_PREFIX) && it.name.endsWith(FILE_SUFFIX) }
            ?: emptyList()

    /**
     * The boolean from delete is discarded, so a file that fails to delete shows up again in
     * pendingCrashes.
     */
    fun deleteCrash(file: File) { file.delete() }

    private fun writeReport(
        context: Context,
        thread: Thread,
        ex: Throwable,
    ) {
        val sw = StringWriter()
        // The stack text comes from printStackTrace, so it includes any cause chain.
        ex.printStackTrace(PrintWriter(sw))
        val report = Report(
            occurredAt  = Instant.now().toString(),
            exception   = ex.javaClass.name,
            message     = ex.message,
            thread      = thread.name,
            stack       = sw.toString(),
            appVersion  = "0.4.152",
            appBuild    = 273,
            osVersion   = Build.VERSION.RELEASE,
            sdkInt      = Build.VERSION.SDK_INT,
            deviceModel = "${Build.MANUFACTURER} ${Build.MODEL}",
        )
        // Built from FILE_PREFIX and FILE_SUFFIX so pendingCrashes picks it up, for example
        // crash-1700000000000.json.
        val name = "$FILE_PREFIX${System.currentTimeMillis()}$FILE_SUFFIX"
        File(context.filesDir, name).writeText(
            PushJson.encodeToString(Report.serializer(), report)
        )
    }

    /**
     * Fields with defaults may be absent when decoding, and platform is always written here as its
     * default.
     */
    @Serializable
    data class Report(
        val occurredAt: String,
        val exception: String,
        val message: String? = null,
        val thread: String? = null,
        val stack: String,
        val appVersion: String,
        val appBuild: Int,
        val osVersion: String? = null,
        val sdkInt: Int,
        val deviceModel: String,
        val platform: String = "android",
    )
}
