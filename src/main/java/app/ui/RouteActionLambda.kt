package app.ui

import hub.SuperAdminHub
import push.app.core.DispatchRouteRecord

// Route row actions, selected by `kind`:
// 0 -> toggles the route's id in `track`
// 1 -> stores the route's id in `track`
// else -> first call arms the confirmation flag in `track`, the second one
//         marks the route "cancelled" and clears the flag
class RouteActionLambda(
  val id: DispatchRouteRecord,
  val track: androidx.compose.runtime.MutableState<Any?>,
  val kind: Int,
) : () -> Unit {
  override fun invoke() {
    when(kind) {
      0 -> {
        // Tapping the expanded route again collapses it; tapping another route switches the
        // expansion to that one.
        val cur: String? = track.value as String?
        track.value = if (cur == id.id) null else id.id
      }
      1 -> {
        track.value = id.id
      }
      else -> {
        // Cancelling needs two taps: the first only arms the flag, and the second sends the status
        // and resets it.
        if (track.value as Boolean) {
          SuperAdminHub.updateRouteStatus(SuperAdminHub.AppHub, id.id, "cancelled")
          track.value = false
        } else {
          track.value = true
        }
      }
    }
  }

}
