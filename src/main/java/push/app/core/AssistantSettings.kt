/*
 * Serializable assistant settings; defaults are disabled, provider "stub", and transcripts not
 * retained.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class AssistantSettings(
    val enabled: Boolean = false,
    val provider: String = "stub",
    val retainTranscripts: Boolean = false,
)
