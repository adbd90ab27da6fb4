/*
 * Wraps a voicemail list for serialization; a missing list decodes as empty.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class VoicemailResponse(
  val voicemail: List<Voicemail> = emptyList(),
)
