package syveria

/**
 * One day's step total as stored in shared preferences.
 */
data class StepLedger(
  val day: String,
  val steps: Int,
  /** Last hardware counter reading, so the next sample can take the delta. Null = no baseline yet. */
  val lastCounter: Long?,
)
