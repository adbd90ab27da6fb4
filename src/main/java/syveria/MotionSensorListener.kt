/*
 * Turns sensor events into lone-worker safety actions and step records. Motion samples pass
 * through SafetyMonitor's shared fall detector and stillness timer, which may raise a check, and
 * each sample then lets SafetyMonitor escalate an overdue check. Other readings go to StepCounter.
 * Exceptions, such as a null context hitting ctx!!, are logged rather than thrown.
 */
package syveria

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.util.Log
import kotlin.math.sqrt
import util.ForecastLayers

// Feeds one sensor into the app: kind 0 takes motion samples for the lone-worker safety checks,
// any other kind takes step counter readings.
internal class MotionSensorListener(
  private val context: Context?,
  private val kind: Int,
) : SensorEventListener {
  override fun onSensorChanged(event: SensorEvent) {
    when (kind) {
      0 -> {
        val values = event.values
        val ax = values.getOrNull(0) ?: return
        val ay = values.getOrNull(1) ?: return
        val az = values.getOrNull(2) ?: return
        // Acceleration magnitude in g.
        val gravities = sqrt(ax * ax + ay * ay + az * az) / 9.80665f
        val now = System.currentTimeMillis()
        val ctx = context
        runCatching {
          if (ForecastLayers.isActive(SafetyMonitor.fallMode, SafetyMonitor.monitoring) && SafetyMonitor.fallDetector.isFall(gravities, now)) {
            SafetyMonitor.raise(ctx!!, LoneWorkerEvent.FALL, now)
          }
          if (ForecastLayers.isActive(SafetyMonitor.noMotionMode, SafetyMonitor.monitoring)) {
            val timer = SafetyMonitor.noMotionTimer
            // Still means within 0.12 g of 1 g: a reading of 1.05 g counts as still, and 1.2 g as
            // movement.
            val still = !(kotlin.math.abs(gravities - 1.0) >= 0.12)
            if (!still) {
              timer.stillSince = now
              timer.alertedFor = null // movement re-arms the alert for the next stillness period
            } else {
              // stillSince is the start of the current still period. Copying it into alertedFor
              // lets one NO_MOTION check fire per period: with a 30-minute window, the sample at
              // 30 minutes raises it and later still samples are skipped.
              val deadline = timer.stillSince as Long?
              if (deadline == null) {
                timer.stillSince = now
                timer.alertedFor = null
              } else if (now - deadline >= timer.windowMs &&
                (timer.alertedFor == null || timer.alertedFor != deadline)
              ) {
                timer.alertedFor = deadline
                SafetyMonitor.raise(ctx!!, LoneWorkerEvent.NO_MOTION, now)
              }
            }
          }
          // Runs on every motion sample, whatever the modes, so a pending check can escalate
          // without a new trigger.
          SafetyMonitor.expireIfOverdue(ctx!!, now)
        }.onFailure { e -> Log.w("pushtt-safety", "safety sample failed", e) }
      }
      else -> {
        val total = event.values.firstOrNull()?.toLong()
        total?.let {
          val ctx = context
          runCatching { StepCounter.recordSteps(ctx!!, it) }
            .onFailure { e -> Log.w("pushtt-steps", "could not record steps", e) }
        }
      }
    }
  }

  override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}
