package syveria

import android.content.Context
import java.time.LocalDate
import java.time.ZoneId
import org.json.JSONObject

// On-device step ledger. The hardware step counter only climbs until a reboot resets it, so a day's
// steps are summed from the rises between samples; a counter that goes backwards is taken as a reset.
internal object StepCounter {
  @JvmField var listener: MotionSensorListener? = null

  // Fold a fresh hardware counter reading into the ledger, rolling the bucket over at each new day.
  // A backwards counter means a reboot reset it, so the new reading counts in full.
  internal fun recordSteps(context: Context, counter: Long) {
    val today = today()
    var ledger = loadLedger(context)
    val steps = ledger.steps
    val day = ledger.day
    // Negative readings leave the ledger as it was.
    if (counter >= 0) {
      val last = ledger.lastCounter
      val counted = when {
        last == null -> 0L // first sample: baseline only
        // After a reboot the counter restarts at zero, so its value is all the steps since then.
        counter < last -> counter // counter reset by a reboot: everything since counts
        else -> counter - last
      }
      // Implausible jumps count as nothing.
      val safe = if (counted > 200_000) 0L else counted
      // The first sample of a new day starts a fresh total rather than adding to the old one.
      ledger = if (today != day) {
        StepLedger(today, safe.toInt(), counter)
      } else {
        val sum = steps + safe
        // Caps the total so toInt cannot overflow.
        val clamped = if (sum > Int.MAX_VALUE) Int.MAX_VALUE.toLong() else sum
        StepLedger(day, clamped.toInt(), counter)
      }
    }
    val finalDay = ledger.day

    val prefs = context.applicationContext.getSharedPreferences("fitness-steps", Context.MODE_PRIVATE)

    // A new day: archive the finished one and keep a week of history.
    if (day != finalDay && steps > 0) {
      val historyJson = runCatching { JSONObject(prefs.getString("history", "{}") ?: "{}") }.getOrNull() ?: JSONObject()
      historyJson.put(day, steps)
      val cutoff = LocalDate.now(ZoneId.systemDefault()).minusDays(7).toString()
      for (key in historyJson.keys().asSequence().toList()) {
        // ISO dates sort as strings, so a string compare finds days older than the cutoff.
        if (key < cutoff) historyJson.remove(key)
      }
      prefs.edit().putString("history", historyJson.toString()).apply()
    }

    val json = JSONObject().apply {
      put("day", ledger.day)
      put("steps", ledger.steps)
      if (ledger.lastCounter != null) put("last", ledger.lastCounter)
    }
    prefs.edit().putString("ledger", json.toString()).apply()
  }

  internal fun loadLedger(ctx: Context): StepLedger {
    val prefs = ctx.applicationContext.getSharedPreferences("fitness-steps", Context.MODE_PRIVATE)
    // A missing or corrupt ledger starts over today with no baseline.
    val json = prefs.getString("ledger", null) ?: return StepLedger(today(), 0, null)
    return runCatching {
      val o = JSONObject(json)
      StepLedger(
        day = o.optString("day", today()),
        steps = o.optInt("steps", 0),
        lastCounter = if (o.has("last")) o.getLong("last") else null,
      )
    }.getOrNull() ?: StepLedger(today(), 0, null)
  }

  /**
   * ISO date in the device time zone, so the day boundary follows local midnight.
   */
  internal fun today(): String = LocalDate.now(ZoneId.systemDefault()).toString()
}
