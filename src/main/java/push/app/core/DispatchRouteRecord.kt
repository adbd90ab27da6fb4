/*
 * Holds one dispatch route as an immutable snapshot: status and revision, dispatcher and assignee,
 * message, string timestamps per lifecycle step, events, proofs and fare.
 */
package push.app.core

import kotlinx.serialization.Serializable

/**
 * When decoding, fields with defaults may be absent, but id, status, dispatcher, assignee,
 * message, createdAt and updatedAt must be present; updates go through copy, since every property
 * is a val.
 */
@Serializable
data class DispatchRouteRecord(
  val id: String,
  val status: String,
  val unitId: String? = null,
  val assigneeDeviceId: String? = null,
  val clientRequestId: String? = null,
  val revision: Int = 1,
  val dispatcher: DispatchActor,
  val assignee: DispatchActor,
  val message: Message,
  val createdAt: String,
  val updatedAt: String,
  val deliveredAt: String? = null,
  val viewedAt: String? = null,
  val acceptedAt: String? = null,
  val receivedAt: String? = null,
  val enRouteAt: String? = null,
  val arrivedAt: String? = null,
  val inProgressAt: String? = null,
  val completedAt: String? = null,
  val declinedAt: String? = null,
  val cancelledAt: String? = null,
  val failedAt: String? = null,
  val reassignedFromId: String? = null,
  val replacementId: String? = null,
  val events: List<DispatchRouteEvent> = emptyList(),
  val hasCode: Boolean = false,
  val codeVerified: Boolean = false,
  val proofs: List<DispatchProof> = emptyList(),
  val fareCents: Int? = null,
  val fareCurrency: String? = null,
  val taxiRide: Boolean = false,
  val channelId: String? = null,
)
