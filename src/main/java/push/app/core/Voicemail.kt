/*
 * Serializable voicemail record whose defaults fill missing fields with empty, zero or false
 * values.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class Voicemail(
  val id: String = "",
  val from: String = "",
  val to: String = "",
  val durationSec: Int = 0,
  val heard: Boolean = false,
  val createdAt: String = "",
)
