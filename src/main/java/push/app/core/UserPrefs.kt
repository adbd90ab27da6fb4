/*
 * Serializable preferences record with four optional string fields, each defaulting to null so
 * absent keys still decode.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class UserPrefs(
  val statusMessage: String? = null,
  val defaultChannelId: String? = null,
  val emergencyChannelId: String? = null,
  val assistantConsentAt: String? = null
)
