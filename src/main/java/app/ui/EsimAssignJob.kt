/*
 * Sends one of two eSIM requests through ApiClient and reports the outcome through onResult as a
 * message plus a flag that is true on failure. Both paths wrap the call in runCatching. When the
 * exception carries no message, each path uses its own fixed text. busy is reset only after the
 * chosen path has reported.
 */
package app.ui

import androidx.compose.runtime.MutableState
import app.push.events.ApiClient
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import push.app.core.EsimAssignment

/** Mode 0 queues an eSIM installation for a device; any other mode assigns the eSIM. */
class EsimAssignJob(
  private val assignment: EsimAssignment,
  private val deviceId: String?,
  private val busy: MutableState<Boolean>,
  private val onResult: (String, Boolean) -> Unit,
  private val mode: Int
) {
  suspend fun run() {
    when (mode) {
      0 -> install()
      else -> assign()
    }
    busy.value = false
  }

  private suspend fun install() {
    runCatching {
      val body = buildJsonObject {
        // A null deviceId is written as JSON null rather than left out of the body.
        put("deviceId", deviceId)
      }
      ApiClient.postResource("/store/esims/${assignment.id}/install", body.toString())
    }
      .onSuccess { onResult("Queued. The handset installs it at its next sync.", false) }
      .onFailure { onResult(it.message ?: "Could not queue the installation", true) }
  }

  private suspend fun assign() {
    runCatching { ApiClient.assignEsim(assignment.id, deviceId) }
      .onSuccess { result ->
        val message = when {
          deviceId == null -> "Returned to inventory. The previous holder can no longer install it."
          result.sealedToDevices > 0 ->
            "Assigned, and sealed to ${result.sealedToDevices} of their devices."
          else -> "Assigned. The profile seals to their device when it next asks."
        }
        onResult(message, false)
      }
      .onFailure { onResult(it.message ?: "Could not assign that eSIM", true) }
  }
}
