package syveria

// Time accounting for one shift, in milliseconds.
data class ReachabilityLog(
  val shiftId: String,
  val reachableMs: Long,
  val unreachableMs: Long,
  val unobservedMs: Long,
  val lastSampleAt: Long?,
) {
  // Share of the observed time that was reachable, 0 to 100. Null until anything was observed.
  val reachablePercent: Int?
    get() {
      // Unobserved time is left out, so 3000 reachable and 1000 unreachable give 75 whatever the
      // unobserved share.
      val total = reachableMs + unreachableMs
      return (if (total <= 0) null else reachableMs.toFloat() / total.toFloat())
        ?.coerceIn(0f, 1f)
        ?.let { Math.round(it * 100) }
    }
}
