/*
 * Runs one of six actions chosen by kind, sharing one MutableState<Any?> whose meaning depends on
 * the kind: a QuietSchedule for the time pickers, a Boolean for battery settings, and a value
 * reset to null or false by the lone-worker and Bluetooth actions. Settings actions start system
 * activities and tolerate failure.
 */
package app.ui

import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState
import syveria.LoneWorker
import syveria.LoneWorkerStatus
import syveria.TimerPhase
import push.app.core.QuietSchedule
import app.dispatch2.AppHub

class ScheduleAction(
    private val context: Context,
    private val state: MutableState<Any?>,
    // 0 check in, 1 end session, 2 pick start time, 3 pick end time,
    // 4 open battery settings, 5 open Bluetooth settings
    private val kind: Int,
) : () -> Unit {

    /**
     * The two-argument form, with state before context, always builds the Bluetooth action.
     */
    constructor(state: MutableState<Any?>, context: Context) : this(context, state, 5)

    override fun invoke() {
        when (kind) {
            0 -> {
                // Checking in with no stored session changes nothing but still clears state.
                val session = LoneWorker.load(context)
                if (session != null) {
                    LoneWorker.save(
                        context,
                        if (session.status == LoneWorkerStatus.AWAITING) {
                            session.copy(status = LoneWorkerStatus.CLEARED)
                        } else {
                            session
                        },
                    )
                    // The shared timer and pending pair are reset after the save, so no deadline
                    // or pending entry survives the check-in.
                    val timer = LoneWorker.timer
                    timer.phase = TimerPhase.IDLE
                    timer.running = false
                    timer.deadline = 0L
                    val pending = LoneWorker.pending
                    pending.first = null
                    pending.second = null
                    val currentTimeMillis = System.currentTimeMillis()
                    // Mode 0 is MODE_PRIVATE, and commit writes the check-in time synchronously.
                    context.applicationContext.getSharedPreferences("lone-worker", 0).edit()
                        .putLong("lastCheckIn", currentTimeMillis).commit()
                }
                state.value = null
            }

            1 -> {
                val session = LoneWorker.load(context)
                if (session != null) {
                    // The session is removed before onEnded runs, and onEnded, if set, gets the
                    // ended session's id.
                    LoneWorker.save(context, null)
                    LoneWorker.onEnded?.invoke(session.id)
                }
                state.value = null
            }

            2 -> {
                val start = (state.value as QuietSchedule).startMin
                // The callback rereads state at pick time so the copy keeps changes made while the
                // dialog was open.
                val onPicked: (Int) -> Unit = { minutes ->
                    state.value = (state.value as QuietSchedule).copy(startMin = minutes)
                }
                // A minute count splits into hour and minute, e.g. 450 gives 7 and 30, and the
                // pick is joined back as hour * 60 + minute; false selects the 12-hour view.
                TimePickerDialog(
                    context,
                    { _, hour, minute -> onPicked(hour * 60 + minute) },
                    start / 60,
                    start % 60,
                    false,
                ).show()
            }

            3 -> {
                val end = (state.value as QuietSchedule).endMin
                val onPicked: (Int) -> Unit = { minutes ->
                    state.value = (state.value as QuietSchedule).copy(endMin = minutes)
                }
                TimePickerDialog(
                    context,
                    { _, hour, minute -> onPicked(hour * 60 + minute) },
                    end / 60,
                    end % 60,
                    false,
                ).show()
            }

            4 -> {
                // Try each settings screen in turn until one opens.
                val targets =
                    if (state.value as Boolean) {
                        listOf(
                            SettingsIntentTarget.AppDetails,
                            SettingsIntentTarget.BatteryOptimizationList,
                            SettingsIntentTarget.AndroidSettings,
                        )
                    } else {
                        listOf(
                            SettingsIntentTarget.RequestExemption,
                            SettingsIntentTarget.AppDetails,
                            SettingsIntentTarget.BatteryOptimizationList,
                            SettingsIntentTarget.AndroidSettings,
                        )
                    }
                for (target in targets) {
                    val result = runCatching {
                        context.startActivity(settingsIntent(target, context.packageName))
                    }
                    // A failed start is caught and the next target tried; if all fail, nothing is
                    // shown.
                    if (result.isSuccess) {
                        break
                    }
                }
            }

            else -> {
                // The flag is cleared before the launch, so it is false whether or not the
                // settings screen opens.
                state.value = false
                val result = runCatching {
                    context.startActivity(Intent("android.settings.BLUETOOTH_SETTINGS"))
                }
                if (result.isFailure) {
                    AppHub.showMessage(1800L, "Bluetooth settings are unavailable")
                }
            }
        }
    }
}
