/*
 * Holds one SMS as a kotlinx-serializable value with a default for every field.
 */
package push.app.core

import kotlinx.serialization.Serializable

/**
 * Absent keys decode to defaults, so a bare object reads as one sent inbound segment.
 */
@Serializable
data class SmsMessage(
    val id: String = "",
    val direction: String = "inbound",
    val from: String = "",
    val to: String = "",
    val body: String = "",
    val segments: Int = 1,
    val status: String = "sent",
    val error: String? = null,
    val createdAt: String = "",
)
