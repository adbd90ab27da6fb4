/*
 * Carries a reachability state with an optional reason and action.
 */
package syveria

data class ReadinessResult(
  val state: ReachabilityStatus,
  val reason: String?,
  val action: String?,
)
