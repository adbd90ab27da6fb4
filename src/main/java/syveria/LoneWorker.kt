package syveria

import android.content.Context
import org.json.JSONObject

// A lone-worker check-in session: the worker checks in before its deadline (the prompt's "check
// in"), or ends it; kept in the "lone-worker" preferences while it runs (ScheduleAction kinds 0, 1).

/** Where a session stands: running, awaiting the worker's check-in, or cleared by one. */
enum class LoneWorkerStatus { ACTIVE, AWAITING, CLEARED }

/** The in-memory check-in timer's phase. */
enum class TimerPhase { IDLE, RUNNING }

/** A check-in session; [deadline] is when the next check-in is due (epoch ms). */
data class LoneWorkerSession(val id: String, val status: LoneWorkerStatus, val deadline: Long = 0L)

object LoneWorker {
  /** The in-memory check-in timer: its phase, whether it runs, and the deadline it waits for. */
  class Timer {
    @Volatile var phase = TimerPhase.IDLE
    @Volatile var running = false
    @Volatile var deadline = 0L
  }

  /** The prompt waiting to be shown, if any: what it is about and when it was raised. */
  class Pending {
    @Volatile var first: Any? = null
    @Volatile var second: Any? = null
  }

  val timer = Timer()
  val pending = Pending()

  /** Told the id of a session the worker ended. */
  @Volatile var onEnded: ((String) -> Unit)? = null

  /** The stored session, or null (none, or unreadable). */
  fun load(context: Context): LoneWorkerSession? {
    val json = prefs(context).getString("session", null) ?: return null
    return runCatching {
      val o = JSONObject(json)
      LoneWorkerSession(o.getString("id"), LoneWorkerStatus.valueOf(o.getString("status")), o.optLong("deadline"))
    }.getOrNull()
  }

  /** Stores [session]; null removes the stored one. */
  fun save(context: Context, session: LoneWorkerSession?) {
    val edit = prefs(context).edit()
    if (session == null) {
      edit.remove("session")
    } else {
      edit.putString("session", JSONObject().put("id", session.id).put("status", session.status.name).put("deadline", session.deadline).toString())
    }
    edit.commit()
  }

  private fun prefs(context: Context) = context.applicationContext.getSharedPreferences("lone-worker", Context.MODE_PRIVATE)
}
