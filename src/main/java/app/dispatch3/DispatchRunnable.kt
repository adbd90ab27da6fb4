/*
 * Runs one of many small UI and camera jobs, chosen by kind, against a single untyped target. The
 * jobs include finishing a side-sheet settle, recreating an activity, moving a camera controller
 * through open and close steps, flushing queued captures, and folding queued input commands into
 * one keyboard action. Each branch casts the target to the type it expects and works only on that
 * object's state. Activity recreation below API 28 goes through the helper reflectRecreate, which
 * posts follow-up tasks on ActivityRecreateHelper's handler around the recreate call.
 */
package app.dispatch3

import android.app.Activity
import android.hardware.camera2.CameraDevice
import android.os.Build
import android.os.Handler
import android.os.SystemClock
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.camera.core.impl.p0_2
import cameraimpl.CameraController
import cameraimpl.CameraOpenTask
import cameraimpl.CaptureQueue
import cameraimpl.ResultListener
import app.nearby.ViewState
import cameramanager.AvailabilityCallbackWrapper
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.messaging.v_2
import completion.CompletableHolder
import app.util.StringFormat
import fragment.NavigationSession
import fragment.ResetTask
import input.InputCommand
import input.InputSession
import java.lang.reflect.Method
import java.util.LinkedHashSet
import keyboard.KeyboardController
import lazy.LazyValue
import app.ui.DelayedRedraw
import mapui.ViewportMath
import offgrid.WifiDirectSession
import recreate.ActivityRecreateHelper
import recreate.RecreateCallbacks
import sheet.BottomNavArrowView
import sync.ScheduledUpdate
import app.camera.task.ActionHandler
import taskapi.TaskSource
import taskimpl.TaskImpl
import tasks.TaskRunnable
import textfield.DropdownHelper
import textfield.IconToggle
import util.Checks

/**
 * The caller must pair kind with a target of the matching type. Any kind above 18 takes the
 * completer branch.
 */
class DispatchRunnable(@JvmField val target: Any, @JvmField val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> (target as p0_2).a()
            1 -> {
                val listener = target as BottomNavArrowView
                // The posted flag is cleared first, so continueSettling can post this listener
                // again while settling goes on.
                listener.isPosted = false
                val behavior = listener.behavior as SideSheetBehavior
                val settling = behavior.i
                if (settling != null && settling.shouldKeepSettling()) {
                    listener.continueSettling(listener.targetState)
                } else {
                    // 2 is the settling state
                    if (behavior.h == 2) {
                        behavior.r(listener.targetState)
                    }
                }
            }
            2 -> {
                val act = target as Activity
                // A finishing activity is not recreated.
                if (act.isFinishing) return
                val looper = ActivityRecreateHelper.mainHandler
                val map = ActivityRecreateHelper.relaunchMethod
                if (Build.VERSION.SDK_INT >= 28) {
                    act.recreate()
                    return
                }
                // The reflective path runs only if at least one of the stop methods was found. On
                // API 26 and 27 it also needs the relaunch method. When reflectRecreate returns
                // false, the code falls back to the plain recreate().
                val needsReflect = (Build.VERSION.SDK_INT != 26 && Build.VERSION.SDK_INT != 27) || map != null
                if (needsReflect &&
                    (ActivityRecreateHelper.legacyStopMethod != null || ActivityRecreateHelper.stopMethod != null)
                ) {
                    if (reflectRecreate(act, looper, map, Build.VERSION.SDK_INT)) return
                }
                act.recreate()
            }
            3 -> {
                val camera = target as CameraController
                camera.configCheckPending = false
                camera.configCheckRunning = false
                camera.debugLog(
                    "OpenCameraConfigAndClose is done, state: ${camera.state}",
                    null,
                )
                // States are matched by their ordinal
                when (camera.state.ordinal) {
                    1, 4 -> {
                        // Closing requires that no sessions are still open. Checks.checkState
                        // enforces this before finishClose runs.
                        Checks.checkState(null, camera.openSessions.isEmpty())
                        camera.finishClose()
                    }
                    6 -> {
                        // Ordinal 6 with a non-zero error code reports the error. With code 0, the
                        // device is opened again through forceOpenDevice(false).
                        val err = camera.errorCode
                        if (err != 0) {
                            camera.debugLog(
                                "OpenCameraConfigAndClose in error: " +
                                    CameraController.errorName(err),
                                null,
                            )
                            camera.errorReporter.report()
                        } else {
                            camera.forceOpenDevice(false)
                        }
                    }
                    else -> {
                        camera.debugLog(
                            "OpenCameraConfigAndClose finished while in state: ${camera.state}",
                            null,
                        )
                    }
                }
            }
            4 -> (target as CameraDevice).close()
            5 -> {
                val task = target as CameraOpenTask
                // A cancelled open task does nothing. Otherwise the camera must be in a REOPENING
                // state, or the check fails.
                if (task.cancelled) return
                Checks.checkState(
                    null,
                    task.reopener.camera.state == ViewState.REOPENING ||
                        task.reopener.camera.state == ViewState.REOPENING_QUIRK,
                )
                if (task.reopener.shouldOpenNormally()) {
                    task.reopener.camera.openDevice(true)
                } else {
                    task.reopener.camera.forceOpenDevice(true)
                }
            }
            6 -> {
                val queue = target as CaptureQueue
                val jobs = queue.lock
                // The pending list is read, submitted and cleared under the queue's lock. Clearing
                // happens in finally, so the list is emptied even if submit throws. The exception
                // still propagates.
                synchronized(jobs) {
                    if (queue.pending.isEmpty()) return
                    try {
                        queue.submit(queue.pending)
                    } finally {
                        queue.pending.clear()
                    }
                }
            }
            7 -> {
                for (listener in target as LinkedHashSet<ResultListener>) {
                    // Each listener receives itself as the argument to onResult.
                    listener.onResult(listener)
                }
            }
            8 -> ScheduledUpdate.dispatch(target as ScheduledUpdate)
            9 -> {
                val callback = target as NavigationSession
                callback.manager.stateStore.restoreState(callback.savedState)
                // The saved state is dropped after it is restored, so it is applied only once.
                callback.savedState = null
            }
            10 -> {
                val obs = target as ResetTask
                val it = obs.listeners.iterator()
                // Throws whatever StringFormat.unexpectedElement returns as soon as the listener
                // collection has any element. An empty collection makes this branch a no-op.
                while (it.hasNext()) throw StringFormat.unexpectedElement(it)
            }
            11 -> (target as AvailabilityCallbackWrapper).callback.onCameraAccessPrioritiesChanged()
            12 -> {
                val v = target as v_2
                val teamId = v.H as TaskSource
                // Registers an ActionHandler of kind 24 on the target's task, which is cast to
                // TaskImpl so addListener can be called.
                val action = ActionHandler(v, 24)
                (teamId as TaskImpl).addListener(action)
            }
            13 -> (target as IconToggle).setIconVisible(true)
            14 -> {
                val helper = target as DropdownHelper
                // The popup state is read once, and that same value drives the update and is
                // stored.
                val showing = helper.textView.isPopupShowing
                helper.updateDropdownState(showing)
                helper.popupShowing = showing
            }
            15 -> (target as TextInputLayout).L.requestLayout()
            16 -> {
                val s = target as WifiDirectSession
                // Retries stop once the session is closed or no retry is pending.
                if (s.closed || !s.retryPending) return
                val deadline = s.retryDelayMs
                // retryDelayMs is used as an absolute deadline on the elapsedRealtime clock. With
                // a deadline of 5000, a check at 4800 asks again and schedules another retry,
                // while a check at 5100 reports a connect failure.
                if (SystemClock.elapsedRealtime() >= deadline) {
                    s.reportConnectFailure()
                } else {
                    s.requestConnectionInfo()
                    s.scheduleRetry()
                }
            }
            17 -> {
                val t = target as InputSession
                val connection = t.connection
                var setShowed: Boolean? = null
                var hasSetShowed: Boolean? = null
                // The pending restart reference is cleared before the queued commands are folded.
                t.pendingRestart = null
                val commands = t.commands
                var i = 0
                val size = commands.size
                // Folds every queued command into two results. The last StartInput or StopInput
                // decides setShowed. Show and Hide set hasSetShowed unless a StopInput already
                // made setShowed false. For example, StartInput then HideKeyboard gives restart
                // then hide. StopInput then ShowKeyboard still hides, because Stop wins.
                while (i < size) {
                    val command = commands.items[i] as InputCommand
                    when (command) {
                        InputCommand.StartInput -> {
                            setShowed = true
                            hasSetShowed = true
                        }
                        InputCommand.StopInput -> {
                            setShowed = false
                            hasSetShowed = false
                        }
                        InputCommand.ShowKeyboard,
                        InputCommand.HideKeyboard -> {
                            if (setShowed != false) hasSetShowed = command == InputCommand.ShowKeyboard
                        }
                        else -> {}
                    }
                    ++i
                }
                // The queue is emptied so the same commands are not replayed by a later run.
                commands.clear()
                // When input starts, it is restarted before the keyboard is shown or hidden.
                if (setShowed == true) {
                    val imm = (connection.C as LazyValue).value as InputMethodManager
                    val view = connection.B as View
                    imm.restartInput(view)
                }
                if (hasSetShowed != null) {
                    if (hasSetShowed) {
                        ((connection.H as KeyboardController).delegate as KeyboardController).show()
                    } else {
                        ((connection.H as KeyboardController).delegate as KeyboardController).hide()
                    }
                }
                // When input stops, the restart comes after the keyboard action.
                if (setShowed == false) {
                    val imm = (connection.C as LazyValue).value as InputMethodManager
                    val view = connection.B as View
                    imm.restartInput(view)
                }
            }
            18 -> {
                val port = target as DelayedRedraw
                val map = port.mapView
                // Bounds are computed only once the map has a non-zero size. If ViewportMath
                // returns null, the callback is not called.
                if (map.width > 0 && map.height > 0) {
                    val bounds = map.boundingBox
                    val bbox = ViewportMath.toViewport(
                        bounds.north,
                        bounds.south,
                        bounds.east,
                        bounds.west,
                    ) ?: return
                    port.onBounds.invoke(bbox)
                }
            }
            else -> {
                val completable = target as CompletableHolder
                val completer = completable.completer
                // Completes the completer with null and drops it, so a later run does not set it
                // again.
                if (completer != null) {
                    completer.set(null)
                    completable.completer = null
                }
            }
        }
    }

    /**
     * Returns false if either reflected field yields null or if anything throws. The caller then
     * falls back to a plain recreate. RecreateCallbacks is registered on the application, and
     * TaskRunnable tasks 8 and 9 are posted before and after the recreate attempt. The inner
     * runCatching makes sure task 9 is still posted when the relaunch call fails. On API 26 and 27
     * with the relaunch method present, that method is invoked on the thread object with ten
     * arguments. Otherwise act.recreate() is used. The result is true only if that step did not
     * throw.
     */
    private fun reflectRecreate(act: Activity, looper: Handler, map: Method?, sdkInt: Int): Boolean {
        return runCatching {
            val mThread = ActivityRecreateHelper.tokenField.get(act) ?: return false
            val emmTab = ActivityRecreateHelper.threadField.get(act) ?: return false
            val app = act.application
            val swap = RecreateCallbacks(act)
            app.registerActivityLifecycleCallbacks(swap)
            looper.post(TaskRunnable(8, swap, mThread))
            val needsReflect = if (sdkInt != 26 && sdkInt != 27) false else map != null
            val result = runCatching {
                if (needsReflect) {
                    map!!.invoke(emmTab, mThread, null, null, 0, false, null, null, false, false)
                } else {
                    act.recreate()
                }
                true
            }.getOrDefault(false)
            looper.post(TaskRunnable(9, app, swap))
            result
        }.getOrDefault(false)
    }
}
