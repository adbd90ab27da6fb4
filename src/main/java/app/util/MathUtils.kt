package app.util

import android.content.Context
import android.os.Build
import java.io.File
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

object MathUtils {
    /**
     * Writes a crash report as JSON into files/crashes, named so that name order is time order;
     * StartupTask uploads the reports once somebody is signed in.
     */
    fun reportCrash(context: Context, thread: Thread, throwable: Throwable) {
        val time = System.currentTimeMillis()
        val report = buildJsonObject {
            put("time", time)
            put("thread", thread.name)
            put("error", throwable.toString())
            put("stack", throwable.stackTraceToString())
            put("device", "${Build.MANUFACTURER} ${Build.MODEL} (API ${Build.VERSION.SDK_INT})")
        }
        val dir = File(context.filesDir, "crashes").apply { mkdirs() }
        File(dir, "crash-%013d.json".format(time)).writeText(report.toString())
    }
}
