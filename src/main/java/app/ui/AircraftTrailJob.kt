/*
 * Two suspend jobs write their results into Compose MutableState holders that the caller supplies.
 * MemberAssignJob submits the member change on Dispatchers.IO and sets an error message if the
 * call fails. It then reloads the member list and clears the selection either way.
 * AircraftTrailJob first clears any previous trail and error. It returns early unless a request, a
 * contact, a visible trail and the enabled flag are all present, and it raises the inflight flag
 * only around the IO load.
 */
package app.ui

import androidx.compose.runtime.MutableState
import app.dispatch2.OrgMember
import app.dispatch2.StoreRemoteCall
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import push.app.core.AircraftContact
import push.app.core.AircraftTrailPoint
import push.app.core.AircraftTrailResponse

/** Applies a member change off the main thread, then reloads the member list. */
internal class MemberAssignJob(
  private val target: String,
  private val clear: Boolean,
  private val member: OrgMember,
  private val error: MutableState<String?>,
  private val members: MutableState<List<OrgMember>>,
  private val loading: MutableState<Boolean>,
  private val loadError: MutableState<String?>,
  private val selected: MutableState<OrgMember?>
) {
  suspend fun run() {
    // Clearing sends no member id.
    val memberId = if (clear) null else member.id
    // The boolean from submit decides only whether an error message is shown; it does not stop the
    // reload below.
    val ok = withContext(Dispatchers.IO) { StoreRemoteCall.submit(target, memberId) }
    if (!ok) {
      error.value = "That didn't work \u2014 reload and try again."
    }
    // The reload and the selection reset run even after a failure, so the list always comes back
    // from the server rather than staying in a guessed state.
    reloadMembers(members, loading, loadError)
    selected.value = null
  }
}

/** Fetches the trail of the selected aircraft. */
class AircraftTrailJob(
  private val enabled: Boolean,
  private val trail: MutableState<List<AircraftTrailPoint>>,
  private val trailError: MutableState<String?>,
  private val request: MutableState<String?>,
  private val entry: MutableState<AircraftContact?>,
  private val trailVisible: MutableState<Boolean>,
  private val inflight: MutableState<Boolean>,
  private val trailOptions: MutableState<*>
) {
  suspend fun run() {
    // The reset happens before the early returns, so a missing request or a hidden trail still
    // leaves no stale points or message behind.
    trail.value = emptyList()
    trailError.value = null
    val key = request.value ?: return
    val contact = entry.value ?: return
    if (!trailVisible.value || !enabled) return
    // The flag is set only after every guard has passed, so an early return never leaves it stuck
    // at true.
    inflight.value = true
    val response: Result<AircraftTrailResponse> =
      withContext(Dispatchers.IO) { loadAircraftTrail(key, contact, trailOptions) }
    response.onSuccess { trail.value = it.points }
    if (response.isFailure) trailError.value = "Trail unavailable"
    inflight.value = false
  }
}
