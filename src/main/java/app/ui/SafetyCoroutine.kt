package app.ui

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.util.Log
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import syveria.CheckInStore
import syveria.LoneWorkerEvent
import syveria.MotionSensorListener
import syveria.SafetyCheck
import syveria.SafetyMonitor
import app.transport.TimestampedSocketInfo
import app.dispatch2.AppHub
import tt.push.app.voice.PhoneCall

internal class SafetyCoroutine(
    private val context: Context,
    private val statusState: MutableState<Any?>,
) {

    // While the fall or no-motion mode is monitored, keep a single accelerometer
    // listener registered for both.
    suspend fun monitorSafety() {
        // Loops until the calling coroutine is cancelled; cancellation only lands at the
        // one-second delay at the bottom.
        while (true) {
            if (
                SafetyMonitor.motionListener == null &&
                (SafetyMonitor.fallMode in SafetyMonitor.monitoring ||
                    SafetyMonitor.noMotionMode in SafetyMonitor.monitoring)
            ) {
                // Either the service or the accelerometer can be missing; in that case nothing
                // registers and the next tick tries again.
                val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
                val accel = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
                if (sensorManager != null && accel != null) {
                    val appContext = context.applicationContext
                    // Reset both state machines so each starts from a fresh baseline.
                    SafetyMonitor.fallDetector = CheckInStore()
                    SafetyMonitor.noMotionTimer = TimestampedSocketInfo(SafetyMonitor.noMotionWindowMs)
                    val listener = MotionSensorListener(appContext, 0)
                    // A registration failure or throw leaves motionListener null, so registration
                    // is retried on each pass.
                    val registered = runCatching {
                        sensorManager.registerListener(listener, accel, SensorManager.SENSOR_DELAY_GAME)
                    }.getOrElse { t ->
                        Log.w("pushtt-safety", "accelerometer refused registration", t)
                        false
                    }
                    // Setting the listener only on success is what stops a second registration
                    // while one is live.
                    if (registered) SafetyMonitor.motionListener = listener
                }
            }

            // Phone-local check-in: raise a CHECK_IN event once the interval has passed.
            val tickNow = System.currentTimeMillis()
            checkIn(context, tickNow)

            val expNow = System.currentTimeMillis()
            SafetyMonitor.expireIfOverdue(context, expNow)

            // Mirror the pending safety check into the state once per second, only when it changes.
            val pending = SafetyMonitor.loadPending(context)
            // Compares by startedAt only, so a new check replaces the state but edits to the same
            // check are not pushed.
            if (pending?.startedAt != (statusState.value as? SafetyCheck)?.startedAt) {
                statusState.value = pending
            }

            delay(1_000L)
        }
    }

    // Phone-local check-in. Runs only while the check-in mode is monitored, and reads +
    // advances the "lastCheckIn" stamp directly.
    private fun checkIn(ctx: Context, now: Long) {
        // Returns before any preference read, so the stamp is left alone while check-in is off.
        if (SafetyMonitor.checkInMode !in SafetyMonitor.monitoring) return
        val modes = SafetyMonitor.sensorTypes
            .map { it.trim().lowercase() }
            .filter(String::isNotEmpty)
        // An empty configured set means "not restricted" — allow; otherwise at least
        // one configured entry has to be in the member set.
        if (modes.isNotEmpty()) {
            val grants = SafetyMonitor.sensorConfig.toSet()
            // A non-empty configured set with no entry in sensorConfig skips the check-in and
            // keeps the stamp.
            if (modes.none { it in grants }) return
        }
        val prefs = ctx.applicationContext.getSharedPreferences("lone-worker", Context.MODE_PRIVATE)
        val last = prefs.getLong("lastCheckIn", -1L)
        // A negative stored value is read as "never checked in".
        val lastOrNull = if (last < 0L) null else last
        val intv = SafetyMonitor.graceMs
        // due gate: (fired, elapsedIntervals)
        val due: Pair<Boolean, Int> = if (intv <= 0L) {
            // A zero or negative grace period turns check-in off.
            Pair(false, 0)
        } else {
            val nextDue = if (lastOrNull == null) {
                // With no stamp the current time is stored as the baseline, so the first event
                // fires one interval later.
                prefs.edit().putLong("lastCheckIn", now).commit()
                now + intv // never checked in: first one at now+interval
            } else {
                lastOrNull + intv
            }
            if (now < nextDue) {
                Pair(false, 0)
            } else {
                // Example: interval 60000, nextDue 100000, now 250000 gives 1 + 150000/60000 = 3
                // intervals.
                Pair(true, 1 + ((now - nextDue) / intv).toInt())
            }
        }
        if (due.first) {
            // Advance the stamp, then raise a single check-in event.
            prefs.edit().putLong("lastCheckIn", now).commit()
            // Missed intervals are logged but only one CHECK_IN is raised.
            if (due.second > 1) {
                Log.i("pushtt-safety", "check-in due, ${due.second} intervals passed")
            }
            SafetyMonitor.raise(ctx, LoneWorkerEvent.CHECK_IN, now)
        }
    }

    suspend fun applyFall() {
        val s = statusState
        CallStateFactory.applyState(context) { s.value = it }
    }

    suspend fun answerCall() {
        // The address lookup runs on the IO dispatcher; a null result means the call cannot be
        // answered.
        val addr = withContext(Dispatchers.IO) { AppHub.fetchCallAddress() }
        if (addr == null) {
            // Declines rather than leaving the call ringing when there is no address.
            PhoneCall.decline(context)
            statusState.value = "Could not answer — calling is unavailable on this account."
        } else {
            PhoneCall.answer(context, addr)
        }
    }

    suspend fun applyNoMotion() {
        val s = statusState
        CallStateFactory.applyState(context) { s.value = it }
    }
}
