/*
 * Serializable call record whose fields all have defaults, so decoding accepts input with any key
 * missing.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class CallLogEntry(
    val id: String = "",
    val direction: String = "outbound",
    val from: String = "",
    val to: String = "",
    val durationSec: Int = 0,
    val costCents: Long = 0,
    val at: String = "",
    val missed: Boolean = false,
)
