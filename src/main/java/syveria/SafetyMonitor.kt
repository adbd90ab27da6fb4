package syveria

import android.content.Context
import android.hardware.SensorManager
import android.util.Log
import org.json.JSONObject

// Lone-worker safety checks: a check is raised on a fall or a long stillness, kept in shared
// preferences while it awaits an answer, and escalated once its grace period has run out.
internal object SafetyMonitor {
  @JvmField @Volatile var fallMode = LoneWorkerMode.OFF
  @JvmField @Volatile var noMotionMode = LoneWorkerMode.OFF
  @JvmField @Volatile var stepMode = LoneWorkerMode.OFF
  @JvmField @Volatile var checkInMode = LoneWorkerMode.OFF
  @JvmField @Volatile var graceMs = 30_000L
  @JvmField @Volatile var noMotionWindowMs = 30 * 60_000L
  @JvmField @Volatile var stepWindowMs = 60 * 60_000L
  @JvmField @Volatile var sensorTypes: List<String> = emptyList()
  @JvmField @Volatile var sensorConfig: List<Any> = emptyList()
  @JvmField @Volatile var monitoring = false
  /**
   * Not volatile; read and written without synchronisation.
   */
  @JvmField var motionListener: MotionSensorListener? = null
  @JvmField @Volatile var onTrigger: ((SafetyCheck) -> Unit)? = null
  @JvmField @Volatile var onEscalate: ((LoneWorkerEvent) -> Unit)? = null

  @JvmField var fallDetector = CheckInStore()
  @JvmField var noMotionTimer = StillnessTimer(noMotionWindowMs)

  fun stopMonitoring(ctx: Context) {
    // Without a listener there is nothing to unregister, so repeated calls do nothing.
    val listener = motionListener ?: return
    motionListener = null
    var manager: SensorManager? = null
    val systemService = ctx.getSystemService("sensor")
    if (systemService is SensorManager) {
      manager = systemService
    }
    manager?.run {
      runCatching { unregisterListener(listener) }
    }
  }

  // Opens a check unless one is already pending.
  internal fun raise(ctx: Context, trigger: LoneWorkerEvent, now: Long) {
    // Only one check may be open at a time; new triggers are dropped until it is answered or
    // escalated.
    if (loadPending(ctx) != null) {
      return
    }
    val check = SafetyCheck(trigger, now, graceMs, AlarmState.AWAITING)
    savePending(ctx, check)
    onTrigger?.invoke(check)
    Log.i("pushtt-safety", "safety check raised: $trigger")
  }

  // Escalates the pending check once its grace period has run out.
  internal fun expireIfOverdue(ctx: Context, now: Long) {
    val pending = loadPending(ctx) ?: return
    // Escalates only an AWAITING check whose startedAt plus graceMs has passed; for example
    // started at 1000 with 30000 grace escalates from 31000.
    val check = if (pending.state != AlarmState.AWAITING || now < pending.startedAt + pending.graceMs) {
      pending
    } else {
      pending.copy(state = AlarmState.ESCALATED)
    }
    if (check.state == AlarmState.ESCALATED) {
      // Cleared before the callback so the next sample cannot escalate the same check twice.
      savePending(ctx, null)
      Log.w("pushtt-safety", "safety check expired, escalating: ${pending.trigger}")
      onEscalate?.invoke(pending.trigger)
    }
  }

  // The worker answered the pending check: it is closed and not escalated.
  internal fun answer(ctx: Context) = savePending(ctx, null)

  internal fun loadPending(ctx: Context): SafetyCheck? {
    val prefs = ctx.applicationContext.getSharedPreferences("lone-worker", Context.MODE_PRIVATE)
    val json = prefs.getString("pending", null) ?: return null
    // Unparseable or unknown stored values read as no pending check.
    return runCatching {
      val o = JSONObject(json)
      SafetyCheck(
        trigger = LoneWorkerEvent.valueOf(o.getString("trigger")),
        startedAt = o.getLong("startedAt"),
        graceMs = o.getLong("graceMs"),
        state = AlarmState.valueOf(o.getString("state")),
      )
    }.getOrNull()
  }

  private fun savePending(context: Context, pending: SafetyCheck?) {
    val edit = context.applicationContext
      .getSharedPreferences("lone-worker", Context.MODE_PRIVATE)
      .edit()
    // Only AWAITING checks are kept; any other state clears the entry.
    if (pending != null && pending.state == AlarmState.AWAITING) {
      val pendingJson = JSONObject()
      pendingJson.put("trigger", pending.trigger.name)
      pendingJson.put("startedAt", pending.startedAt)
      pendingJson.put("graceMs", pending.graceMs)
      pendingJson.put("state", pending.state.name)
      edit.putString("pending", pendingJson.toString())
    } else {
      edit.remove("pending")
    }
    // commit() rather than apply(): the write is synchronous.
    edit.commit()
  }
}
