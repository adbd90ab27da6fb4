package syveria

// An open safety check; kept as JSON in shared preferences while it awaits an answer.
data class SafetyCheck(
  val trigger: LoneWorkerEvent,
  val startedAt: Long,
  val graceMs: Long,
  val state: AlarmState,
)
