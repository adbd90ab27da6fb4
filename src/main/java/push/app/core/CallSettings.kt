/*
 * Serializable call preferences; both flags default to true when absent from input.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class CallSettings(
    val enabled: Boolean = true,
    val video: Boolean = true,
)
