/*
 * Runs one startup job chosen by kind, using the given context. Kind 0 only schedules kind 1 on a
 * fresh background executor, and kind 1 writes the profile through ProfileInstaller. Kind 2 copies
 * stored locale tags into the system locale service on API 33 and above. It then enables the
 * AppLocalesMetadataHolderService component, whose state acts as a done marker for later runs.
 * Kind 3 uploads saved crash reports, and every other kind restores the overlay.
 */
package app.task

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.profileinstaller.ProfileInstaller
import app.menu.AppDelegate
import app.menu.DelegateImpl
import app.menu.LocaleListCalls
import app.menu.LocaleManagerCalls
import app.push.events.ApiClient as Api
import app.push.events.HttpError
import app.push.events.JsonFileFilter
import app.push.events.SortKeyComparator
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import locale.Locales
import locale.PlatformLocales
import localestore.LocaleStorage
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import tt.push.app.voice.OverlayPtt

class StartupTask(val context: Context, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            // A pool with no core threads, at most one thread, zero keep-alive and an unbounded
            // queue runs its tasks one at a time, and its thread ends as soon as it goes idle.
            0 -> ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue())
                .execute(StartupTask(context, 1))
            1 -> ProfileInstaller.writeProfile(context)
            2 -> {
                if (Build.VERSION.SDK_INT >= 33) {
                    val service = ComponentName(context,
                        "androidx.appcompat.app.AppLocalesMetadataHolderService")
                    // This component stays disabled until the sync below finishes. Checking it
                    // makes the locale copy happen once, not on every start.
                    val state = context.packageManager.getComponentEnabledSetting(service)
                    if (state != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                        var presentLocales = Locales.EMPTY

                        if (Build.VERSION.SDK_INT >= 33) {
                            val activeActivity = AppDelegate.activeDelegates
                            // Only the first live delegate with a non-null context is consulted.
                            // The loop breaks there even if that context has no locale service,
                            // leaving the locales empty.
                            for (activeWeakRef in activeActivity) {
                                val activeDelegate = activeWeakRef.get()
                                if (activeDelegate != null) {
                                    // This name shadows the task's context only inside the loop.
                                    // The storage read and the service calls after the loop use
                                    // the task's own context.
                                    val context = (activeDelegate as DelegateImpl).context
                                    if (context != null) {
                                        val lm = context.getSystemService("locale")
                                        if (lm != null) {
                                            presentLocales = Locales(PlatformLocales(LocaleManagerCalls.getApplicationLocales(lm)))
                                        }
                                        break
                                    }
                                }
                            }
                        } else {
                            val currentAppLocales = AppDelegate.appLocales ?: Locales.EMPTY
                            presentLocales = currentAppLocales
                        }

                        // Hands the stored locales to the framework when it has none yet
                        if (presentLocales.impl.list.isEmpty()) {
                            val localeTags = LocaleStorage.readTags(context)
                            val lm = context.getSystemService("locale")
                            if (lm != null) {
                                LocaleManagerCalls.setApplicationLocales(lm, LocaleListCalls.forLanguageTags(localeTags))
                            }
                        }

                        // DONT_KILL_APP lets the process keep running while the component state
                        // changes.
                        context.packageManager.setComponentEnabledSetting(service,
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                            PackageManager.DONT_KILL_APP)
                    }
                }
                // Set on every kind-2 run, including older API levels and runs where the component
                // was already enabled.
                AppDelegate.localesSynced = true
            }
            3 -> uploadPendingCrashes()
            else -> OverlayPtt.restoreIfEnabled(context)
        }
    }

    private fun uploadPendingCrashes() {
        // With no auth token, nothing is uploaded and no files are pruned.
        if (Api.authToken == null) return
        // A missing or unreadable crashes directory makes listFiles return null, and the method
        // then returns at once.
        var candidates = File(context.filesDir, "crashes")
            .listFiles(JsonFileFilter())
            ?.sortedWith(SortKeyComparator(0))
            ?: return
        // Keeps the last 20 reports in sort order and deletes the rest
        if (candidates.size > 20) {
            // For example, with 25 files the first 5 in sort order are deleted and the remaining
            // 20 are kept. A failed delete is ignored.
            for (file in candidates.take(candidates.size - 20)) {
                runCatching { file.delete() }
            }
            candidates = candidates.takeLast(20)
        }
        for (file in candidates) {
            // A file that can't be read is deleted and never uploaded.
            val json = runCatching { file.readText() }.getOrNull()
            if (json == null) {
                runCatching { file.delete() }
                continue
            }
            // A non-success status is thrown inside runCatching, so it counts as a failed upload,
            // just like a network exception. The use block closes the response in both cases.
            val uploaded = runCatching {
                val body = json.toRequestBody("application/json".toMediaType())
                val request = Api.newRequest("/crash").method("POST", body).build()
                Api.httpClient.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) {
                        throw HttpError(response.code, "crash upload failed (${response.code})")
                    }
                }
            }
            // A report is deleted only after its upload succeeds.
            if (uploaded.isSuccess) runCatching { file.delete() }
            // The first failed upload ends the pass, so that file and all files after it stay on
            // disk for the next run.
            if (uploaded.isFailure) return
        }
    }
}
